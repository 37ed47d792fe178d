/*
 * Undo step for one filter added to or removed from a reel's layout: kind 0 records an addition,
 * so undo deletes the filter and redo adds it back, while any other kind runs the reverse.
 */
package undo;

import com.pellania.addmusictovoice.MainActivity;

import app.clip.AudioFilter;
import app.clip.GroupFilter;

/**
 * A filter (or trim) that was added (kind 0) to or removed (kind 1) from a track.
 */
public final class FilterTrackAction extends TrackAction {
    public final AudioFilter filter;
    public final int kind;

    public FilterTrackAction(MainActivity activity, AudioFilter filter, int nReel, int kind) {
        super(activity, nReel);
        this.filter = filter;
        this.kind = kind;
    }

    @Override
    public void undo() {
        if (kind == 0) layout().deleteFilter(filter, true);
        else layout().addFilter(filter);
    }

    @Override
    public void redo() {
        if (kind == 0) layout().addFilter(filter);
        else layout().deleteFilter(filter, true);
    }

    @Override
    public boolean affectsTrims() {
        // Only group filters report a trim change, so only they make the engine fetch the trims
        // again.
        return filter instanceof GroupFilter;
    }
}
