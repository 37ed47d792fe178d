/*
 * Callback that ends the voice recording screen or discards its recording. invoke always calls
 * perform, which branches on the mode. Callers choose the behaviour through the mode they pass in,
 * such as the mode 2 instance the cancel confirmation in RecordVoiceClickListener uses.
 */
package app.ui;

import com.pellania.addmusictovoice.fragments.RecordVoiceFragment;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument callback that always returns Unit. Mode 0 closes the screen, mode 1 deletes
 * outputFile and exits, and any other mode calls discardRecording.
 */
public final class RecordVoiceDiscardAction extends Lambda implements Function0 {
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
                recordVoiceFragment.unregisterAndExit();
                return;
            case 1: {
                File file = recordVoiceFragment.outputFile;
                // The return value of delete is ignored, so the screen exits even if the file
                // could not be deleted.
                file.delete();
                recordVoiceFragment.unregisterAndExit();
                return;
            }
            default:
                // discardRecording is static and takes the fragment as its argument.
                RecordVoiceFragment.discardRecording(recordVoiceFragment);
                return;
        }
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // Every branch does the same thing.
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
