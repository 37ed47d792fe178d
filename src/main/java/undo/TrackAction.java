package undo;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.fragments.MainFragment;
import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

/**
 * One step of the editor's undo and redo stacks, on the track of reel nReel (0 voice, 1 music).
 */
public abstract class TrackAction {
    public final MainActivity activity;
    public final int nReel;

    protected TrackAction(MainActivity activity, int nReel) {
        this.activity = activity;
        this.nReel = nReel;
    }

    public abstract void undo();

    public abstract void redo();

    /** True when the step changes the trims, so the engine must get them again. */
    public boolean affectsTrims() {
        return false;
    }

    /** The editor's layout of this reel; steps run only while the editor is shown. */
    protected SoundTrackLayout layout() {
        MainFragment fragment = (MainFragment) activity.currentFragment;
        return nReel == 0 ? fragment.binding.voiceTrackLayout : fragment.binding.musicTrackLayout;
    }
}
