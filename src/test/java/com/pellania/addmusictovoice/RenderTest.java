/*
 * Drives the export and background render end to end in Robolectric: two generated tones are
 * loaded, exported through the name dialog, and rendered by the worker into a MediaStore row.
 * `export` leaves the worker held through the static `AudioCreatorWorker.renderPaused` flag, and
 * each test clears that flag when it wants the render to finish. Progress is tracked through the
 * stored "rs" value, the current navigation destination and the shadowed notifications. `setUp`
 * must run first: it installs the media provider stub, grants the permissions and replaces
 * WorkManager with one whose executors run tasks inline on the calling thread.
 */
package com.pellania.addmusictovoice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import org.robolectric.RuntimeEnvironment;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.foreground.SystemForegroundService;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.dialogs.ConfirmDialog;
import app.dialogs.PlayerFragment;
import app.work.progress.DialogUtils;
import com.pellania.addmusictovoice.fragments.CreatingAudioFragment;
import com.pellania.addmusictovoice.fragments.MainFragment;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import settings.ExportSettings;
import storage.FileStorage;
import stubs.MediaStoreProvider;
import testutil.Wav;

/** Export and background render: dialog → worker → media row; result screen; notifications; cancel; return. */
@RunWith(RobolectricTestRunner.class)
public class RenderTest {
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager nm;

    @Before public void setUp() {
        // Registers the media provider stub under the "media" authority, so MediaStore inserts and
        // queries in these tests hit it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        // Both executors are `Runnable::run`, so WorkManager bookkeeping and worker startup happen
        // inline on whichever thread enqueues or schedules them.
        Configuration c = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // Makes this instance the one `WorkManager.getInstance` returns, for the app code and for
        // the tag query in the third test.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, c, new WorkManagerTaskExecutor(c.getTaskExecutor()), true));
        nm = app.getSystemService(NotificationManager.class);
    }

    /**
     * Polls every 20 ms for up to 30 s, draining the main looper on each round so posted UI work
     * and dialogs advance; fails with "timed out" once the deadline passes.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Id of the navigation destination the activity currently shows, compared against
     * `R.id.destination_*` values.
     */
    int dest(MainActivity a) { return a.navController.getCurrentDestination().getId(); }

    /**
     * Stored render state; the tests expect 1 for an interrupted render, 2 once a render completes
     * and 3 after returning to the editor.
     */
    int rs() { return DialogUtils.getInt(app, 0, "rs"); }

