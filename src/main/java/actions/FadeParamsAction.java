package actions;

import com.pellania.addmusictovoice.MainActivity;

import undo.TrackAction;

/**
 * New gain and edge level of the magic wand's ramps, applied to all of them.
 */
public final class FadeParamsAction extends TrackAction {
    /** Tag of the filters the magic wand adds. */
    private static final int MAGIC_WAND = 0x70000000;
    public final float prevCurve, prevGain, newCurve, newGain;

    public FadeParamsAction(MainActivity activity, int nReel, float prevCurve, float prevGain, float newCurve, float newGain) {
        super(activity, nReel);
        this.prevCurve = prevCurve;
        this.prevGain = prevGain;
        this.newCurve = newCurve;
        this.newGain = newGain;
    }

    @Override
    public void undo() {
        layout().setFadeRange(prevGain, prevCurve, MAGIC_WAND);
    }

    @Override
    public void redo() {
        layout().setFadeRange(newGain, newCurve, MAGIC_WAND);
    }
}
