/*
 * Click handler shared by the voice recording screen's buttons, choosing its action from the mode
 * and the clicked view's id. Mode 0 drives recording: a name dialog on accept, a discard
 * confirmation on cancel, then pause, resume with a progress coroutine, start, stop and playback
 * of the output file. It refreshes the controls after every click. Other modes handle the settings
 * buttons, either opening RecordParamsDialog or restoring the default settings. The dialog's
 * result flows through FragmentSettingsLambda mode 2 into this fragment's fields.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.RecorderService;
import com.pellania.addmusictovoice.fragments.RecordVoiceFragment;

import java.io.File;

import androidx.lifecycle.LifecycleOwnerKt;

import app.audio.Song;
import app.dialogs.RecordParamsDialog;
import app.dialogs.RenameDialog;
import app.work.progress.DialogUtils;

public final class RecordVoiceClickListener implements View.OnClickListener {
    /**
     * 0 selects the recording controls; any other value selects the settings controls.
     */
    public final int mode;
    public final RecordVoiceFragment recordVoice;

    public RecordVoiceClickListener(RecordVoiceFragment recordVoiceFragment, int mode) {
        this.mode = mode;
        this.recordVoice = recordVoiceFragment;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        RecordVoiceFragment recordVoiceFragment = this.recordVoice;
        switch (mode) {
            case 0: {
                // An id not listed falls through to default, so only updateControls runs.
                switch (view.getId()) {
                    case R.id.accept_recording: {
                        RenameDialog nameDialog = new RenameDialog();
                        nameDialog.setCancelable(true);
                        nameDialog.name = recordVoiceFragment.recordingName;
                        nameDialog.onRename = new FragmentActionHandler(recordVoiceFragment, 2);
                        FragmentActivity activity = recordVoiceFragment.getMainActivity();
                        // show can throw, e.g. IllegalStateException once the activity's state is
                        // saved. The exception is swallowed, so the click then does nothing.
                        try {
                            nameDialog.show(activity.getSupportFragmentManager(), "RecordingName");
                            break;
                        } catch (Exception e) {
                            break;
                        }
                    }
                    case R.id.cancel_recording:
                        // RecordVoiceDiscardAction mode 2 calls discardRecording when
                        // showConfirmDialog invokes it.
                        DialogUtils.showConfirmDialog(recordVoiceFragment.getMainActivity(), R.string.discard_recording_quest, new RecordVoiceDiscardAction(recordVoiceFragment, 2));
                        break;
                    case R.id.pause_recording: {
                        RecorderService recorderService = recordVoiceFragment.getMainActivity().recorderService;
                        // With no bound recorderService, the pause is skipped but the controls
                        // still refresh.
                        if (recorderService != null) {
                            recorderService.pauseRecording();
                        }
                        // updateControls runs here and again after the switch.
                        recordVoiceFragment.updateControls();
                        break;
                    }
                    case R.id.play_recording: {
                        File file = recordVoiceFragment.outputFile;
                        // Plays only if the file exists on disk; the Song gets the file name, its
                        // absolute path, -1 and false.
                        if (file.exists()) {
                            File file2 = recordVoiceFragment.outputFile;
                            Song song = new Song(file2.getName(), null, file2.getAbsolutePath(), -1, false);
                            recordVoiceFragment.getMainActivity().playSong(song, true);
                        }
                        break;
                    }
                    case R.id.resume_recording: {
                        RecorderService recorderService2 = recordVoiceFragment.getMainActivity().recorderService;
                        if (recorderService2 != null) {
                            recorderService2.resumeRecording();
                        }
                        recordVoiceFragment.updateControls();
                        // Each resume launches a new progress coroutine.
                        DialogUtils.launch(LifecycleOwnerKt.getLifecycleScope(recordVoiceFragment), null, (scope, continuation) -> new RecordingProgressCoroutine(recordVoiceFragment).invoke(continuation), 3);
                        break;
                    }
                    case R.id.start_recording:
                        recordVoiceFragment.startRecording();
                        break;
                    case R.id.stop_recording:
                        recordVoiceFragment.stopRecordingService();
                        break;
                    default:
                        break;
                }
                // Runs after every mode 0 click, including clicks on unknown ids.
                recordVoiceFragment.updateControls();
                return;
            }
            default: {
                int id = view.getId();
                // edit_defaults opens the dialog, restore_defaults resets the values, and any
                // other id does nothing.
                if (id != R.id.edit_defaults) {
                    if (id == R.id.restore_defaults) {
                        // Restores 128000 bit/s, 44100 Hz and 1 channel. It then passes keys krbp,
                        // krrp and krcp as 2, 3 and 0 before refreshing the config text.
                        recordVoiceFragment.bitrate = 128000;
                        recordVoiceFragment.sampleRate = 44100;
                        recordVoiceFragment.channels = 1;
                        MainActivity activity = recordVoiceFragment.getMainActivity();
                        DialogUtils.putInt(activity, 2, "krbp");
                        DialogUtils.putInt(activity, 3, "krrp");
                        DialogUtils.putInt(activity, 0, "krcp");
                        recordVoiceFragment.updateConfigText();
                    }
                } else {
                    RecordParamsDialog propertiesDialog = new RecordParamsDialog();
                    // Mode 2 makes applySettings take its default branch, which writes into this
                    // RecordVoiceFragment.
                    propertiesDialog.onPropertiesSet = new FragmentSettingsLambda(recordVoiceFragment, 2);
                    FragmentActivity activity = recordVoiceFragment.getMainActivity();
                    try {
                        // A failed show is swallowed the same way as the name dialog's.
                        propertiesDialog.show(activity.getSupportFragmentManager(), "RecordingProperties");
                    } catch (Exception e) {}
                }
                return;
            }
        }
    }
}
