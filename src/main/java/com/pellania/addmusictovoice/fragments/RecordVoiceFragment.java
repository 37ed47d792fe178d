/*
 * Drives a voice-recording screen. It inflates the layout, reads the saved bitrate, sample rate
 * and channel choices, and chooses the output file. Then it binds to RecorderService, passing
 * those settings as extras. The static RecorderService.recordingState is the state shared with the
 * service: updateControls maps it to which buttons are visible, and back navigation uses it to
 * stop, confirm a discard, or leave. Android's lifecycle sets the order: onCreateView builds the
 * binding, onViewCreated fills in settings, onResume registers the broadcast receiver and binds,
 * and onDestroyView undoes both.
 */
package com.pellania.addmusictovoice.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.RecorderService;

import app.work.progress.DialogUtils;
import common.RecordVoiceBinding;

import androidx.core.app.ActivityCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.navigation.NavArgsLazy;

import java.io.File;

import kotlin.jvm.internal.Reflection;

import app.ui2.ActionReceiver;

import state.RecordingFlags;

import storage.FileStorage;

import app.ui.FragmentArgumentsLambda;
import app.ui.MainBaseFragment;
import app.ui.PostNotificationPermissionAction;
import app.ui.RecordVoiceClickListener;
import app.ui.RecordVoiceDiscardAction;
import app.ui.RecordVoiceFragmentArgs;
import app.ui.RecordVoiceResultLambda;
import app.ui.RecordVoiceSaveCoroutine;

import eventloop.ViewFinder;

public final class RecordVoiceFragment extends MainBaseFragment {
    public static final int DEFAULT_CODE = 0;
    public String recordingName = "";
    /**
     * The bitrate, sampleRate and channels initial values are the defaults that updateConfigText
     * tests against to decide whether the restore button is shown.
     */
    public int bitrate = 128000;
    public int sampleRate = 44100;
    public int channels = 1;
    /**
     * Holds -1 until the first draw, so updateTimer's change check always passes the first time.
     */
    public int lastDisplayedSeconds = -1;
    public File outputFile;
    public float smallTextSize;
    public float bigTextSize;
    public ActionReceiver stateReceiver;
    public RecordVoiceBinding binding;
    /**
     * Fragment arguments resolved lazily through the navigation args class; nothing in this class
     * reads them.
     */
    public final NavArgsLazy navArgs = new NavArgsLazy(Reflection.getOrCreateKotlinClass(RecordVoiceFragmentArgs.class), new FragmentArgumentsLambda(this, 1));

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // Each required child view is looked up in turn, and id is moved forward before each
        // lookup. When a lookup returns null, id names the first missing view and control falls
        // through to the exception after the nested blocks.
        View root = inflater.inflate(R.layout.fr_record_voice, container, false);
        int id = R.id.accept_recording;
        ImageButton acceptButton = (ImageButton) ViewFinder.findChildViewById(R.id.accept_recording, root);
        if (acceptButton != null) {
            id = R.id.cancel_recording;
            ImageButton cancelButton = (ImageButton) ViewFinder.findChildViewById(R.id.cancel_recording, root);
            if (cancelButton != null) {
                id = R.id.current_conf;
                TextView currentConf = (TextView) ViewFinder.findChildViewById(R.id.current_conf, root);
                if (currentConf != null) {
                    id = R.id.edit_defaults;
                    ImageButton editButton = (ImageButton) ViewFinder.findChildViewById(R.id.edit_defaults, root);
                    if (editButton != null) {
                        ScrollView mainLayout = (ScrollView) root;
                        ImageButton pauseButton = (ImageButton) ViewFinder.findChildViewById(R.id.pause_recording, root);
                        if (pauseButton != null) {
                            ImageButton playButton = (ImageButton) ViewFinder.findChildViewById(R.id.play_recording, root);
                            if (playButton != null) {
                                ImageButton restoreButton = (ImageButton) ViewFinder.findChildViewById(R.id.restore_defaults, root);
                                if (restoreButton != null) {
                                    ImageButton resumeButton = (ImageButton) ViewFinder.findChildViewById(R.id.resume_recording, root);
                                    if (resumeButton != null) {
                                        ImageButton startButton = (ImageButton) ViewFinder.findChildViewById(R.id.start_recording, root);
                                        if (startButton != null) {
                                            ImageButton stopButton = (ImageButton) ViewFinder.findChildViewById(R.id.stop_recording, root);
                                            if (stopButton != null) {
                                                TextView timer = (TextView) ViewFinder.findChildViewById(R.id.timer, root);
                                                if (timer != null) {
                                                    LinearLayout timerContainer = (LinearLayout) ViewFinder.findChildViewById(R.id.timer_container, root);
                                                    if (timerContainer != null) {
                                                        // The root ScrollView is passed twice, once as the
                                                        // binding root and once as the main layout.
                                                        binding = new RecordVoiceBinding(mainLayout, acceptButton, cancelButton, currentConf, editButton, mainLayout, pauseButton, playButton, restoreButton, resumeButton, startButton, stopButton, timer, timerContainer);
                                                        return mainLayout;
                                                    }
                                                    id = R.id.timer_container;
                                                } else {
                                                    id = R.id.timer;
                                                }
                                            } else {
                                                id = R.id.stop_recording;
                                            }
                                        } else {
                                            id = R.id.start_recording;
                                        }
                                    } else {
                                        id = R.id.resume_recording;
                                    }
                                } else {
                                    id = R.id.restore_defaults;
                                }
                            } else {
                                id = R.id.play_recording;
                            }
                        } else {
                            id = R.id.pause_recording;
                        }
                    }
                }
            }
        }
        // Reached only when a required view is missing. For example, a layout without the timer
        // leaves id set to R.id.timer, and the message names that resource.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        float density = getResources().getDisplayMetrics().density;
        // getDimension returns pixels, so dividing by density gives the units setTextSize(float)
        // receives. At density 2.0, a 96px dimension becomes 96/2 = 48.
        bigTextSize = getResources().getDimension(R.dimen.timer_big_text_size) / density;
        smallTextSize = getResources().getDimension(R.dimen.timer_small_text_size) / density;
        // lastDisplayedSeconds is -1 here, so 0 differs from it and the timer text is drawn at
        // once.
        updateTimer(0.0f);

