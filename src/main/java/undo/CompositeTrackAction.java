package undo;

import com.pellania.addmusictovoice.MainActivity;

import java.util.ArrayList;
import java.util.List;

import app.clip.AudioFilter;

/**
 * Several steps undone and redone as one.
 */
public final class CompositeTrackAction extends TrackAction {
    /** Tag of the filters the magic wand adds. */
    private static final int MAGIC_WAND = 0x70000000;

    public final ArrayList<TrackAction> actions = new ArrayList<>();

    public CompositeTrackAction(int nReel, List<? extends TrackAction> actions) {
        super(actions.isEmpty() ? null : actions.get(0).activity, nReel);
        this.actions.addAll(actions);
    }

    /**
     * Kind 0: the filters were added. Kind 1: the magic wand's filters among them are being
     * cleared, so the list is read before they go.
     */
    public CompositeTrackAction(MainActivity activity, int nReel, List<? extends AudioFilter> filters, int kind) {
        super(activity, nReel);
        for (AudioFilter f : filters) {
            if (kind == 0 || f.getTag() == MAGIC_WAND) actions.add(new FilterTrackAction(activity, f, nReel, kind));
        }
    }

    @Override
    public void undo() {
        for (int i = actions.size() - 1; i >= 0; i--) actions.get(i).undo();
    }

    @Override
    public void redo() {
        for (TrackAction a : actions) a.redo();
    }

    @Override
    public boolean affectsTrims() {
        for (TrackAction a : actions) if (a.affectsTrims()) return true;
        return false;
    }
}