    /** Loads two tones as the editor does and exports them under name; the render holds at its first progress step. */
    ActivityController<MainActivity> export(String name) throws Exception {
        // `setup()` runs the activity through create, start and resume, so the editor fragment and
        // its views exist.
        ActivityController<MainActivity> ac = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = ac.get();
        File dir = app.getCacheDir();
        for (int t = 0; t < 2; t++) {
            // Track 0 is a 440 Hz tone and track 1 a 1000 Hz tone; `tone()` later looks for these
            // two frequencies in the mix.
            a.setTrackPath(t, Wav.write(new File(dir, t + ".wav"), 22050, 1, 2, t == 0 ? 440 : 1000, 0.4).getPath());
            ((MainFragment) a.currentFragment).setupTrackLayouts();
            // Waits for each track to load before the next one, since the save button needs both
            // tracks ready.
            waitFor(a::areTracksReady);
        }
        // Set before the click so the worker stops at its first progress step; it stays set until
        // a test clears it.
        AudioCreatorWorker.renderPaused = true;
        a.findViewById(R.id.qm_save).performClick();
        ShadowLooper.idleMainLooper();
        // The name dialog is a fragment tagged "AudioName"; its view exists only after the looper
        // has run the transaction.
        View d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("AudioName")).requireView();
        ((EditText) d.findViewById(R.id.input_name)).setText(name);
        ((Spinner) d.findViewById(R.id.quality_spinner)).setSelection(2);
        ((Spinner) d.findViewById(R.id.bitrate_spinner)).setSelection(1);
        // Starts the export. The first test checks that these spinner choices give "audio/wav" at
        // 96000.
        d.findViewById(R.id.create_video).performClick();
        waitFor(() -> dest(a) == R.id.destination_creating_audio);
        // 118224 is the progress notification's id; the held render has posted it by this point.
        waitFor(() -> notification(118224) != null);
        return ac;
    }

    /**
     * Returns the notification the shadowed manager last saw for id, or null when none was posted.
     */
    Notification notification(int id) {
        return shadowOf(nm).getNotification(id);
    }

    /** Amplitude of the tone at freq in 16-bit mono WAV data. */
    static double tone(short[] s, double freq) {
        // Single-bin Fourier sum at freq, assuming 44100 samples per second.
        double re = 0, im = 0;
        for (int i = 0; i < s.length; i++) { re += s[i] * Math.cos(2 * Math.PI * freq * i / 44100); im += s[i] * Math.sin(2 * Math.PI * freq * i / 44100); }
        // A sine with peak value A·32767 over whole periods sums to about N·A·32767/2, so the
        // result is about A. For example, the 0.4 tone gives 0.4 before any mixing gain, and the
        // tests need only more than 0.05.
        return 2 * Math.hypot(re, im) / s.length / 32767;
    }

    @Test public void exportRendersMixIntoMediaStoreAndShowsResult() throws Exception {
        ActivityController<MainActivity> ac = export("My mix");
        assertEquals("My mix", ExportSettings.title);
        assertEquals("audio/wav", ExportSettings.mime);
        assertEquals(96000, ExportSettings.bitrate);
        // The export writes its job parameters to this file before the render runs.
        assertTrue(new File(app.getFilesDir(), "worker_data.txt").exists());
        // The progress notification's tap intent carries "ifn" 1; the completed notification's
        // intent carries 2.
        Intent tap = shadowOf(notification(118224).contentIntent).getSavedIntent();
        assertEquals(1, tap.getIntExtra("ifn", 0));
        // The user leaves the app; the render completes and notifies.
        ac.pause().stop();
        // The activity is stopped first, so the render completes and notifies while the app is in
        // the background.
        AudioCreatorWorker.renderPaused = false;
        // 198865 is the id of the completion notification.
        waitFor(() -> rs() == 2 && notification(198865) != null);
        ac.destroy();
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "relative_path"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("My mix", c.getString(1));
            assertTrue(c.getString(2).startsWith("Music/"));
        }
        try (InputStream in = app.getContentResolver().openInputStream(MainActivity.pendingUri)) {
            DataInputStream data = new DataInputStream(in);
            // Skips the 44-byte canonical WAV header to reach the samples.
            data.skipBytes(44);
            // Reads 22050 samples, half a second at the 44100 rate `tone()` assumes.
            short[] s = new short[22050];
            // WAV samples are little-endian, but `readShort` reads big-endian, so each value is
            // byte-swapped.
            for (int i = 0; i < s.length; i++) s[i] = Short.reverseBytes(data.readShort());
            assertTrue(tone(s, 440) > 0.05 && tone(s, 1000) > 0.05);
        }
        // A tap on the completed notification opens the result screen.
        tap = shadowOf(notification(198865).contentIntent).getSavedIntent();
        assertEquals(2, tap.getIntExtra("ifn", 0));
        // Starts a fresh activity with the tapped intent, as the system would after the
        // notification tap.
        ac = Robolectric.buildActivity(MainActivity.class, tap).setup();
        MainActivity a = ac.get();
        waitFor(() -> dest(a) == R.id.destination_creating_audio);
        CreatingAudioFragment f = (CreatingAudioFragment) a.currentFragment;
        assertEquals(View.VISIBLE, f.binding.completedPanel.getVisibility());
        assertFalse(f.binding.bar.isShown() || f.binding.cancelCreation.isShown());
        f.binding.butShareAudio.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        // Gives the shadowed media player a 2000 ms duration for the output URI, so
        // `PlayerFragment` can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, MainActivity.pendingUri), new ShadowMediaPlayer.MediaInfo(2000, 0));
        f.binding.butPlayAudio.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((PlayerFragment) a.getSupportFragmentManager().findFragmentByTag("Player")).player.isPlaying());
        f.binding.butContinue.performClick();
        ac.pause().resume(); // the interstitial's own screen covers the app
        waitFor(() -> dest(a) == R.id.destination_main);
        // Continue from the result screen moves the stored state from 2 to 3.
        assertEquals(3, rs());
    }

    @Test public void returnDuringRenderThenCancel() throws Exception {
        ActivityController<MainActivity> ac = export("Gone");
        // Kills the activity while the render is still held, so the next launch must find the
        // running work on its own.
        ac.pause().stop().destroy();
        // Back in the editor while the render runs: the creating screen opens.
        ac = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = ac.get();
        waitFor(() -> dest(a) == R.id.destination_creating_audio);
        CreatingAudioFragment f = (CreatingAudioFragment) a.currentFragment;
        // Back on the creating screen asks for confirmation through "ConfirmDialog"; OK cancels
        // the render.
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        ConfirmDialog d = (ConfirmDialog) a.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        d.requireView().findViewById(R.id.ok).performClick();
        waitFor(() -> f.pendingResume);
        ac.pause().resume(); // the interstitial's own screen covers the app
        waitFor(() -> rs() == 3 && dest(a) == R.id.destination_main);
        // Cancelling deletes the output file and leaves no media row.
        assertFalse(new File(ExportSettings.dstAudioPath).exists());
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        // An interrupted render ("rs" 1, no work running) asks to retry; Cancel removes its partial output.
        DialogUtils.putInt(app, 1, "rs");
        File partial = new File(ExportSettings.dstAudioPath);
        assertTrue(partial.createNewFile());
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // The latest dialog must carry the interrupted message before its negative button is
        // pressed.
        assertEquals(app.getString(R.string.audio_creation_interrupted), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button deletes the file at `ExportSettings.dstAudioPath`.
        assertFalse(partial.exists());
    }

    @Test public void exportsInARowRenderOnceEachAndReturnTitled() throws Exception {
        ActivityController<MainActivity> ac = export("First");
        CreatingAudioFragment f = (CreatingAudioFragment) ac.get().currentFragment;
        // `export` left the flag set, so clearing it lets "First" finish while the creating screen
        // is shown.
        AudioCreatorWorker.renderPaused = false;
        waitFor(() -> f.binding.completedPanel.getVisibility() == View.VISIBLE);
        // The result screen shows neither the progress bar nor Cancel, nor the creating panel.
        assertEquals(View.GONE, f.binding.bar.getVisibility());
        assertEquals(View.GONE, f.binding.cancelCreation.getVisibility());
        assertEquals(View.GONE, f.binding.creatingPanel.getVisibility());
        f.binding.butContinue.performClick();
        ac.pause().resume();
        waitFor(() -> dest(ac.get()) == R.id.destination_main);
        ac.pause().stop().destroy();
        // Clears the notifications so the progress notification read below belongs to "Second"
        // alone.
        nm.cancelAll();
        // "Second" is left held and its activity destroyed, so the loop below can reopen it while
        // it is running.
        export("Second").pause().stop().destroy();
        // Back through the launcher, then through the progress notification: the one running render, titled.
        Intent tap = shadowOf(notification(118224).contentIntent).getSavedIntent();
        // A null intent is a plain launcher start; `tap` reopens from the progress notification.
        // Both must land on the running render.
        for (Intent i : new Intent[]{null, tap}) {
            ActivityController<MainActivity> back = Robolectric.buildActivity(MainActivity.class, i).setup();
            waitFor(() -> dest(back.get()) == R.id.destination_creating_audio);
            waitFor(() -> back.get().findViewById(R.id.bar).isShown());
            assertEquals("Second", back.get().getTitle().toString());
            // Exactly one work info under the worker's tag, so reopening the app did not enqueue
            // another render.
            assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag("AM2V:AudioCreatorWorker").get().size());
            back.pause().stop().destroy();
        }
        AudioCreatorWorker.renderPaused = false;
        waitFor(() -> rs() == 2);
        // One media row each, and no private copy beside it in My audios' folder.
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(2, c.getCount());
        }
        // The outputs live only as media rows, so the app's own storage folder stays empty.
        assertEquals(0, FileStorage.getStorageDir(app).list().length);
    }

    @Test public void workForegroundServiceIsSpecialUse() throws Exception {
        // Reads WorkManager's foreground service entry from the merged manifest to check its
        // declared type.
        ServiceInfo s = app.getPackageManager().getServiceInfo(new ComponentName(app, SystemForegroundService.class), 0);
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE, s.getForegroundServiceType());
    }
}
