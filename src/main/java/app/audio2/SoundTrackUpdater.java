package app.audio2;

import android.app.Activity;

import app.render.SoundTrackActionRunnable;
import app.render.SoundTrackHolder;

import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

import app.ui2.DispatchRunnable;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import kotlin.jvm.internal.Ref;

import app.audio.PlaybackListener;

/**
 * Bridges playback events to the sound track layout. All UI work is posted through runOnUiThread.
 */
public final class SoundTrackUpdater implements PlaybackListener {
    public final Ref.IntRef model;
    public final SoundTrackHolder sink;
    public final AudioSource layout;

    public SoundTrackUpdater(Ref.IntRef model, SoundTrackHolder sink, AudioSource layout) {
        this.model = model;
        this.sink = sink;
        this.layout = layout;
    }

    @Override
    public void onStarted() {
        SoundTrackLayout layoutView = this.sink.layout;
        Activity activity = layoutView.activity;
        activity.runOnUiThread(new SoundTrackActionRunnable(layoutView, 1));
    }

    @Override
    public void onStopped() {
    }

    /**
     * Runs at most once per raw buffer, because rawBuffer is set to null afterwards. The ints are
     * read from the buffer's current position, so capacity/4 ints must remain there.
     */
    @Override
    public void onTitleSet(String title) {
        AudioSource source = this.layout;
        ByteBuffer buffer = source.rawBuffer;
        if (buffer == null) {
            return;
        }
        source.pcmData = new int[buffer.capacity() / 4];
        ByteBuffer buffer2 = source.rawBuffer;
        buffer2.asIntBuffer().get(source.pcmData);
        ByteBuffer buffer3 = source.rawBuffer;
        ((Buffer) buffer3).clear();
        source.rawBuffer = null;
        SoundTrackHolder holder = this.sink;
        SoundTrackLayout layoutView = holder.layout;
        Activity activity = layoutView.activity;
        activity.runOnUiThread(new DispatchRunnable(25, layoutView, holder.soundTrack));
    }

    /**
     * The UI is posted to only when the volume actually changes. Repeated values are ignored.
     */
    @Override
    public void onVolumeChanged(int volume) {
        Ref.IntRef soundTrackModel = this.model;
        if (volume != soundTrackModel.element) {
            soundTrackModel.element = volume;
            SoundTrackLayout layoutView = this.sink.layout;
            Activity activity = layoutView.activity;
            activity.runOnUiThread(new IndexedRunnable(volume, 3, layoutView));
        }
    }
}
