/*
 * Robolectric tests that drive MainActivity's destinations and dialogs through their views and
 * through Robolectric shadows. start() gives each test a fresh activity, with the stubs package's
 * MediaStoreProvider registered under the media authority, and empties the app folders. Tests then
 * wait through until(), which idles the main looper and polls a condition. List screens are
 * reached through open(), which navigates and lays the RecyclerView out so its rows exist as child
 * views. file() makes the app's own audio files, and row() inserts MediaStore rows; changes to
 * those rows need a consent answer, which menuAndConsent() supplies.
 */
package com.pellania.addmusictovoice.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.audio.ActionItem;
import app.audio.Song;
import app.work.progress.DialogUtils;
import app.dialogs.PlayerFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import stubs.MediaStoreProvider;
import testutil.Wav;

/** One test per list job: choose song, player, my audios, recordings, item menu, multi-select, settings, help. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * The activity under test, built again by start() before every test.
     */
    MainActivity a;

    /**
     * The provider is registered and the permissions are granted before the activity is built, so
     * the activity sees both from its first lifecycle call.
     */
    @Before public void start() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The external files dir can outlive a test in this JVM: start each test with empty app folders.
        for (String folder : new String[]{"my_audios", "recordings"}) {
            File[] left = new File(a.getExternalFilesDir(null), folder).listFiles();
            if (left != null) for (File f : left) f.delete();
        }
    }

    void until(BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 rounds of an idle plus a 20 ms sleep, which is about 10 s. The supplier
        // is checked once more in the assert, so a condition that never holds fails the test here.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        assertTrue(done.getAsBoolean());
    }

    RecyclerView open(int destination, int rows) throws Exception {
        a.navController.navigate(destination);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView[] l = new RecyclerView[1];
        // The view is looked up again on each try because the destination's fragment view may only
        // exist after an idle. The single-slot array lets the lambda hand the found list back out.
        until(() -> (l[0] = a.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == rows);
        RecyclerView list = l[0];
        // A RecyclerView only creates row views after layout. Without this step, getChildAt in the
        // tests would return null. measure(0, 0) passes an UNSPECIFIED spec, and layout then fixes
        // a 1000 by 2000 frame.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000);
        return list;
    }

    File file(String folder, String name) throws Exception {
        File f = new File(new File(a.getExternalFilesDir(null), folder), name);
        // Makes an empty file, creating its folder if needed. If the file already exists,
        // createNewFile returns false and the file is kept.
        f.getParentFile().mkdirs(); f.createNewFile();
        return f;
    }

    /**
     * The row is inserted as Rain.mp3, but the list must show "Rain", so the extension is dropped
     * from the title. The search for "snow" then has to empty the list.
     */
    @Test public void chooseSongListsAndSearchesDeviceAudio() throws Exception {
        ContentValues v = new ContentValues();
        v.put("_display_name", "Rain.mp3"); v.put("artist", "Band"); v.put("_data", "/sdcard/Music/Rain.mp3");
        a.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        RecyclerView list = open(R.id.destination_choose_song, 1);
        assertEquals("Rain", ((TextView) list.getChildAt(0).findViewById(R.id.row_title)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fab_open_fab).getVisibility());
        a.currentFragment.onSearchTextChanged("snow");
        until(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test public void playerShowsTitleTimesAndPauses() throws Exception {
        File f = file("my_audios", "take.wav");
        Song song = new Song("take", "wav", f.getPath(), -1, false);
        // Registers a 59600 ms length for both URIs the code may open: the media URI for
        // ShadowMediaPlayer and the playable URI for ShadowMediaMetadataRetriever.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, song.getMediaUri()), new ShadowMediaPlayer.MediaInfo(59600, 0));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(a, song.getPlayableUri(a)), MediaMetadataRetriever.METADATA_KEY_DURATION, "59600");
        a.playSong(song, false);
        until(() -> a.getSupportFragmentManager().findFragmentByTag("Player") != null);
        PlayerFragment p = (PlayerFragment) a.getSupportFragmentManager().findFragmentByTag("Player");
        // playSong only starts playback, so the test waits until the fragment has a player and
        // that player reports it is playing.
        until(() -> p.player != null && p.player.isPlaying());
        assertEquals("take", ((TextView) p.requireView().findViewById(R.id.player_title)).getText().toString());
        // 59600 ms must read 1:00, so the player rounds to 60 s instead of cutting to 0:59, and
        // pads the seconds to two digits.
        assertEquals("1:00", ((TextView) p.requireView().findViewById(R.id.player_tot_time)).getText().toString());
        p.requireView().findViewById(R.id.player_play_pause).performClick();
        // No idle runs after the click, so the pause must take effect inside the click handler.
        assertFalse(p.player.isPlaying());
    }

    @Test public void myAudiosListsAppFilesAndTapPlays() throws Exception {
        File f = file("my_audios", "mix.m4a");
        // MediaInfo(1000, 0) gives a 1000 ms duration and no preparation delay, so the tap can
        // reach the player at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, Uri.fromFile(f)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        RecyclerView list = open(R.id.destination_my_audios, 1);
        // On My audios the floating button must be hidden. The tests expect it visible on the
        // choose song and recordings screens.
        assertEquals(View.GONE, a.findViewById(R.id.fab_open_fab).getVisibility());
        list.getChildAt(0).performClick();
        until(() -> a.getSupportFragmentManager().findFragmentByTag("Player") != null);
    }

    @Test public void recordingsListAndFabOpensRecorder() throws Exception {
        file("recordings", "voice.wav");
        open(R.id.destination_my_recordings, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fab_open_fab).getVisibility());
        a.findViewById(R.id.fab_open_fab).performClick();
        until(() -> a.navController.getCurrentDestination().getId() == R.id.destination_record_voice);
    }

    @Test public void itemMenuRenamesFile() throws Exception {
        File f = file("my_audios", "old.wav");
        RecyclerView list = open(R.id.destination_my_audios, 1);
        list.getChildAt(0).findViewById(R.id.show_more).performClick();
        // The show_more click comes first. The test then calls the activity's pendingCallback with
        // the rename item, as if that item had been picked from the menu.
        a.pendingCallback.invoke(new ActionItem(R.id.audio_menu_rename, R.drawable.ic_rename_24dp, R.string.rename));
        until(() -> a.getSupportFragmentManager().findFragmentByTag("Rename") != null);
        View d = a.getSupportFragmentManager().findFragmentByTag("Rename").requireView();
        ((EditText) d.findViewById(R.id.input_name)).setText("new");
        d.findViewById(R.id.rename_audio).performClick();
        // Only "new" is typed, so the rename must keep the .wav extension and remove the old file.
        until(() -> new File(f.getParentFile(), "new.wav").exists() && !f.exists());
    }

    @Test public void detailsOfAppFileShowDurationAndType() throws Exception {
        File f = file("my_audios", "take.wav");
        // Metadata is keyed by the plain file path here, whereas the player test keys it by URIs.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(f.getPath()), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(f.getPath()), MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "audio/x-wav");
        RecyclerView list = open(R.id.destination_my_audios, 1);
        list.getChildAt(0).findViewById(R.id.show_more).performClick();
        a.pendingCallback.invoke(new ActionItem(R.id.audio_menu_details, 0, 0));
        until(() -> a.getSupportFragmentManager().findFragmentByTag("AudioDetails") != null);
        View d = a.getSupportFragmentManager().findFragmentByTag("AudioDetails").requireView();
        // 65000 ms is 65 s, or 1 min 5 s, which must read 01:05 with both parts padded to two
        // digits.
        assertEquals("01:05", ((TextView) d.findViewById(R.id.details_duration)).getText().toString());
        assertEquals("audio/x-wav", ((TextView) d.findViewById(R.id.details_mime)).getText().toString());
    }

    /**
     * This checks the editor's labels, which are unpadded: 59.6 s must be rounded to 60 s before
     * being split into minutes and seconds. It must read 1:0, where splitting 59 s first would
     * give 0:59.
     */
    @Test public void editorTimeLabelsRoundBeforeSplitting() throws Exception {
        MainFragment f = (MainFragment) a.currentFragment;
        a.setTrackPath(0, Wav.write(new File(a.getCacheDir(), "v.wav"), 8000, 1, 59.6, 440, 0.5).getPath());
        f.setupTrackLayouts();
        until(() -> !a.voiceLoading);
        assertEquals("1:0", f.binding.durationLabel.getText().toString());
        // Calls the seek bar listener directly with fromUser true, as a user drag would. The
        // position label must round the same way as the duration label.
        shadowOf(f.binding.seekBar).getOnSeekBarChangeListener().onProgressChanged(f.binding.seekBar, 59600, true);
        assertEquals("1:0", f.binding.positionLabel.getText().toString());
    }

    /**
     * Inserts a MediaStore audio row in the app's Music subfolder; date_added is set so the test
     * can control the order of rows.
     */
    Uri row(String name, long date) {
        ContentValues v = new ContentValues();
        v.put("_display_name", name + ".mp3"); v.put("relative_path", "Music/Add Music to Voice/"); v.put("date_added", date);
        return a.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    /**
     * Opens the item menu and runs the action, filling the rename dialog if the action is rename.
     * It then answers the activity's last IntentSender request with RESULT_OK, as if the user had
     * approved the change to the MediaStore row.
     */
    void menuAndConsent(RecyclerView list, int item, int action) throws Exception {
        list.getChildAt(item).findViewById(R.id.show_more).performClick();
        a.pendingCallback.invoke(new ActionItem(action, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        if (action == R.id.audio_menu_rename) {
            View d = a.getSupportFragmentManager().findFragmentByTag("Rename").requireView();
            ((EditText) d.findViewById(R.id.input_name)).setText("renamed");
            d.findViewById(R.id.rename_audio).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        a.getActivityResultRegistry().dispatchResult(shadowOf(a).getLastIntentSenderRequest().requestCode, android.app.Activity.RESULT_OK, null);
    }

    @Test public void mediaStoreRowsRenameAndDeleteOneByOne() throws Exception {
        // The test acts on item 0 to rename and item 1 to delete, so it expects the newer row
        // (date 2) first and the older row (date 1) second.
        Uri keep = row("keep", 2), gone = row("gone", 1);
        RecyclerView list = open(R.id.destination_my_audios, 2);
        menuAndConsent(list, 0, R.id.audio_menu_rename);
        // The rename must change only the chosen row's title and leave the other row as it was.
        until(() -> "renamed".equals(title(keep)) && "gone".equals(title(gone)));
        menuAndConsent(list, 1, R.id.audio_menu_delete);
        // The deleted row must drop from the list, and its URI must no longer return a row, while
        // the renamed row keeps its new title.
        until(() -> list.getAdapter().getItemCount() == 1 && title(gone) == null && "renamed".equals(title(keep)));
    }

    @Test public void toolbarSearchFiltersMyAudios() throws Exception {
        row("Rain", 1); row("Snow", 2); file("my_audios", "snowfall.wav");
        // Three items are expected: two MediaStore rows plus one app file, so the list merges both
        // sources.
        RecyclerView list = open(R.id.destination_my_audios, 3);
        android.view.MenuItem item = ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((android.widget.SearchView) item.getActionView()).setQuery("RAI", false);
        // "RAI" keeps Rain and drops both Snow and snowfall, so the filter matches the text
        // without regard to case.
        until(() -> list.getAdapter().getItemCount() == 1);
        // Filtering rebinds the rows, so the list is laid out again before its first child is
        // read.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000);
        assertEquals("Rain", ((TextView) list.getChildAt(0).findViewById(R.id.audio_title)).getText().toString());
    }

    /**
     * Returns null when the URI has no row, which is how the delete test sees that a row is gone.
     */
    String title(Uri u) {
        try (android.database.Cursor c = a.getContentResolver().query(u, new String[]{"title"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test public void trashDeletesOnlySelectedAppFiles() throws Exception {
        File one = file("my_audios", "one.wav"), two = file("my_audios", "two.wav");
        RecyclerView list = open(R.id.destination_my_audios, 2);
        // The menu items are passed straight to the fragment's onOptionsItemSelected, bypassing
        // the toolbar.
        a.currentFragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_enable_multi_select));
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        a.currentFragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_trash));
        // Only the first row was selected, so exactly one of the two files must be deleted. The
        // test does not check which one, since the list order is not fixed here.
        until(() -> one.exists() != two.exists());
    }

    @Test public void settingsStoreEachValueUnderItsOwnKey() throws Exception {
        ((MainFragment) a.currentFragment).onNavigationItemSelected(new RoboMenuItem(R.id.nav_settings));
        until(() -> a.getSupportFragmentManager().findFragmentByTag("SettingsDialog") != null);
        View d = a.getSupportFragmentManager().findFragmentByTag("SettingsDialog").requireView();
        ((CheckBox) d.findViewById(R.id.ask_to_sync)).setChecked(true);
        ((CheckBox) d.findViewById(R.id.check_headphones)).setChecked(false);
        d.findViewById(R.id.ok).performClick();
        // Each default passed is the opposite of the value expected, so a key that was never
        // stored fails the assert.
        assertTrue(DialogUtils.getBoolean(a, "kats", false));
        assertFalse(DialogUtils.getBoolean(a, "kchp", true));
    }

    @Test public void helpPrivacyLineOpensTheAddress() throws Exception {
        a.navController.navigate(R.id.destination_help);
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.privacy_policy).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The privacy line must start an ACTION_VIEW intent whose data is the URI in the
        // privacy_policy_url string resource.
        assertEquals(Uri.parse(a.getString(R.string.privacy_policy_url)), i.getData());
    }
}
