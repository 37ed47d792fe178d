/*
 * Wraps one of three layout actions as a zero-argument function that returns Unit. The kind
 * chooses the action, and invoke runs runAction for every kind. Kind 0 and any value other than 1
 * report a loaded waveform to the layout, with true or false respectively. Kind 1 posts the
 * end-of-playback runnable to the UI thread and pauses the track.
 */
package app.render;

import android.app.Activity;

import app.audio2.MusicVoice;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

public final class SoundTrackLayoutAction extends Lambda implements Function0 {
    public final int kind;

    public final SoundTrackLayout layout;

    public SoundTrackLayoutAction(SoundTrackLayout soundTrackLayout, int kind) {
        super(0);
        this.kind = kind;
        this.layout = soundTrackLayout;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                runAction();
                return unit;
            case 1:
                runAction();
                return unit;
            default:
                runAction();
                return unit;
        }
    }

    public final void runAction() {
        int kind = this.kind;
        SoundTrackLayout soundTrackLayout = this.layout;
        switch (kind) {
            case 0:
                SoundTrackLayout.onWaveformLoaded(soundTrackLayout, true);
                return;
            case 1:
                Activity activity = soundTrackLayout.activity;
                if (activity == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                // runOnUiThread runs the runnable at once when already on the UI thread, so there
                // it finishes before the pause; from any other thread it is only queued. A missing
                // sound track then throws NullPointerException.
                activity.runOnUiThread(new SoundTrackActionRunnable(soundTrackLayout, 2));
                MusicVoice musicVoice2 = soundTrackLayout.getSoundTrack();
                Intrinsics.checkNotNull(musicVoice2);
                musicVoice2.pause();
                return;
            default:
                SoundTrackLayout.onWaveformLoaded(soundTrackLayout, false);
                return;
        }
    }
}
