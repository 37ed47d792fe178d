package app.audio2;

import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

/**
 * Main-thread runnable chosen by kind. 3: shows a track's loading progress, given in tenths of a
 * percent.
 */
public final class IndexedRunnable implements Runnable {
    public final int value;
    public final int kind;
    public final SoundTrackLayout layout;

    public IndexedRunnable(int value, int kind, SoundTrackLayout layout) {
        this.value = value;
        this.kind = kind;
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.progress.setProgress(value / 10);
    }
}
