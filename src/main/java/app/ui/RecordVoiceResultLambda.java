/*
 * Result callback used in two steps. With a mode other than 0 it receives the saved recording's
 * Uri and hides the wait indicator. It then either loads that Uri into trackToUpdate, passing a
 * new mode 0 instance as the follow-up, or exits the screen. The mode 0 instance receives the
 * loaded path, stores it for trackToUpdate and exits.
 */
package app.ui;

import android.net.Uri;

import com.pellania.addmusictovoice.fragments.RecordVoiceFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * One-argument callback. Mode 0 receives a String path and any other mode a Uri. Both return
 * Unit.
 */
public final class RecordVoiceResultLambda extends Lambda implements Function1 {
    public final int mode;
    public final RecordVoiceFragment recordVoice;

    public RecordVoiceResultLambda(RecordVoiceFragment recordVoiceFragment, int mode) {
        super(1);
        this.mode = mode;
        this.recordVoice = recordVoiceFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        int mode = this.mode;
        RecordVoiceFragment recordVoiceFragment = this.recordVoice;
        switch (mode) {
            case 0: {
                String path = (String) obj;
                // trackToUpdate is read from the activity at call time rather than captured when
                // the callback was made.
                recordVoiceFragment.getMainActivity().setTrackPath(recordVoiceFragment.getMainActivity().trackToUpdate, path);
                recordVoiceFragment.unregisterAndExit();
                return unit;
            }
            default: {
                Uri uri = (Uri) obj;
                recordVoiceFragment.getMainActivity().hidePleaseWait();
                // The navigation argument updateVoicePaths decides whether the recording is loaded
                // into a track or the screen simply exits.
                if (((RecordVoiceFragmentArgs) recordVoiceFragment.navArgs.getValue()).updateVoicePaths) {
                    recordVoiceFragment.getMainActivity().loadAudioTrack(uri, recordVoiceFragment.getMainActivity().trackToUpdate, new RecordVoiceResultLambda(recordVoiceFragment, 0));
                } else {
                    recordVoiceFragment.unregisterAndExit();
                }
                return unit;
            }
        }
    }
}
