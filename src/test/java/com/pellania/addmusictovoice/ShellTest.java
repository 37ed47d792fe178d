/*
 * Tests the app's shell in Robolectric: navigation between screens through the drawer, toolbar
 * arrow and back; the please-wait screen while a picked audio is copied; the audio permission
 * retry; and files opened or shared into the app as voice or music tracks. Helpers chain together:
 * `withBothTracks` uses `send` and `pick`, `pick` calls `choose`, and `choose` ends in
 * `waitTracks`, which polls the main looper until the please-wait screen is gone and both tracks
 * report ready. Each test builds its own activity, and `media()` installs the MediaStore stub
 * before every test.
 */
package com.pellania.addmusictovoice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;
import app.audio.TrackSpec;
import com.google.android.material.navigation.NavigationView;
import com.pellania.addmusictovoice.fragments.MainFragment;
import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import stubs.MediaStoreProvider;
import testutil.Wav;

/** The shell: start, drawer routes and back, permission denial and retry, shared files into tracks, the session. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    /**
     * The audio read permission, which gates adding music and opening shared files.
     */
    static final String AUDIO = Manifest.permission.READ_MEDIA_AUDIO;
    final Application app = RuntimeEnvironment.getApplication();

    @Before public void media() { Robolectric.setupContentProvider(MediaStoreProvider.class, "media"); }

    static int dest(MainActivity a) { return a.navController.getCurrentDestination().getId(); }

    /**
     * Each menu item must open its destination, and back must return to the editor fragment
     * itself, not only its destination id.
     */
    @Test public void drawerReachesEachScreenAndBackReturns() {
        shadowOf(app).grantPermissions(AUDIO);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleMainLooper();
        assertTrue(a.currentFragment instanceof MainFragment);
        assertNotNull(a.drawer.findViewById(R.id.nav_host_fragment));
        assertSame(a.findViewById(R.id.toolbar), a.drawer.findViewById(R.id.toolbar));
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        // Pairs of drawer menu item and the destination it should open.
        int[][] routes = {{R.id.nav_my_audios, R.id.destination_my_audios}, {R.id.nav_recordings, R.id.destination_my_recordings},
                {R.id.nav_help, R.id.destination_help}};
        for (int[] r : routes) {
            menu.performIdentifierAction(r[0], 0);
            idleMainLooper();
            assertEquals(r[1], dest(a));
            a.onBackPressed();
            idleMainLooper();
            assertEquals(R.id.destination_main, dest(a));
            assertTrue(a.currentFragment instanceof MainFragment);
        }
        // Settings opens a dialog fragment tagged "SettingsDialog" rather than a navigation
        // destination, so it is checked separately.
        menu.performIdentifierAction(R.id.nav_settings, 0);
        idleMainLooper();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("SettingsDialog"));
    }

    /** Back closes an open drawer before anything else; off the editor the toolbar's arrow acts as back. */
    @Test public void backClosesTheDrawerAndTheArrowLeavesHelp() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleMainLooper();
        // On the editor the toolbar arrow opens the drawer rather than acting as back.
        clickArrow(a);
        assertTrue(a.drawer.isDrawerOpen(GravityCompat.START));
        a.onBackPressed();
        settle(a);
        assertFalse(a.drawer.isDrawerOpen(GravityCompat.START));
        // Back only closed the drawer; it did not go on to the exit dialog.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("ExitWithAdDialog"));
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_help, 0);
        idleMainLooper();
        clickArrow(a);
        assertEquals(R.id.destination_main, dest(a));
    }

    static void clickArrow(MainActivity a) {
        Toolbar t = a.findViewById(R.id.toolbar);
        // Clicks each `ImageButton` child of the toolbar, which is how its navigation button is
        // reached without an id.
        for (int i = 0; i < t.getChildCount(); i++) if (t.getChildAt(i) instanceof ImageButton) t.getChildAt(i).performClick();
        settle(a);
    }

    /** Runs the drawer's slide to its end: the host draws no frames, so its scroll step is called here. */
    static void settle(MainActivity a) {
        // Moves the clock one second ahead so that a single `computeScroll` call finds the
        // drawer's scroller finished.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        a.drawer.computeScroll();
        idleMainLooper();
    }

    /** Cancel on the please-wait screen stops copying a picked audio; the music track stays as it was. */
    @Test public void cancelStopsThePickedAudiosCopy() throws Exception {
        // The row claims 1 GiB, and each read sleeps 1 ms and reports a full buffer, so the copy
        // runs until cancelled.
        MainActivity a = pickAsMusic("long.wav", 1L << 30, new InputStream() { // a slow source that never ends
            @Override public int read() { return 0; }
            @Override public int read(byte[] b, int off, int len) { try { Thread.sleep(1); } catch (InterruptedException e) { } return len; }
        });
        // Waits until the please-wait text shows a percentage, so Cancel lands while the copy is
        // in progress.
        until(() -> ((TextView) a.findViewById(R.id.please_wait_text)).getText().toString().endsWith("%"));
        a.findViewById(R.id.please_wait_cancel).performClick();
        until(() -> a.pleaseWaitScreen.getVisibility() == View.GONE);
        assertTrue(a.getMusicPaths().isEmpty());
        // The partial copy under files/music is removed on cancel.
        assertFalse(new File(app.getFilesDir(), "music/long.wav").exists());
    }

    /** A picked audio whose copy breaks off with a read error is not taken as the music, and no partial file stays. */
    @Test public void failedCopyOfAPickedAudioIsNoTrack() throws Exception {
        MainActivity a = pickAsMusic("broken.wav", 1L << 20, new InputStream() { // fails after 64 KB
            // After about 64 KB has been returned the stream throws. For example, with 8192-byte
            // reads, eight reads succeed and the ninth fails.
            int left = 1 << 16;
            @Override public int read() { return 0; }
            @Override public int read(byte[] b, int off, int len) throws java.io.IOException {
                if (left <= 0) throw new java.io.IOException("read error");
                left -= len;
                return len;
            }
        });
        until(() -> a.pleaseWaitScreen.getVisibility() == View.GONE);
        assertTrue(a.getMusicPaths().isEmpty());
        assertFalse(new File(app.getFilesDir(), "music/broken.wav").exists());
    }

    /** Starts the app, then picks a media row named name, whose content is source, as the music (add music, files). */
    MainActivity pickAsMusic(String name, long size, InputStream source) throws InterruptedException {
        shadowOf(app).grantPermissions(AUDIO);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleMainLooper();
        ContentValues v = new ContentValues();
        // `_data` points to a path that does not exist, so the content can come only from the
        // input stream registered for the URI.
        v.put("_display_name", name); v.put("mime_type", "audio/x-wav"); v.put("_size", size); v.put("_data", "/absent/" + name);
        Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        shadowOf(app.getContentResolver()).registerInputStream(uri, source);
        // Add music opens the song chooser; its loading screen must clear before the file button
        // responds.
        a.findViewById(R.id.qm_add_music).performClick();
        idleMainLooper();
        until(() -> a.pleaseWaitScreen.getVisibility() == View.GONE);
        a.findViewById(R.id.fab_open_fab).performClick();
        // Answers the picker the button started with the inserted row's URI, as if the user had
        // chosen it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
        return a;
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        // Unlike `waitFor` in `RenderTest`, this stops at the deadline and the assert below
        // reports failure without a message.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test public void deniedAudioShowsRetryAndGrantRepeatsTheAction() {
        // With a rationale flagged, a denial leads to the retry dialog instead of staying silent.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleMainLooper();
        a.findViewById(R.id.qm_add_music).performClick();
        idleMainLooper();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(AUDIO, r.requestedPermissions[0]);
        // Delivers the denial directly, since Robolectric does not answer permission requests
        // itself.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idleMainLooper();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.audio_permission_rationale), shadowOf(d).getMessage().toString());
        // The positive button asks for the permission again; the test then grants it and replays
        // the result.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        r = shadowOf(a).getLastRequestedPermission();
        shadowOf(app).grantPermissions(AUDIO);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idleMainLooper();
        // After the grant, the add-music action runs again and reaches the song chooser.
        assertEquals(R.id.destination_choose_song, dest(a));
    }

    /** A shared file goes to the track chosen in the dialog; both tracks come back when the activity is recreated. */
    @Test public void sharedFilesBecomeTracksAndSurviveRecreation() throws Exception {
        shadowOf(app).grantPermissions(AUDIO);
        File voice = Wav.write(new File(app.getCacheDir(), "v.wav"), 44100, 1, 1, 440, 0.5);
        File music = Wav.write(new File(app.getCacheDir(), "m.wav"), 44100, 2, 2, 220, 0.5);
        ActivityController<MainActivity> c = withBothTracks(voice, music);
        // The session file is written once both tracks are chosen; recreation restores the tracks
        // from it.
        assertTrue(new File(app.getFilesDir(), "session.txt").exists());
        MainActivity b = c.recreate().get();
        waitTracks(b);
        // After recreation, the voice and music paths are the original cache files.
        assertEquals(voice.getPath(), b.getVoicePaths().get(0).path);
        assertEquals(music.getPath(), b.getMusicPaths().get(0).path);
    }

    /** A shared file that no longer exists, chosen as the music beside two loaded tracks: a message, and no path kept that can't open. */
    @Test public void missingSharedFileShowsTheMessageAndKeepsNoPath() throws Exception {
        shadowOf(app).grantPermissions(AUDIO);
        File voice = Wav.write(new File(app.getCacheDir(), "v.wav"), 44100, 1, 1, 440, 0.5);
        File music = Wav.write(new File(app.getCacheDir(), "m.wav"), 44100, 2, 2, 220, 0.5);
        ActivityController<MainActivity> c = withBothTracks(voice, music);
        File gone = new File(app.getCacheDir(), "deleted meanwhile.wav");
        // Shares a file that was never written, after both tracks are loaded.
        send(c, gone);
        choose(c.get(), true);
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(message);
        assertEquals(app.getString(R.string.couldnt_open_audio), shadowOf(message).getMessage().toString());
        // Every path still kept in either list opens as a file, so the missing one was not stored.
        for (List<TrackSpec> paths : Arrays.asList(c.get().getVoicePaths(), c.get().getMusicPaths()))
            for (TrackSpec t : paths) assertTrue(t.path, new File(t.path).isFile());
    }

    /** Opens the voice in the app (view), then shares the music into it (send); each is chosen as its track. */
    static ActivityController<MainActivity> withBothTracks(File voice, File music) throws InterruptedException {
        // A VIEW intent at launch brings the voice in, the same way as opening an audio file with
        // the app.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(voice), "audio/*")).setup();
        pick(c.get(), false);
        send(c, music);
        pick(c.get(), true);
        return c;
    }

    static void send(ActivityController<MainActivity> c, File file) {
        // Pause, `newIntent`, then resume is how a running activity receives a later share.
        c.pause().newIntent(new Intent(Intent.ACTION_SEND).setType("audio/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))).resume();
    }

    static void pick(MainActivity a, boolean music) throws InterruptedException {
        choose(a, music);
        // Choosing must create the matching track object.
        assertNotNull(music ? a.musicTrack : a.voiceTrack);
    }

    /** Chooses the track in the "Use this audio as:" dialog, then waits for the tracks. */
    static void choose(MainActivity a, boolean music) throws InterruptedException {
        idleMainLooper();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ChooseTrack");
        // The title check confirms this is the "Use this audio as:" dialog before a choice is
        // made.
        assertEquals(a.getString(R.string.use_audio_as), ((TextView) d.requireView().findViewById(R.id.choose_track_title)).getText().toString());
        ((RadioButton) d.requireView().findViewById(music ? R.id.radio_track2 : R.id.radio_track1)).setChecked(true);
        d.requireView().findViewById(R.id.ok).performClick();
        waitTracks(a);
    }

    static void waitTracks(MainActivity a) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        // Runs at least one round, so the please-wait screen has a chance to appear before its
        // visibility is checked.
        do {
            Thread.sleep(20);
            idleMainLooper();
        } while ((a.pleaseWaitScreen.getVisibility() == android.view.View.VISIBLE || !a.areTracksReady()) && System.currentTimeMillis() < end);
        // Fails if the tracks are still not ready after 30 s.
        assertTrue(a.areTracksReady());
    }
}
