package com.pellania.addmusictovoice.fragments;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.RecorderService;

import java.io.File;

import app.audio2.MusicVoice;
import app.dialogs.AlertWithCheckboxFragment;
import app.dialogs.RenameDialog;
import app.ui.MainBaseFragment;
import app.ui.PostNotificationPermissionAction;
import app.ui.RecordStudioAction;
import app.ui.RecordStudioCallback;
import app.ui.RecordStudioClickListener;
import app.ui.RecordStudioRulerCallback;
import app.ui.RecordStudioSoundTrackListener;
import app.ui.RecordStudioSaveCoroutineKt;
import app.ui.RecordStudioRestoreCoroutineKt;
import app.ui2.ActionReceiver;
import app.util.CallbackAdapter;
import app.work.progress.DialogUtils;
import databinding.RecordStudioFragmentBinding;
import storage.FileStorage;

/**
 * The record studio (karaoke): the editor's music plays while the voice is recorded over it, with
 * the lyrics scrolling below. A take is named first, needs the storage permission and, unless the
 * user turned it off, a headphones reminder. Once stopped it is saved like a voice recording and
 * becomes the editor's voice track. RecorderService's commands come back through an ActionReceiver
 * of kind 7.
 */
public final class RecordStudioFragment extends MainBaseFragment {
    /** RecorderService's recordingState before any take. */
    public static final int NO_STATE = -1;

    public RecordStudioFragmentBinding binding;
    public File outputFile;
    public String recordingName = "";
    public int bitrate = 128000;
    public int sampleRate = 44100;
    public int channels = 1;
    public int lastShownSeconds = -1;
    /** Music time at which the take starts; the timer counts from it. */
    public float takeStartTime;
    /** Music time at which playback was last paused. */
    public float pauseTime;
    public boolean autoScrollEnabled = true;
    public float lyricsTextSize = 18f;
    /** Lines of lyrics per second the auto scroll moves. */
    public float scrollSpeed = 0.5f;
    public boolean checkHeadphones = true;
    /** False once the take is loaded as the voice track, so leaving keeps its position. */
    public boolean restorePlayback = true;
    /** Set from the music track's loaded flag when a drag ends; drags move the cursor only then. */
    public boolean musicTrackReady;
    public boolean isPlaying;
    public boolean wasPlaying;
    public boolean isUserTouching;
    public float lastTapTime;
    /** The auto scroll goes from scrollStartY at music time scrollStartTime, pixelsPerSecond down. */
    public float scrollStartTime;
    public float pixelsPerSecond;
    public int scrollStartY;
    public int lastScrollY;
    public ActionReceiver stateReceiver;
    public Menu optionsMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        binding = RecordStudioFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity activity = getMainActivity();

