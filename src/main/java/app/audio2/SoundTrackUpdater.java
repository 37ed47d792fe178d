/*
 * Listener for a native task that feeds a SoundTrackHolder's layout. Cancellation posts a
 * SoundTrackActionRunnable. Completion turns the AudioSource's rawBuffer into pcmData and posts a
 * DispatchRunnable with the holder's sound track. Progress posts an IndexedRunnable, and failure
 * does nothing.
 */
package app.audio2;

import android.app.Activity;

import app.render.SoundTrackActionRunnable;
import app.render.SoundTrackHolder;

import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

import app.ui2.DispatchRunnable;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import kotlin.jvm.internal.Ref;

import app.audio.NativeTaskListener;

/**
 * Bridges native task events to the sound track layout. All UI work is posted through runOnUiThread.
 */
public final class SoundTrackUpdater implements NativeTaskListener {
    /**
     * Shared with the caller and holds the last progress value posted. A first progress equal to
     * the caller's starting value is not posted.
     */
    public final Ref.IntRef lastProgress;
    public final SoundTrackHolder sink;
    public final AudioSource source;

    public SoundTrackUpdater(Ref.IntRef lastProgress, SoundTrackHolder sink, AudioSource source) {
        this.lastProgress = lastProgress;
        this.sink = sink;
        this.source = source;
    }

    @Override
    public void onCancelled() {
        SoundTrackLayout layoutView = this.sink.layout;
        Activity activity = layoutView.activity;
        activity.runOnUiThread(new SoundTrackActionRunnable(layoutView, 1));
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onDone(String result) {
        AudioSource source = this.source;
        ByteBuffer buffer = source.rawBuffer;
        // A later onDone also returns here, because the buffer is set to null below once it has
        // been consumed.
        if (buffer == null) {
            return;
        }
        // One int for every 4 bytes; for example, a 4096-byte buffer gives 1024 ints. They are
        // read in the buffer's current byte order starting from its position, so the position must
        // be zero for the array to fill.
        source.pcmData = new int[buffer.capacity() / 4];
        source.rawBuffer.asIntBuffer().get(source.pcmData);
        ((Buffer) source.rawBuffer).clear();
        // clear only resets position and limit; setting the field to null drops the source's
        // reference to the buffer.
        source.rawBuffer = null;
        SoundTrackHolder holder = this.sink;
        SoundTrackLayout layoutView = holder.layout;
        Activity activity = layoutView.activity;
        activity.runOnUiThread(new DispatchRunnable(25, layoutView, holder.soundTrack));
    }

    /**
     * The UI is posted to only when the progress actually changes. Repeated values are ignored.
     */
    @Override
    public void onProgress(int progress) {
        Ref.IntRef lastProgress = this.lastProgress;
        if (progress != lastProgress.element) {
            lastProgress.element = progress;
            SoundTrackLayout layoutView = this.sink.layout;
            Activity activity = layoutView.activity;
            // Carries the new progress value together with the constant 3 to the layout.
            activity.runOnUiThread(new IndexedRunnable(progress, 3, layoutView));
        }
    }
}
