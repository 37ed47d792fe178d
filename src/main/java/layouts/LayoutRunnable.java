package layouts;

import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

import kotlin.jvm.functions.Function0;

/**
 * Runnable posted on a layout, chosen by kind. 5: builds the waveform of the layout's decoded
 * track for the given height, then runs the action.
 */
public final class LayoutRunnable implements Runnable {
    public final SoundTrackLayout layout;
    public final Function0 action;
    public final int height;
    public final int kind;

    public LayoutRunnable(SoundTrackLayout layout, Function0 action, int height, int kind) {
        this.layout = layout;
        this.action = action;
        this.height = height;
        this.kind = kind;
    }

    @Override
    public void run() {
        SoundTrackLayout.launchComputed(layout, action, height);
    }
}