        // A single listener object with selector 0 handles all seven transport buttons; the
        // listener receives whichever view was clicked.
        RecordVoiceClickListener recordListener = new RecordVoiceClickListener(this, 0);
        RecordVoiceBinding b = binding;
        b.acceptRecording.setOnClickListener(recordListener);
        b.cancelRecording.setOnClickListener(recordListener);
        b.playRecording.setOnClickListener(recordListener);
        b.stopRecording.setOnClickListener(recordListener);
        b.startRecording.setOnClickListener(recordListener);
        b.resumeRecording.setOnClickListener(recordListener);
        b.pauseRecording.setOnClickListener(recordListener);

        // The recording counter defaults to 1. The display name and the file prefix both use it,
        // for example "recording_1".
        int recNumber = DialogUtils.getIntPref(getMainActivity(), 1, "nRec");
        recordingName = getString(R.string.recording) + " " + recNumber;
        String prefix = "recording_" + recNumber;
        File recordingsDir = FileStorage.getRecordingsDir(getMainActivity());
        String dirPath = recordingsDir.getAbsolutePath();
        String fullName = FileStorage.buildFileName(dirPath, prefix, ".m4a");
        // The result of buildFileName is resolved as a child of the recordings directory, not as
        // an absolute path.
        outputFile = new File(recordingsDir, fullName);

        // Starting a fresh screen resets the shared state to idle, so updateControls shows only
        // the start button.
        RecorderService.recordingState = -1;
        updateControls();

        RecordVoiceClickListener configListener = new RecordVoiceClickListener(this, 1);
        RecordVoiceBinding b2 = binding;
        b2.editDefaults.setOnClickListener(configListener);
        b2.restoreDefaults.setOnClickListener(configListener);

        // Each stored index selects an entry in the matching resource array, with defaults 2, 3
        // and 0. An index past the end of its array throws ArrayIndexOutOfBoundsException.
        int bitrateIndex = DialogUtils.getIntPref(getMainActivity(), 2, "krbp");
        int sampleRateIndex = DialogUtils.getIntPref(getMainActivity(), 3, "krrp");
        int channelIndex = DialogUtils.getIntPref(getMainActivity(), 0, "krcp");

        String[] bitrateValues = getResources().getStringArray(R.array.bitrate_values);
        bitrate = FileStorage.parseBitrate(bitrateValues[bitrateIndex]);

        String[] sampleRateValues = getResources().getStringArray(R.array.sample_rate_values);
        sampleRate = FileStorage.parseSampleRate(sampleRateValues[sampleRateIndex]);

        String[] channelValues = getResources().getStringArray(R.array.channel_values);
        String channelString = channelValues[channelIndex];
        channels = FileStorage.parseChannels(channelString);