        RecordStudioClickListener buttons = new RecordStudioClickListener(this, 0);
        binding.playMusic.setOnClickListener(buttons);
        binding.startRecording.setOnClickListener(buttons);
        binding.pauseRecording.setOnClickListener(buttons);
        binding.resumeRecording.setOnClickListener(buttons);
        binding.stopRecording.setOnClickListener(buttons);
        RecordStudioClickListener defaults = new RecordStudioClickListener(this, 1);
        binding.editDefaults.setOnClickListener(defaults);
        binding.restoreDefaults.setOnClickListener(defaults);
        binding.rulerPanel.setOnClickListener(new RecordStudioClickListener(this, 2));
        binding.autoScroll.setOnClickListener(new RecordStudioClickListener(this, 3));
        // While the user holds the lyrics the auto scroll waits; it goes on from where they leave it.
        binding.scrollView.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            isUserTouching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            if (!isUserTouching) anchorScroll();
            return false;
        });

        // The recording parameters are stored as positions in their arrays (defaults 2, 3 and 0).
        bitrate = FileStorage.parseBitrate(getResources().getStringArray(R.array.bitrate_values)[DialogUtils.getIntPref(activity, 2, "krbp")]);
        sampleRate = FileStorage.parseSampleRate(getResources().getStringArray(R.array.sample_rate_values)[DialogUtils.getIntPref(activity, 3, "krrp")]);
        channels = FileStorage.parseChannels(getResources().getStringArray(R.array.channel_values)[DialogUtils.getIntPref(activity, 0, "krcp")]);
        checkHeadphones = DialogUtils.getBoolean(activity, "kchp", true);
        SharedPreferences prefs = DialogUtils.prefs(activity);
        lyricsTextSize = prefs.getFloat("klts", lyricsTextSize);
        scrollSpeed = prefs.getFloat("klss", scrollSpeed);
        binding.lyricsText.setText(prefs.getString("klyr", ""));
        binding.lyricsText.setTextSize(lyricsTextSize);
        binding.autoScroll.setChecked(autoScrollEnabled);

        int recNumber = DialogUtils.getIntPref(activity, 1, "nRec");
        recordingName = getString(R.string.recording) + " " + recNumber;
        File recordingsDir = FileStorage.getRecordingsDir(activity);
        outputFile = new File(recordingsDir, FileStorage.buildFileName(recordingsDir.getAbsolutePath(), "recording_" + recNumber, ".m4a"));

        RecorderService.recordingState = NO_STATE;
        updateConfigText();
        updateButtons();
        updateTimer(0f);

        // The music comes from the editor's session; it is read again when the activity lost it.
        if (activity.musicTrack == null) {
            activity.showPleaseWait();
            DialogUtils.launch(LifecycleOwnerKt.getLifecycleScope(this), null, (scope, continuation) ->
                    RecordStudioRestoreCoroutineKt.recordStudioRestoreCoroutine(this, new RecordStudioAction(this, 8), continuation), 3);
        } else {
            bindSoundTrack();
            new RecordStudioAction(this, 8).invoke();
            setScrollSpeed(this, scrollSpeed);
            updateMenu();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RecorderService.isRecording = true;
        if (stateReceiver == null) {
            stateReceiver = new ActionReceiver(this, 7);
            LocalBroadcastManager.getInstance(getMainActivity()).registerReceiver(stateReceiver,
                    new IntentFilter("com.pellania.addmusictovoice.ACTION_REC_COMMAND"));
        }
        new RecordStudioAction(this, 7).invoke();
    }

    @Override
    public void onPause() {
        super.onPause();
        RecorderService.isRecording = false;
        // A running take goes on with its music in the background; anything else stops playing.
        if (RecorderService.recordingState != 0) pausePlayback();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (stateReceiver != null) {
            LocalBroadcastManager.getInstance(getMainActivity()).unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
        MainActivity activity = getMainActivity();
        activity.unbindService(activity.recorderConnection);
        binding = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.action_bar_record_studio, menu);
        optionsMenu = menu;
        updateMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onPanelClosed();
        } else if (id == R.id.action_text_size) {
            showRuler(1, true);
        } else if (id == R.id.action_scroll_speed) {
            showRuler(2, true);
        }
        return true;
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // 12 is the storage request of requestRecordingPermission.
        if (requestCode == 12) requestRecordingPermission();
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        if (requestCode == 15 && ActivityCompat.shouldShowRequestPermissionRationale(getMainActivity(), "android.permission.POST_NOTIFICATIONS")) {
            DialogUtils.showRetryDialog(getMainActivity(), R.string.permission_denied, R.string.notif_permission_rationale_mic,
                    R.string.retry, R.string.cancel, new PostNotificationPermissionAction(this, requestCode, 0), null, 96);
        }
    }

    /**
     * Back or up: a running take is stopped and kept; otherwise the music stops and the screen is
     * left.
     */
    @Override
    public void onPanelClosed() {
        int state = RecorderService.recordingState;
        if (state == 0 || state == 1) {
            stopRecording();
            return;
        }
        MusicVoice music = getMainActivity().musicTrack;
        if (music != null) {
            music.play(new RecordStudioAction(this, 5));
        } else {
            saveStudioState(this);
        }
    }

    /** Keeps the lyrics and their settings, then leaves the screen. */
    public static void saveStudioState(RecordStudioFragment fragment) {
        MainActivity activity = fragment.getMainActivity();
        if (fragment.binding != null) {
            DialogUtils.prefs(activity).edit()
                    .putString("klyr", fragment.binding.lyricsText.getText().toString())
                    .putFloat("klts", fragment.lyricsTextSize)
                    .putFloat("klss", fragment.scrollSpeed)
                    .apply();
        }
        activity.navigateUp();
    }

    /** Drops a finished take: its file goes and the screen is back before any take. */
    public static void discardRecording(RecordStudioFragment fragment) {
        if (fragment.outputFile.exists()) fragment.outputFile.delete();
        RecorderService.recordingState = NO_STATE;
        fragment.updateButtons();
        fragment.updateTimer(0f);
    }

    /** The lines of lyrics per second; the auto scroll moves speed × the line height per second. */
    public static void setScrollSpeed(RecordStudioFragment fragment, float speed) {
        fragment.scrollSpeed = speed;
        if (fragment.binding != null) {
            fragment.pixelsPerSecond = speed * fragment.binding.lyricsText.getLineHeight();
        }
    }

    public void onButtonClick(View view) {
        RecorderService service = getMainActivity().recorderService;
        int id = view.getId();
        if (id == R.id.play_music) {
            if (isPlaying) pausePlayback();
            else startPlayback(null);
        } else if (id == R.id.start_recording) {
            // The take is named first; the name callback goes on with the permission.
            pausePlayback();
            RenameDialog dialog = new RenameDialog();
            dialog.setCancelable(true);
            dialog.name = recordingName;
            dialog.onRename = new RecordStudioRulerCallback(this, 0);
            DialogUtils.showDialog(getMainActivity(), dialog, "RecordingName");
        } else if (service != null) {
            // Pause, resume and stop take the same way as the notification's buttons.
            if (id == R.id.pause_recording) service.sendCommand(2);
            else if (id == R.id.resume_recording) service.sendCommand(1);
            else if (id == R.id.stop_recording) service.sendCommand(3);
        }
        updateButtons();
    }

    /** The take needs storage access, then (unless turned off) the reminder to use headphones. */
    public void requestRecordingPermission() {
        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_AUDIO" : "android.permission.WRITE_EXTERNAL_STORAGE";
        if (!getMainActivity().requestPermission(12, permission)) return;
        AudioManager audioManager = (AudioManager) getMainActivity().getSystemService(Context.AUDIO_SERVICE);
        if (checkHeadphones && !audioManager.isWiredHeadsetOn() && !audioManager.isBluetoothA2dpOn()) {
            AlertWithCheckboxFragment dialog = new AlertWithCheckboxFragment();
            dialog.messageText = getString(R.string.use_headphones);
            dialog.okText = getString(android.R.string.ok);
            dialog.iconRes = R.drawable.ic_music_note_24dp;
            dialog.onOkClick = new RecordStudioCallback(this, 0);
            DialogUtils.showDialog(getMainActivity(), dialog, "Headphones");
        } else {
            startRecording();
        }
    }

    /** Prepares the recorder; its command 5 starts the music and then the take (action 9). */
    public void startRecording() {
        RecorderService service = getMainActivity().recorderService;
        if (service != null) {
            service.setTake(recordingName, bitrate, sampleRate, channels);
            service.prepareRecorder();
        }
    }

    /** Ends the take and saves it; once saved it is loaded as the voice track and the screen left. */
    public void stopRecording() {
        RecorderService service = getMainActivity().recorderService;
        if (service != null && (RecorderService.recordingState == 0 || RecorderService.recordingState == 1)) {
            service.stopRecordingAndService();
        }
        pausePlayback();
        setTrackBlocked(false);
        updateButtons();
        if (!outputFile.exists()) return;
        getMainActivity().showPleaseWait();
        RecordStudioCallback onSaved = new RecordStudioCallback(this, 2);
        DialogUtils.launch(LifecycleOwnerKt.getLifecycleScope(this), null, (scope, continuation) ->
                RecordStudioSaveCoroutineKt.recordStudioSaveCoroutine(this, onSaved, continuation), 3);
    }

    /** Plays the music from its playback time; onStarted runs once it plays. */
    public void startPlayback(kotlin.jvm.functions.Function0 onStarted) {
        if (binding == null || getMainActivity().musicTrack == null) return;
        isPlaying = true;
        binding.musicTrackLayout.setPlaybackSeconds(binding.musicTrackLayout.getPlaybackTime(), onStarted);
        anchorScroll();
        updatePlayIcon();
    }

    public void pausePlayback() {
        MusicVoice music = getMainActivity().musicTrack;
        if (music != null && isPlaying) music.pause();
        isPlaying = false;
        if (binding != null && music != null) pauseTime = binding.musicTrackLayout.getPlaybackTime();
        updatePlayIcon();
    }

    /** Remembers where the music is, so the auto scroll starts over from the lyrics shown now. */
    public void savePlaybackState() {
        if (binding == null) return;
        pauseTime = binding.musicTrackLayout.getPlaybackTime();
        anchorScroll();
    }

    private void anchorScroll() {
        if (binding == null || getMainActivity().musicTrack == null) return;
        scrollStartY = binding.scrollView.getScrollY();
        lastScrollY = scrollStartY;
        scrollStartTime = binding.musicTrackLayout.getPlaybackTime();
    }

    /** The music track of the editor, with the studio's listeners. */
    public void bindSoundTrack() {
        MusicVoice music = getMainActivity().musicTrack;
        if (binding == null || music == null) return;
        binding.musicTrackLayout.setSoundTrack(music);
        binding.musicTrackLayout.playbackListener = new RecordStudioSoundTrackListener(this);
        CallbackAdapter playing = new CallbackAdapter(this, 1);
        // Also its playback-end listener.
        binding.musicTrackLayout.setPlayingEventsListener(playing);
    }

    /** While a take runs the music cannot be moved. */
    public void setTrackBlocked(boolean blocked) {
        if (binding != null) binding.musicTrackLayout.setEnabled(!blocked);
    }

    public void updateTimer(float seconds) {
        int whole = (int) seconds;
        if (binding == null || whole == lastShownSeconds) return;
        lastShownSeconds = whole;
        binding.timer.setText(FileStorage.formatDuration(whole * 1000L));
    }

    public void updatePlayIcon() {
        if (binding != null) binding.playMusic.setImageResource(isPlaying ? R.drawable.ic_pause_24dp : R.drawable.ic_play_24dp);
    }

    /** States as in RecorderService: 0 recording, 1 paused, anything else no take running. */
    public void updateButtons() {
        if (binding == null) return;
        int state = RecorderService.recordingState;
        boolean running = state == 0 || state == 1;
        DialogUtils.setVisible(binding.startRecording, !running);
        DialogUtils.setVisible(binding.pauseRecording, state == 0 && Build.VERSION.SDK_INT >= 24);
        DialogUtils.setVisible(binding.resumeRecording, state == 1);
        DialogUtils.setVisible(binding.stopRecording, running);
        DialogUtils.setVisible(binding.playMusic, !running);
        binding.editDefaults.setEnabled(!running);
        binding.restoreDefaults.setEnabled(!running);
        updateMenu();
    }

    public void updateConfigText() {
        if (binding == null) return;
        binding.currentConf.setText(FileStorage.formatConfig(bitrate, sampleRate, channels));
        DialogUtils.setVisibleIf(binding.restoreDefaults, !(bitrate == 128000 && sampleRate == 44100 && channels == 1));
    }

    /** The text size and scroll speed can change only while no take runs. */
    public void updateMenu() {
        if (optionsMenu == null) return;
        boolean idle = RecorderService.recordingState != 0 && RecorderService.recordingState != 1;
        optionsMenu.findItem(R.id.action_text_size).setVisible(idle);
        optionsMenu.findItem(R.id.action_scroll_speed).setVisible(idle);
    }

    /** Ruler 1 sets the lyrics text size (8 to 40 sp), 2 the scroll speed (0 to 3 lines a second). */
    public void showRuler(int which, boolean show) {
        if (binding == null) return;
        DialogUtils.setVisible(binding.rulerPanel, show);
        if (!show) return;
        binding.studioRuler.onVisibleValueChanged = null;
        if (which == 1) {
            binding.studioRuler.setRange(8f, 40f, 1f);
            binding.studioRuler.setCurrentValue(lyricsTextSize);
        } else {
            binding.studioRuler.setRange(0f, 3f, 0.1f);
            binding.studioRuler.setCurrentValue(scrollSpeed);
        }
        binding.studioRuler.onVisibleValueChanged = new RecordStudioRulerCallback(this, which);
    }
}
