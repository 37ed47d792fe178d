package app.ui2;

import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

import app.audio2.AudioSource;
import app.render.SoundTrackLayoutAction;

/**
 * Main-thread runnable chosen by kind. 25: a track's frame gains are loaded; the track gets its
 * source and the layout builds its waveform.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final SoundTrackLayout layout;
    public final AudioSource source;

    public DispatchRunnable(int kind, SoundTrackLayout layout, AudioSource source) {
        this.kind = kind;
        this.layout = layout;
        this.source = source;
    }

    @Override
    public void run() {
        if (layout.soundTrack == null) return;
        layout.soundTrack.attach(layout.activity, source);
        SoundTrackLayout.launchComputed(layout, new SoundTrackLayoutAction(layout, 0), layout.getLayoutParams().height);
    }
}
