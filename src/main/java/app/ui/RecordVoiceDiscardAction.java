package app.ui;

import com.pellania.addmusictovoice.fragments.RecordVoiceFragment;

import java.io.File;

/**
 * Zero-argument callback that always returns e8.j_2.a. Mode 0 closes the screen, mode 1 deletes
 * outputFile and exits, and any other mode calls discardRecording.
 */
public final class RecordVoiceDiscardAction extends p8.h_2 implements o8.a_2 {
    public final int mode;
    public final RecordVoiceFragment recordVoice;

    public RecordVoiceDiscardAction(RecordVoiceFragment recordVoiceFragment, int mode) {
        super(0);
        this.mode = mode;
        this.recordVoice = recordVoiceFragment;
    }

    public final void perform() {
        int mode = this.mode;
        RecordVoiceFragment recordVoiceFragment = this.recordVoice;
        switch (mode) {
            case 0:
                recordVoiceFragment.closeScreen();
                return;
            case 1: {
                File file = recordVoiceFragment.outputFile;
                c7.a_2.j(file);
                // The delete result is ignored, so the screen exits even if the file remains.
                // outputFile must be non-null.
                file.delete();
                recordVoiceFragment.unregisterAndExit();
                return;
            }
            default:
                RecordVoiceFragment.discardRecording(recordVoiceFragment);
                return;
        }
    }

    @Override
    public final Object c() {
        e8.j_2 unit = e8.j_2.a;
        switch (mode) {
            case 0:
                perform();
                return unit;
            case 1:
                perform();
                return unit;
            default:
                perform();
                return unit;
        }
    }
}