        updateConfigText();
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // Code 15 is the notification request made in onResume. The retry dialog appears only when
        // the system still allows a rationale; otherwise the denial is silently accepted.
        if (requestCode == 15 && ActivityCompat.shouldShowRequestPermissionRationale(getMainActivity(), "android.permission.POST_NOTIFICATIONS")) {
            DialogUtils.showRetryDialog(getMainActivity(),
                    R.string.permission_denied,
                    R.string.notif_permission_rationale_mic,
                    R.string.retry,
                    R.string.cancel,
                    new PostNotificationPermissionAction(this, requestCode, 1),
                    null,
                    96);
        }
    }

    @Override
    public void onPermissionGranted(int id) {
        // Codes 11 and 12 match the requestPermission calls in saveRecordingToStorage and
        // startRecording. Calling those methods again re-runs the permission check, which now
        // succeeds and continues the action.
        switch (id) {
            case 11:
                saveRecordingToStorage();
                break;
            case 12:
                startRecording();
                break;
            default:
                // no-op
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The static flag stays true only while this fragment is resumed; onPause clears it.
        RecorderService.isRecording = true;

        // The null check prevents registering a second receiver on a repeated resume.
        // onDestroyView and unregisterAndExit reset the field so that the next registration can
        // happen.
        if (stateReceiver == null) {
            stateReceiver = new ActionReceiver(this, 8);
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getMainActivity());
            broadcastManager.registerReceiver(stateReceiver, new IntentFilter("com.pellania.addmusictovoice.ACTION_REC_COMMAND"));
        }

        updateControls();

        // Force the timer text to be redrawn
        float currentTime = lastDisplayedSeconds;
        // updateTimer skips redrawing when the seconds match the cached value, so the cache is
        // cleared first. Resuming at 42 seconds then redraws "42" in the right text size.
        lastDisplayedSeconds = -1;
        updateTimer(currentTime);

        // Without a microphone, a message dialog is shown whose action runs the discard action
        // with selector 0.
        boolean hasMic = getMainActivity().getPackageManager().hasSystemFeature("android.hardware.microphone");
        if (!hasMic) {
            DialogUtils.showMessageDialog(getMainActivity(), null, R.string.missing_mic, new RecordVoiceDiscardAction(this, 0), 1);
        }

        if (getMainActivity().askNotificationPermission) {
            // The activity flag is cleared before the request so that the notification prompt is
            // attempted once, not on every resume.
            getMainActivity().askNotificationPermission = false;
            boolean isApi33Plus = Build.VERSION.SDK_INT >= 33;
            // POST_NOTIFICATIONS exists only from API 33, so older versions skip the request
            // entirely.
            if (isApi33Plus && getMainActivity().needsNotificationPermission()) {
                getMainActivity().requestPermission(15, "android.permission.POST_NOTIFICATIONS");
            }
        }

        Bundle serviceArgs = new Bundle();
        // These short keys carry the output path, title, bitrate, sample rate and channel count to
        // the service through the bind intent.
        serviceArgs.putString("krp", outputFile.getAbsolutePath());
        serviceArgs.putString("krt", recordingName);
        serviceArgs.putInt("krb", bitrate);
        serviceArgs.putInt("krsp", sampleRate);
        serviceArgs.putInt("krc", channels);

        // BIND_AUTO_CREATE creates the service if it is not running. The activity's
        // recorderConnection receives the binding, and startRecording later reads it through
        // recorderService.
        MainActivity activity = getMainActivity();
        Intent serviceIntent = new Intent(activity, RecorderService.class);
        serviceIntent.putExtras(serviceArgs);
        // This binding is undone in onDestroyView.
        activity.bindService(serviceIntent, activity.recorderConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onPause() {
        super.onPause();
        RecorderService.isRecording = false;
        // Only state 0, the state where stop and pause are offered, changes RecordingFlags when
        // the screen is paused.
        if (RecorderService.recordingState == 0) {
            RecordingFlags.active = false;
            RecordingFlags.pendingResume = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button takes the same path as closing the panel. Returning true for every item
        // marks all menu selections as handled here.
        if (item.getItemId() == android.R.id.home) {
            onPanelClosed();
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity activity = getMainActivity();
        activity.unbindService(activity.recorderConnection);
        // A view that goes another way than unregisterAndExit (navigation, recreation) drops the
        // receiver too; the next onResume registers it again.
        if (stateReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
        binding = null;
    }

    @Override
    public void onPanelClosed() {
        // States 0 and 1 stop the service and stay on screen. State 2 with a file on disk asks
        // before discarding. Every other case deletes any leftover file and leaves. For example,
        // state -1 with a stale file deletes it and then navigates up.
        int state = RecorderService.recordingState;
        if (state == 0 || state == 1) {
            stopRecordingService();
            updateControls();
        } else if (state == 2 && outputFile.exists()) {
            DialogUtils.showConfirmDialog(getMainActivity(), R.string.discard_recording_quest, new RecordVoiceDiscardAction(this, 1));
        } else {
            if (outputFile.exists()) {
                outputFile.delete();
            }
            unregisterAndExit();
        }
    }

    /**
     * Deletes the file and resets to idle. The state has to be reset before updateControls so that
     * the start button comes back, and then the timer is redrawn at 0.
     */
    public static final void discardRecording(RecordVoiceFragment fragment) {
        File file = fragment.outputFile;
        if (file.exists()) {
            File file2 = fragment.outputFile;
            file2.delete();
        }
        RecorderService.recordingState = -1;
        fragment.updateControls();
        fragment.updateTimer(0.0f);
    }

    public final void startRecording() {
        boolean isApi33Plus = Build.VERSION.SDK_INT >= 33;
        // Uses request code 12, matched in onPermissionGranted. API 33 and later ask for
        // READ_MEDIA_AUDIO; older versions ask for WRITE_EXTERNAL_STORAGE.
        boolean authorized = getMainActivity().requestPermission(12, isApi33Plus ? "android.permission.READ_MEDIA_AUDIO" : "android.permission.WRITE_EXTERNAL_STORAGE");
        if (authorized) {
            RecorderService service = getMainActivity().recorderService;
            // If the service is not bound yet, the tap does nothing. setTake runs before
            // prepareRecorder so that the recorder is prepared with this screen's name and
            // settings.
            if (service != null) {
                service.setTake(recordingName, bitrate, sampleRate, channels);
                service.prepareRecorder();
            }
        }
    }

    public final void stopRecordingService() {
        RecorderService service = getMainActivity().recorderService;
        if (service != null) {
            service.stopRecordingAndService();
        }
        // Runs even when no service is bound, so the controls still reflect the current static
        // state.
        updateControls();
    }

    public final void saveRecordingToStorage() {
        // Uses request code 11, so a later grant re-enters through onPermissionGranted.
        boolean authorized = getMainActivity().requestPermission(11, Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_AUDIO" : "android.permission.WRITE_EXTERNAL_STORAGE");
        if (authorized) {
            // The wait indicator is shown before the save is launched. The save runs as a
            // coroutine in this fragment's lifecycle scope, and RecordVoiceResultLambda with
            // selector 1 is handed to it as the callback.
            getMainActivity().showPleaseWait();
            RecordVoiceResultLambda callback = new RecordVoiceResultLambda(this, 1);
            DialogUtils.launchIn(FileStorage.getLifecycleScope(this), null, (scope, continuation) -> new RecordVoiceSaveCoroutine(this, callback).invoke(continuation), 3);
        }
    }

    /**
     * Requires a live binding, so calling it after onDestroyView throws. State 0 shows stop and
     * pause, 1 shows stop and resume, 2 shows accept, cancel and play, and any other value shows
     * start. Only the last case enables the settings controls.
     */
    public final void updateControls() {
        RecordVoiceBinding b = binding;
        int recState = RecorderService.recordingState;

        if (recState == 0) {
            b.acceptRecording.setVisibility(View.GONE);
            b.cancelRecording.setVisibility(View.GONE);
            b.playRecording.setVisibility(View.GONE);
            b.stopRecording.setVisibility(View.VISIBLE);
            b.startRecording.setVisibility(View.GONE);
            b.resumeRecording.setVisibility(View.GONE);
            setControlsEnabled(false);
            // Below API 24 the pause button stays hidden even while recording.
            if (Build.VERSION.SDK_INT >= 24) {
                b.pauseRecording.setVisibility(View.VISIBLE);
            } else {
                b.pauseRecording.setVisibility(View.GONE);
            }
            // Passes a fixed ARGB color int to the timer text and switches to the "on" background.
            b.timer.setTextColor(-13382401);
            b.timerContainer.setBackgroundResource(R.drawable.selector_record_circle_on);
        } else if (recState == 1) {
            b.acceptRecording.setVisibility(View.GONE);
            b.cancelRecording.setVisibility(View.GONE);
            b.playRecording.setVisibility(View.GONE);
            b.stopRecording.setVisibility(View.VISIBLE);
            b.startRecording.setVisibility(View.GONE);
            b.resumeRecording.setVisibility(View.VISIBLE);
            b.pauseRecording.setVisibility(View.GONE);
            // State 1 leaves the timer color and background as the previous state set them.
            setControlsEnabled(false);
        } else if (recState != 2) {
            b.acceptRecording.setVisibility(View.GONE);
            b.cancelRecording.setVisibility(View.GONE);
            b.playRecording.setVisibility(View.GONE);
            b.stopRecording.setVisibility(View.GONE);
            b.startRecording.setVisibility(View.VISIBLE);
            b.resumeRecording.setVisibility(View.GONE);
            b.pauseRecording.setVisibility(View.GONE);
            setControlsEnabled(true);
            b.timer.setTextColor(-5592406);
            b.timerContainer.setBackgroundResource(R.drawable.selector_record_circle_off);
        } else {
            b.acceptRecording.setVisibility(View.VISIBLE);
            b.cancelRecording.setVisibility(View.VISIBLE);
            b.playRecording.setVisibility(View.VISIBLE);
            b.stopRecording.setVisibility(View.GONE);
            b.startRecording.setVisibility(View.GONE);
            b.resumeRecording.setVisibility(View.GONE);
            b.pauseRecording.setVisibility(View.GONE);
            setControlsEnabled(false);
            b.timer.setTextColor(-5592406);
            b.timerContainer.setBackgroundResource(R.drawable.selector_record_circle_off);
        }
    }

    /**
     * Disabled controls are dimmed to a quarter opacity. currentConf only toggles its enabled flag
     * and keeps its alpha.
     */
    public final void setControlsEnabled(boolean enabled) {
        if (enabled) {
            RecordVoiceBinding b = binding;
            b.editDefaults.setEnabled(true);
            b.editDefaults.setAlpha(1.0f);
            b.restoreDefaults.setEnabled(true);
            b.restoreDefaults.setAlpha(1.0f);
            b.currentConf.setEnabled(true);
        } else {
            RecordVoiceBinding b2 = binding;
            b2.editDefaults.setEnabled(false);
            b2.editDefaults.setAlpha(0.25f);
            b2.restoreDefaults.setEnabled(false);
            b2.restoreDefaults.setAlpha(0.25f);
            b2.currentConf.setEnabled(false);
        }
    }

    public final void updateTimer(float elapsedInSeconds) {
        // The cast truncates rather than rounds, so 59.9 seconds shows as 59. The text is rebuilt
        // only when the whole second changes.
        int rounded = (int) elapsedInSeconds;
        if (rounded != lastDisplayedSeconds) {
            lastDisplayedSeconds = rounded;
            // From one hour on the timer switches to the smaller text size
            if (rounded >= 3600) {
                RecordVoiceBinding b = binding;
                if (b.timer.getTextSize() != smallTextSize) {
                    RecordVoiceBinding b2 = binding;
                    b2.timer.setTextSize(smallTextSize);
                }
            } else {
                RecordVoiceBinding b3 = binding;
                if (b3.timer.getTextSize() != bigTextSize) {
                    RecordVoiceBinding b4 = binding;
                    b4.timer.setTextSize(bigTextSize);
                }
            }
            RecordVoiceBinding b5 = binding;
            // Seconds are widened to long milliseconds before formatting, for example 75 becomes
            // 75000L.
            b5.timer.setText(FileStorage.formatDuration(lastDisplayedSeconds * 1000L));
        }
    }

    public final void updateConfigText() {
        RecordVoiceBinding b = binding;
        b.currentConf.setText(FileStorage.formatConfig(bitrate, sampleRate, channels));
        // The defaults match the field initializers, so restore is hidden for 128000, 44100 and 1,
        // and shown once any of the three differs.
        boolean isDefault = bitrate == 128000 && sampleRate == 44100 && channels == 1;
        RecordVoiceBinding b2 = binding;
        ImageButton resetButton = b2.restoreDefaults;
        DialogUtils.setVisibleIf(resetButton, !isDefault);
    }

    public final void unregisterAndExit() {
        // The receiver is cleared here, so onDestroyView's null check skips a second unregister
        // when the view is torn down after navigating up.
        if (stateReceiver != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getMainActivity());
            broadcastManager.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
        getMainActivity().navigateUp();
    }
}
