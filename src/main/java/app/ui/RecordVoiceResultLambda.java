package app.ui;

import android.net.Uri;

import com.pellania.addmusictovoice.fragments.RecordVoiceFragment;

/**
 * One-argument callback. Mode 0 receives a String path and any other mode a Uri. Both return
 * e8.j_2.a.
 */
public final class RecordVoiceResultLambda extends p8.h_2 implements o8.l_2 {
    public final int mode;
    public final RecordVoiceFragment recordVoice;

    public RecordVoiceResultLambda(RecordVoiceFragment recordVoiceFragment, int mode) {
        super(1);
        this.mode = mode;
        this.recordVoice = recordVoiceFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        e8.j_2 unit = e8.j_2.a;
        int mode = this.mode;
        RecordVoiceFragment recordVoiceFragment = this.recordVoice;
        switch (mode) {
            case 0: {
                String path = (String) obj;
                // The path is stored at pendingTrackIndex, then the screen exits.
                recordVoiceFragment.getMainActivity().setTrackPath(recordVoiceFragment.getMainActivity().trackToUpdate, path);
                recordVoiceFragment.unregisterAndExit();
                return unit;
            }
            default: {
                Uri uri = (Uri) obj;
                // The wait indicator is hidden first in every case. loadIntoProject then decides
                // between loading the Uri, which comes back to mode 0, and exiting directly.
                recordVoiceFragment.getMainActivity().hidePleaseWait();
                if (((RecordVoiceArgs) recordVoiceFragment.viewModel.getValue()).loadIntoProject) {
                    recordVoiceFragment.getMainActivity().loadAudioTrack(uri, recordVoiceFragment.getMainActivity().trackToUpdate, new RecordVoiceResultLambda(recordVoiceFragment, 0));
                } else {
                    recordVoiceFragment.unregisterAndExit();
                }
                return unit;
            }
        }
    }
}
