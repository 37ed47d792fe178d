/*
 * Zero-argument callbacks for the recording studio screen, each chosen by type. Types 1, 3 and 5
 * all save the studio state, and any value outside 0 to 9 prepares the recorder when a service is
 * bound. Types 2 and 4 delete the output file and then hand the activity's music track a new
 * action of type 1 or 3 through its play call. Type 7 refreshes the screen against a recorder
 * service that may already be bound, checks for a microphone and the notification prompt, and
 * binds the service with the recording settings; type 9 marks the take start and starts recording.
 * Most branches fail through a null check when outputFile, binding or musicTrack is missing.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import databinding.RecordStudioFragmentBinding;
import app.work.progress.DialogUtils;
import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.RecorderService;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.File;

public final class RecordStudioAction extends Lambda implements Function0 {
    // Selects which studio action runAction performs.
    public final int type;
    public final com.pellania.addmusictovoice.fragments.RecordStudioFragment fragment;

    public RecordStudioAction(com.pellania.addmusictovoice.fragments.RecordStudioFragment fragment, int type) {
        super(0);
        this.type = type;
        this.fragment = fragment;
    }


    public final void runAction() {
        RecorderService service;

        switch (this.type) {
            case 0: {
                this.fragment.onPanelClosed();
                break;
            }
            case 1: {
                com.pellania.addmusictovoice.fragments.RecordStudioFragment.saveStudioState(this.fragment);
                break;
            }
            case 2: {
                File file = this.fragment.outputFile;
                // The null check throws if no output file is set, and the result of delete is
                // ignored.
                Intrinsics.checkNotNull(file);
                file.delete();
                com.pellania.addmusictovoice.MainActivity activity = this.fragment.getMainActivity();
                app.audio2.MusicVoice musicVoice = activity.musicTrack;
                Intrinsics.checkNotNull(musicVoice);
                // The new type 1 action, which saves the studio state, is handed to the music
                // track's play call.
                musicVoice.play(new RecordStudioAction(this.fragment, 1));
                break;
            }
            case 3: {
                com.pellania.addmusictovoice.fragments.RecordStudioFragment.saveStudioState(this.fragment);
                break;
            }
            case 4: {
                File recordFile = this.fragment.outputFile;
                Intrinsics.checkNotNull(recordFile);
                // Unlike type 2, the file is deleted only when it exists, and the follow-up action
                // is type 3.
                if (recordFile.exists()) {
                    recordFile = this.fragment.outputFile;
                    Intrinsics.checkNotNull(recordFile);
                    recordFile.delete();
                }
                com.pellania.addmusictovoice.MainActivity activity = this.fragment.getMainActivity();
                app.audio2.MusicVoice musicVoice = activity.musicTrack;
                Intrinsics.checkNotNull(musicVoice);
                musicVoice.play(new RecordStudioAction(this.fragment, 3));
                break;
            }
            case 5: {
                com.pellania.addmusictovoice.fragments.RecordStudioFragment.saveStudioState(this.fragment);
                break;
            }
            case 6: {
                com.pellania.addmusictovoice.fragments.RecordStudioFragment.discardRecording(this.fragment);
                break;
            }
            case 7: {
                // The timer is touched only when a service is already bound, but the buttons
                // update either way.
                if (this.fragment.getMainActivity().recorderService  != null) {
                    service = this.fragment.getMainActivity().recorderService;
                    Intrinsics.checkNotNull(service);
                    // Dividing the service's millisecond count by 1000 gives seconds, so 12500
                    // becomes 12.5.
                    float seconds = service.elapsedTime / 1000.0f;
                    this.fragment.lastShownSeconds = -1;
                    this.fragment.updateTimer(seconds);
                }
                this.fragment.updateButtons();

                boolean hasMicrophone = this.fragment.getMainActivity().getPackageManager().hasSystemFeature("android.hardware.microphone");
                if(hasMicrophone == false) {
                    // The dialog uses the missing_mic text and a type 0 action, which calls
                    // onPanelClosed; setup continues below regardless of the dialog.
                    DialogUtils.showDialog(this.fragment.getMainActivity(), null, R.string.missing_mic,
                            new RecordStudioAction(this.fragment, 0), 1);
                }

                if (this.fragment.getMainActivity().askNotificationPermission) {
                    // The activity flag is cleared before the API and need checks, so the prompt
                    // is tried at most once per setting of the flag, even when those checks fail.
                    this.fragment.getMainActivity().askNotificationPermission = false;
                    if ((Build.VERSION.SDK_INT >= 33) && this.fragment.getMainActivity().needsNotificationPermission()) {
                        this.fragment.getMainActivity().requestPermission(15, "android.permission.POST_NOTIFICATIONS");
                    }
                }

                // Recording settings handed to the recorder service.
                Bundle bundle = new Bundle();
                File recordFile = this.fragment.outputFile;
                Intrinsics.checkNotNull(recordFile);

                // Path, name, bitrate, sample rate and channel count travel as extras on the bind
                // intent under these short keys, so the reading side must use the same keys.
                bundle.putString("krp", recordFile.getAbsolutePath());
                bundle.putString("krt", this.fragment.recordingName);
                bundle.putInt("krb", this.fragment.bitrate);
                bundle.putInt("krsp", this.fragment.sampleRate);
                bundle.putInt("krc", this.fragment.channels);
                MainActivity mainActivity = this.fragment.getMainActivity();
                Intent serviceIntent = new Intent(mainActivity, RecorderService.class);
                serviceIntent.putExtras(bundle);

                // BIND_AUTO_CREATE: binding creates the service if it is not running.
                mainActivity.bindService(serviceIntent, mainActivity.recorderConnection, Context.BIND_AUTO_CREATE);
                break;
            }
            case 8: {
                RecordStudioFragmentBinding binding = this.fragment.binding;
                Intrinsics.checkNotNull( binding);
                // Type 8 rewinds the music track view to 0 and scrolls the playhead into view
                // before the play icon is refreshed.
                binding.musicTrackLayout.setPlaybackTime(0.0F);
                binding = this.fragment.binding;
                Intrinsics.checkNotNull( binding);
                binding.musicTrackLayout.scrollToPlayhead(0);
                this.fragment.updatePlayIcon();
                break;
            }
            // Stores the track position in takeStartTime and blocks the track before recording
            // starts. The buttons update even when no service is bound.
            case 9: {
                RecordStudioFragmentBinding binding2 = this.fragment.binding;
                Intrinsics.checkNotNull(binding2);
                this.fragment.takeStartTime = binding2.musicTrackLayout.getPlaybackTime();
                this.fragment.setTrackBlocked(true);
                service = this.fragment.getMainActivity().recorderService;
                if (service  != null) {
                    service.startRecording();
                }
                this.fragment.updateButtons();
                break;
            }
            default: {
                service = this.fragment.getMainActivity().recorderService;
                // With no bound service, the default branch does nothing.
                if (service  == null) break;
                service.prepareRecorder();
            }
        }
    }

    @Override
    public Object invoke() {
        // Returning Unit lets Kotlin callers use this object as a Function0 with no result.
        runAction();
        return Unit.INSTANCE;
    }

}
