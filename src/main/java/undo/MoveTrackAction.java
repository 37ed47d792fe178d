/*
 * Undo step that shifts a reel's track offset by a signed sample delta: redo adds it and undo
 * subtracts it, e.g. delta 300 from offset 100 gives 400, then 100 again.
 */
package undo;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

import app.music.MediaFileReader;

/**
 * The track of a reel was moved against the voice by delta samples.
 */
public final class MoveTrackAction extends TrackAction {
    public final int delta;

    public MoveTrackAction(MainActivity activity, int nReel, int delta) {
        super(activity, nReel);
        this.delta = delta;
    }

    private void move(int by) {
        SoundTrackLayout layout = layout();
        layout.setExtraOffsetInSamples(layout.getExtraOffsetInSamples() + by);
        layout.updateWaveformBounds();
        // The layout's new total offset, not the delta, goes to the reader's track 0 once the
        // waveform bounds are updated.
        MediaFileReader.setTrackOffset(0, layout.getExtraOffsetInSamples());
    }

    @Override
    public void undo() {
        move(-delta);
    }

    @Override
    public void redo() {
        move(delta);
    }
}
