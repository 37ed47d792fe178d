/*
 * Robolectric tests of recording through RecorderService, with the service created by hand and its
 * binder returned for binds. open() routes the editor to the mic screen and passes the next
 * started-service intent to onBind. The tests read the static RecorderService.recordingState after
 * each button: here 0 follows start and resume, 1 pause, 2 stop, and -1 a confirmed cancel.
 * MediaRecorder's shadow writes no sound, so each take's output file is filled with a generated
 * WAV before it is used. The studio test also stocks the stub media provider with a song and sets
 * the music AudioTrack shadow's played-bytes count by reflection.
 */
package com.pellania.addmusictovoice;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import app.work.progress.DialogUtils;
import androidx.fragment.app.DialogFragment;
import org.robolectric.RuntimeEnvironment;
import com.pellania.addmusictovoice.fragments.MainFragment;
import com.pellania.addmusictovoice.fragments.RecordStudioFragment;
import com.pellania.addmusictovoice.fragments.RecordVoiceFragment;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    MainActivity a;
    RecorderService svc;

    @Before public void start() {
        Robolectric.setupContentProvider(stubs.MediaStoreProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity exists, together with the microphone feature below.
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.READ_MEDIA_AUDIO", "android.permission.POST_NOTIFICATIONS");
        svc = Robolectric.buildService(RecorderService.class).create().get();
        // Any bind to RecorderService gets this instance's binder, so the screens and the tests
        // share svc.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecorderService.class), svc.getBinder());
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.microphone", true);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    RecordVoiceFragment open() {
        ((MainFragment) a.currentFragment).navigateFromMenu(R.id.from_mic);
        ShadowLooper.idleMainLooper();
        svc.onBind(shadowOf(a.getApplication()).getNextStartedService()); // the host hands the bind intent to onBind
        return (RecordVoiceFragment) a.currentFragment;
    }

    /**
     * Taps the positive button of the latest alert and lets its work run.
     */
    static void yes() { ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); ShadowLooper.idleMainLooper(); }

    /**
     * Polls every 10 ms for up to 2000 passes, about 20 s, idling the looper each time; fails if
     * the condition never held.
     */
    void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int n = 0; n < 2000 && !done.getAsBoolean(); n++) { Thread.sleep(10); ShadowLooper.idleMainLooper(); }
        assertTrue(done.getAsBoolean());
    }

    void click(View v) { v.performClick(); ShadowLooper.idleMainLooper(); }

    @Test public void recordAcceptSaveAndLoadAsVoice() throws Exception {
        RecordVoiceFragment f = open();
        click(f.binding.startRecording);
        assertEquals(0, RecorderService.recordingState);
        assertEquals(View.VISIBLE, f.binding.pauseRecording.getVisibility());
        // 2.5 s of looper time shows as 00:02: the timer keeps whole seconds.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals("00:02", f.binding.timer.getText().toString());
        click(f.binding.pauseRecording);
        assertEquals(1, RecorderService.recordingState);
        click(f.binding.resumeRecording);
        assertEquals(0, RecorderService.recordingState);
        click(f.binding.stopRecording);
        assertEquals(2, RecorderService.recordingState);
        assertEquals(View.VISIBLE, f.binding.acceptRecording.getVisibility());
        testutil.Wav.write(f.outputFile, 8000, 1, 0.5, 440, 0.5); // MediaRecorder's shadow writes no sound
        click(f.binding.acceptRecording);
        // Accept opens a naming dialog tagged "RecordingName".
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("RecordingName");
        ((EditText) d.getDialog().findViewById(R.id.input_name)).setText("Take");
        click(d.getDialog().findViewById(R.id.rename_audio));
        // Saving ends off the click, so the test waits for the voice list to fill.
        waitFor(() -> !a.getVoicePaths().isEmpty());
        try (Cursor c = a.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Take", c.getString(c.getColumnIndexOrThrow("title")));
            // The take is stored as a media row titled with the entered name, under the app's
            // Recordings folder.
            assertEquals("Music/Add Music to Voice/Recordings/", c.getString(c.getColumnIndexOrThrow("relative_path")));
        }
        assertFalse(f.outputFile.exists()); // Recordings lists the take once, from its media row
        // The "nRec" counter reads 2 after one save, with 1 as the read default.
        assertEquals(2, DialogUtils.getIntPref(a, 1, "nRec"));
        assertEquals(1, a.getVoicePaths().size());
        assertTrue(a.currentFragment instanceof MainFragment);
    }

    @Test public void cancelDiscardsBackLeavesNoMicCloses() throws Exception {
        RecordVoiceFragment f = open();
        click(f.binding.startRecording);
        click(f.binding.stopRecording);
        testutil.Wav.write(f.outputFile, 8000, 1, 0.1, 440, 0.5);
        // Cancel asks first; yes() confirms, which deletes the take and resets the state to -1.
        click(f.binding.cancelRecording);
        yes();
        assertFalse(f.outputFile.exists());
        assertEquals(-1, RecorderService.recordingState);
        assertEquals(View.VISIBLE, f.binding.startRecording.getVisibility());
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(a.currentFragment instanceof MainFragment);
        // With no microphone the mic screen still opens, but an alert appears whose positive
        // button returns to main.
        shadowOf(a.getPackageManager()).setSystemFeature("android.hardware.microphone", false);
        assertTrue(open() instanceof RecordVoiceFragment);
        yes();
        assertTrue(a.currentFragment instanceof MainFragment);
    }

    @Test public void paramsDialogAppliesToTheTakeAndRestoreDefaults() {
        RecordVoiceFragment f = open();
        click(f.binding.editDefaults);
        // Spinner positions 3, 2 and 1 give 192 kbps, 22050 Hz and stereo, stored as "krbp" 3,
        // "krrp" 2 and "krcp" 1.
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("RecordingProperties");
        ((Spinner) d.getDialog().findViewById(R.id.bitrate_spinner)).setSelection(3);
        ((Spinner) d.getDialog().findViewById(R.id.sample_rate_spinner)).setSelection(2);
        ((Spinner) d.getDialog().findViewById(R.id.channels_spinner)).setSelection(1);
        click(d.getDialog().findViewById(R.id.ok_button));
        assertEquals("192 kbps, 22050 Hz, Stereo", f.binding.currentConf.getText().toString());
        // Each read uses a default other than the expected value, so a pass shows the key was
        // written.
        assertEquals(3, DialogUtils.getIntPref(a, 2, "krbp"));
        assertEquals(2, DialogUtils.getIntPref(a, 3, "krrp"));
        assertEquals(1, DialogUtils.getIntPref(a, 0, "krcp"));
        click(f.binding.startRecording); // the service was bound with the defaults
        org.robolectric.shadows.ShadowMediaRecorder r = shadowOf(svc.getRecorder());
        // The recorder gets the dialog's settings: 192 kbps is 192000 bit/s.
        assertEquals(192000, r.getAudioEncodingBitRate());
        assertEquals(22050, r.getAudioSamplingRate());
        assertEquals(2, r.getAudioChannels());
        click(f.binding.stopRecording);
        click(f.binding.cancelRecording);
        yes();
        // Restore defaults shows after custom settings and hides once pressed.
        assertEquals(View.VISIBLE, f.binding.restoreDefaults.getVisibility());
        click(f.binding.restoreDefaults);
        // Defaults are 128 kbps, 44100 Hz and mono, stored as positions 2, 3 and 0.
        assertEquals("128 kbps, 44100 Hz, Mono", f.binding.currentConf.getText().toString());
        assertEquals(2, DialogUtils.getIntPref(a, 0, "krbp"));
        assertEquals(3, DialogUtils.getIntPref(a, 0, "krrp"));
        assertEquals(0, DialogUtils.getIntPref(a, 1, "krcp"));
        assertNotEquals(View.VISIBLE, f.binding.restoreDefaults.getVisibility());
    }

    @Test public void notificationButtonsDriveTheRecording() {
        RecordVoiceFragment f = open();
        click(f.binding.startRecording);
        android.app.NotificationManager nm = a.getSystemService(android.app.NotificationManager.class);
        // The notification's custom view is inflated into a real view, so its buttons can be
        // clicked.
        View panel = shadowOf(nm).getNotification(189279).contentView.apply(a, null);
        assertEquals(f.recordingName, ((android.widget.TextView) panel.findViewById(R.id.notif_player_title)).getText().toString());
        click(panel.findViewById(R.id.notif_pause_recording));
        assertEquals(1, RecorderService.recordingState);
        // Pause from the notification also updates the screen, which now offers resume.
        assertEquals(View.VISIBLE, f.binding.resumeRecording.getVisibility());
        click(panel.findViewById(R.id.notif_resume_recording));
        assertEquals(0, RecorderService.recordingState);
        click(panel.findViewById(R.id.notif_stop_recording));
        assertEquals(2, RecorderService.recordingState);
        assertEquals(View.VISIBLE, f.binding.acceptRecording.getVisibility());
    }

    /** A screen whose view went another way than back (here a recreation) leaves the buttons to its successor. */
    @Test public void notificationButtonsReachOnlyTheLiveScreen() {
        click(open().binding.startRecording);
        View panel = shadowOf(a.getSystemService(android.app.NotificationManager.class)).getNotification(189279).contentView.apply(a, null);
        // recreate() replaces the activity and its fragment; a click on the panel built before
        // must still pause the recording.
        a.recreate();
        ShadowLooper.idleMainLooper();
        click(panel.findViewById(R.id.notif_pause_recording));
        assertEquals(1, RecorderService.recordingState);
    }

    @Test public void studioRecordsOverTheMusicAndBecomesTheVoice() throws Exception {
        // A stored offset and 200 lines of lyrics are set first; the lyrics give the view enough
        // text to scroll later.
        DialogUtils.prefs(a).edit().putInt("keso", 300).putString("klyr", "la\n".repeat(200)).apply();
        android.content.ContentValues song = new android.content.ContentValues();
        song.put("_display_name", "song.wav");
        song.put("_data", testutil.Wav.write(new java.io.File(a.getFilesDir(), "song.wav"), 22050, 2, 8, 440, 0.5).getPath());
        // The song goes into the stub media provider, so the chooser lists exactly one item.
        a.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        click(a.findViewById(R.id.qm_add_music)); // add music -> choose song
        waitFor(() -> { androidx.recyclerview.widget.RecyclerView l = a.findViewById(R.id.recycler_view); return l != null && l.getAdapter().getItemCount() == 1; });
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.recycler_view);
        // Laid out by hand so the list's first row exists to be clicked.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000);
        click(list.getChildAt(0));
        waitFor(() -> a.currentFragment instanceof MainFragment && a.isMusicTrackActive());
        String music = a.getMusicPaths().get(0).path;
        click(a.findViewById(R.id.qm_record_studio));
        RecordStudioFragment f = (RecordStudioFragment) a.currentFragment;
        // The studio binds too, so its started-service intent is handed to onBind as open() does.
        svc.onBind(shadowOf(a.getApplication()).getNextStartedService());
        click(f.binding.startRecording);
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("RecordingName");
        ((EditText) d.getDialog().findViewById(R.id.input_name)).setText("Duet");
        click(d.getDialog().findViewById(R.id.rename_audio));
        // Naming is followed by a headphones prompt; its OK starts the take.
        d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Headphones");
        click(d.getDialog().findViewById(R.id.ok));
        waitFor(() -> RecorderService.recordingState == 0);
        View panel = shadowOf(a.getSystemService(android.app.NotificationManager.class)).getNotification(189279).contentView.apply(a, null);
        assertEquals("Duet", ((android.widget.TextView) panel.findViewById(R.id.notif_player_title)).getText().toString());
        // Robolectric's AudioTrack counts no short[] writes: the host plays the music
        java.lang.reflect.Field played = org.robolectric.shadows.ShadowAudioTrack.class.getDeclaredField("numBytesReceived");
        played.setAccessible(true);
        // 14 bytes per 1/44100 s means 4-byte frames of two 16-bit channels.
        played.setInt(shadowOf(a.musicTrack.player.track), 44100 * 14); // 3.5 s at the engine's 44100 Hz
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        // Each poll draws the music waveform into a 1×1 bitmap, then checks that the lyrics
        // scrolled and the timer reached 00:03.
        waitFor(() -> { f.binding.musicTrackLayout.waveform.draw(frame); return f.binding.scrollView.getScrollY() > 0 && f.binding.timer.getText().toString().equals("00:03"); });
        testutil.Wav.write(f.outputFile, 8000, 1, 0.5, 440, 0.5);
        click(f.binding.stopRecording);
        // Stopping returns to main, where the new voice next to the music brings up
        // AskToSyncDialog.
        waitFor(() -> a.currentFragment instanceof MainFragment && a.getSupportFragmentManager().findFragmentByTag("AskToSyncDialog") != null);
        assertEquals(2, RecorderService.recordingState);
        assertEquals(1, a.getVoicePaths().size());
        // The music track is unchanged, and the take is the only voice path.
        assertEquals(music, a.getMusicPaths().get(0).path);
        try (Cursor c = a.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertTrue(c.moveToLast());
            // The newest media row is the take, saved under Recordings.
            assertEquals("Music/Add Music to Voice/Recordings/", c.getString(c.getColumnIndexOrThrow("relative_path")));
        }
    }

    @Test public void openingTheStudioRulersKeepsSpeedAndTextSize() throws Exception {
        // Invoking MainFragmentTitleLambda with the song path makes the music track active, which
        // waitFor checks.
        new app.ui.MainFragmentTitleLambda((MainFragment) a.currentFragment, 1).invoke(testutil.Wav.write(new java.io.File(a.getFilesDir(), "song.wav"), 22050, 2, 1, 440, 0.5).getPath());
        waitFor(() -> a.isMusicTrackActive());
        for (int ruler : new int[]{R.id.action_text_size, R.id.action_scroll_speed}) { // each on a new screen: its ruler's first layout
            click(a.findViewById(R.id.qm_record_studio));
            RecordStudioFragment f = (RecordStudioFragment) a.currentFragment;
            float size = f.binding.lyricsText.getTextSize();
            shadowOf(a).clickMenuItem(ruler);
            // After 100 ms of looper time, the ruler's first layout must leave the text size and
            // the 0.5 scroll speed as they were.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals(size, f.binding.lyricsText.getTextSize(), 0.001f);
            assertEquals(0.5f, f.scrollSpeed, 0.001f);
            a.onBackPressed();
            waitFor(() -> a.currentFragment instanceof MainFragment);
        }
    }
}
