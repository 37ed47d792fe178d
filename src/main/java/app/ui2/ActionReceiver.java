/*
 * Turns a recording command carried in the broadcast's rec_command extra into calls on a recording
 * screen and on the RecorderService held by that screen's activity. onReceive reads the command
 * and runs the matching branch for the studio or the voice screen. It then refreshes that screen's
 * buttons or controls after any command, so the UI follows the service state even for an unknown
 * command. The static RecorderService.recordingState, shared with the service, decides whether
 * command 0 first discards the current recording.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwnerKt;

import com.pellania.addmusictovoice.RecorderService;
import com.pellania.addmusictovoice.fragments.RecordStudioFragment;
import com.pellania.addmusictovoice.fragments.RecordVoiceFragment;

import app.audio2.MusicVoice;
import app.ui.MainBaseFragment;
import app.ui.RecordStudioAction;
import app.ui.RecordingProgressCoroutine;
import app.ui.RulerValueAction;
import app.work.progress.DialogUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * Receives the recording commands (rec_command) for the recording screens. kind picks the branch
 * in onReceive, and target must be the type that branch casts to: 7 the record studio, any other
 * kind the record voice screen.
 */
public final class ActionReceiver extends BroadcastReceiver {
    /**
     * Picks the branch in onReceive: only 7 is treated specially, and every other value falls
     * through to default.
     */
    public final int kind;
    /**
     * Cast on each use to the fragment type that the kind's branch expects, so a mismatched pair
     * fails with ClassCastException on the first broadcast.
     */
    public final Object target;

    public ActionReceiver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Stays -1 when the intent has no extras, and -1 matches no command, so only the refresh
        // at the end runs. If extras exist but lack the key, Bundle.getInt yields 0, which is
        // handled as command 0.
        int command = -1;
        switch (this.kind) {
            case 7:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    command = extras.getInt("rec_command");
                }
                // Command 0: a recording in state 2 is discarded before the service prepares a
                // fresh recorder.
                if (command == 0) {
                    if (RecorderService.recordingState == 2) {
                        RecordStudioFragment.discardRecording((RecordStudioFragment) this.target);
                    }
                    MainBaseFragment baseFragment = (RecordStudioFragment) this.target;
                    RecorderService recorderService = baseFragment.getMainActivity().recorderService;
                    if (recorderService != null) {
                        recorderService.prepareRecorder();
                    }
                } else if (command == 1) {
                    // Command 1: music playback resumes from the fragment's pauseTime, then
                    // recording resumes.
                    RecordStudioFragment studioFragment = (RecordStudioFragment) this.target;
                    float trackDuration = studioFragment.pauseTime;
                    // A failure to start the music is only printed, so the recorder still resumes
                    // without the track.
                    try {
                        MusicVoice musicVoice = studioFragment.getMainActivity().musicTrack;
                        if (musicVoice != null) {
                            musicVoice.play(new RulerValueAction(studioFragment, trackDuration, 1));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RecorderService recorderService = studioFragment.getMainActivity().recorderService;
                    if (recorderService != null) {
                        recorderService.resumeRecording();
                    }
                } else if (command == 2) {
                    // Command 2: recording pauses first, then the music; below API 24 the track is
                    // also unblocked here.
                    RecordStudioFragment studioFragment = (RecordStudioFragment) this.target;
                    RecorderService recorderService = studioFragment.getMainActivity().recorderService;
                    if (recorderService != null) {
                        recorderService.pauseRecording();
                    }
                    studioFragment.pausePlayback();
                    if (Build.VERSION.SDK_INT < 24) {
                        studioFragment.setTrackBlocked(false);
                    }
                } else if (command == 3) {
                    // Command 3 only stops; command 4 also cancels through the activity before
                    // stopping.
                    RecordStudioFragment studioFragment = (RecordStudioFragment) this.target;
                    studioFragment.stopRecording();
                } else if (command == 4) {
                    ((RecordStudioFragment) this.target).getMainActivity().cancelRecording();
                    ((RecordStudioFragment) this.target).stopRecording();
                } else if (command == 5) {
                    // Command 5 starts playback and passes a RecordStudioAction of kind 9 to
                    // startPlayback.
                    RecordStudioFragment studioFragment = (RecordStudioFragment) this.target;
                    studioFragment.startPlayback(new RecordStudioAction(studioFragment, 9));
                }
                // Runs after every command, including unknown ones.
                RecordStudioFragment studioFragment = (RecordStudioFragment) this.target;
                studioFragment.updateButtons();
                return;
            default:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                Bundle voiceExtras = intent.getExtras();
                if (voiceExtras != null) {
                    command = voiceExtras.getInt("rec_command");
                }
                // The voice branch uses the same command numbers as the studio branch but has no
                // music playback. Commands 1 and 5 also start RecordingProgressCoroutine in the
                // fragment's lifecycle scope, so it is cancelled when that lifecycle is destroyed.
                if (command == 0) {
                    if (RecorderService.recordingState == 2) {
                        RecordVoiceFragment.discardRecording((RecordVoiceFragment) this.target);
                    }
                    MainBaseFragment baseFragment = (RecordVoiceFragment) this.target;
                    RecorderService recorderService = baseFragment.getMainActivity().recorderService;
                    if (recorderService != null) {
                        recorderService.prepareRecorder();
                    }
                } else if (command == 1) {
                    RecordVoiceFragment voiceFragment = (RecordVoiceFragment) this.target;
                    RecorderService recorderService = voiceFragment.getMainActivity().recorderService;
                    if (recorderService != null) {
                        recorderService.resumeRecording();
                    }
                    voiceFragment.updateControls();
                    // Controls are refreshed before the progress coroutine starts, and again after
                    // the if-chain.
                    DialogUtils.launch(LifecycleOwnerKt.getLifecycleScope(voiceFragment), null, (scope, continuation) -> new RecordingProgressCoroutine(voiceFragment).invoke(continuation), 3);
                } else if (command == 2) {
                    RecordVoiceFragment voiceFragment = (RecordVoiceFragment) this.target;
                    RecorderService recorderService = voiceFragment.getMainActivity().recorderService;
                    if (recorderService != null) {
                        recorderService.pauseRecording();
                    }
                    voiceFragment.updateControls();
                } else if (command == 3) {
                    RecordVoiceFragment voiceFragment = (RecordVoiceFragment) this.target;
                    voiceFragment.stopRecordingService();
                } else if (command == 4) {
                    ((RecordVoiceFragment) this.target).getMainActivity().cancelRecording();
                    ((RecordVoiceFragment) this.target).stopRecordingService();
                } else if (command == 5) {
                    RecordVoiceFragment voiceFragment = (RecordVoiceFragment) this.target;
                    // An exception from starting the recorder, refreshing or launching is only
                    // printed, and the final updateControls then shows whatever state resulted.
                    try {
                        RecorderService recorderService = voiceFragment.getMainActivity().recorderService;
                        if (recorderService != null) {
                            recorderService.startRecording();
                        }
                        voiceFragment.updateControls();
                        DialogUtils.launch(LifecycleOwnerKt.getLifecycleScope(voiceFragment), null, (scope, continuation) -> new RecordingProgressCoroutine(voiceFragment).invoke(continuation), 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every command, so after commands 1, 2 and 5 updateControls is called
                // twice.
                RecordVoiceFragment voiceFragment = (RecordVoiceFragment) this.target;
                voiceFragment.updateControls();
                return;
        }
    }
}
