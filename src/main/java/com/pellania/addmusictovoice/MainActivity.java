package com.pellania.addmusictovoice;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.navigation.NavigationView;
import com.pellania.addmusictovoice.fragments.MainFragment;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import adapters.ActionListAdapter;
import app.audio.ActionItem;
import app.audio.ActivityAction;
import app.audio.ActivityCallback;
import app.audio.AdLoadListener;
import app.audio.AdMobNativeAdListener;
import app.audio.AdsInitListener;
import app.audio.ConsentManager;
import app.audio.GainsSaver;
import app.audio.ImportUriCoroutineKt;
import app.audio.InterstitialLoadListener;
import app.audio.KeyboardVisibilityListener;
import app.audio.PermissionRequester;
import app.audio.PurchaseManager;
import app.audio.RecorderBinder;
import app.audio.SearchCollapseListener;
import app.audio.SearchExpandClickListener;
import app.audio.SearchQueryListener;
import app.audio.SetupStep;
import app.audio.Song;
import app.audio.SongAddJob;
import app.audio.SongScanJob;
import app.audio.TrackSpec;
import app.audio.UiTask;
import app.audio.VolumeChangeAction;
import app.audio2.MusicVoice;
import app.dialogs.AudioDetailsFragment;
import app.dialogs.PlayerFragment;
import app.dialogs.RenameDialog;
import app.music.MultiFactory;
import app.ui.MainBaseFragment;
import app.work.progress.DialogUtils;
import kotlin.Triple;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import storage.FileStorage;

/**
 * The single activity: drawer, toolbar and the navigation host for every screen. It holds what the
 * screens share: the two tracks and their source paths, the undo and redo stacks, the bound
 * recorder, permission requests, the please-wait overlay, the list popup menu, the toolbar search
 * and the ads.
 */
public class MainActivity extends AppCompatActivity {
    /** Media store column of a song's title. */
    public static final String titleColumn = "title";
    /** Media store column of a file name, extension included. */
    public static final String displayNameColumn = "_display_name";

    /** Side swipe lock: when set, the drawer stays closed against swipes ("stk_lsw"). */
    public static boolean sideSwipeLocked;
    /** Voice against music balance, -15..15. */
    public static int proportionVolume;
    public static int voiceVolume = 100;
    public static int musicVolume = 100;
    /** Voice and music reel offsets, in samples. */
    public static int[] reelOffsets = new int[2];
    public static int touchRadius;
    public static int iconSizePx;
    /** True once the remove-ads purchase is known. */
    public static boolean premium;
    /** The audio being created or last created. */
    public static Uri pendingUri;

    public MusicVoice voiceTrack;
    public MusicVoice musicTrack;
    public boolean voiceLoading;
    public boolean musicLoading;
    /** Serializes the gains files with the tracks that write them. */
    public final Object voiceLock = new Object();
    private final ArrayList<TrackSpec> voicePaths = new ArrayList<>();
    private final ArrayList<TrackSpec> musicPaths = new ArrayList<>();
    private final ArrayList<Object> undoStack = new ArrayList<>();
    private final ArrayList<Object> redoStack = new ArrayList<>();
    /** Track a pick or a recording goes to: 0 voice, 1 music. */
    public int trackToUpdate;
    public int zoomLevel;
    /** A session file waits to be restored by the first screen that resumes. */
    public boolean sessionSaved;
    /** 1 rendering, 2 done, 3 idle ("rs"). */
    public int creationState;
    /** Ask for the notification permission on the next recording or creation screen. */
    public boolean askNotificationPermission;
    /** An audio shared to the app, waiting to be picked as a track. */
    public Uri pendingUriHolder;
    /** A rename waiting for write access. */
    public Song pendingSong;
    public String pendingPath;

    public DrawerLayout drawer;
    private NavigationView navView;
    public NavController navController;
    public MainBaseFragment currentFragment;
    public View pleaseWaitScreen;
    public View contextualMenuBg;
    private RecyclerView contextualMenu;
    private ActionListAdapter contextualMenuAdapter;
    /** Handles the item picked in the popup menu. */
    public Function1 pendingCallback;
    /** Set while the toolbar search must not forward one query change. */
    public boolean skipNextQueryChange;
    public boolean isKeyboardShown;
    public final Rect tempRect = new Rect();
    public Point screenSize;

    public RecorderService recorderService;
    /** Binding to RecorderService, used by the recording screens. */
    public final ServiceConnection recorderConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            recorderService = ((RecorderBinder) service).service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            recorderService = null;
        }
    };
    private PermissionRequester permissionRequester;
    public PurchaseManager purchaseManager;

    private boolean adsStarted;
    public NativeAd nativeAd;
    public long nativeLoadTime;
    public boolean nativeLoading;
    public InterstitialAd interstitialAd;
    public boolean interstitialLoading;
    public long interstitialLoadTime;
    public long lastInterstitialTime;
    public MaxInterstitialAd maxInterstitialAd;
    public MaxNativeAdLoader maxNativeAdLoader;
    public MaxAd maxNativeAd;
    public MaxNativeAdView maxNativeAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = Math.round(24 * density);
        iconSizePx = Math.round(24 * density);
        sideSwipeLocked = DialogUtils.getBoolean(this, "stk_lsw", false);
        creationState = DialogUtils.getInt(this, 3, "rs");
        sessionSaved = new File(getFilesDir(), "session.txt").exists();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawer = findViewById(R.id.drawer_layout);
        if (sideSwipeLocked) drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        navView = findViewById(R.id.nav_view);
        navView.setNavigationItemSelectedListener(item ->
                currentFragment instanceof MainFragment && ((MainFragment) currentFragment).onNavigationItemSelected(item));
        pleaseWaitScreen = findViewById(R.id.please_wait_screen);
        // Cancel on the please-wait screen stops an audio copy (shown by loadAudioTrack only).
        findViewById(R.id.please_wait_cancel).setOnClickListener(v -> SetupStep.STEP_CANCEL.invoke());
        navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
        // The drawer icon on the editor, the back arrow elsewhere.
        navController.addOnDestinationChangedListener((controller, destination, args) ->
                getSupportActionBar().setHomeAsUpIndicator(destination.getId() == R.id.destination_main ? R.drawable.ic_menu_24dp : 0));

        // The popup menu of the audio lists: a full-screen scrim holding the item list.
        contextualMenuBg = new FrameLayout(this);
        contextualMenuBg.setVisibility(View.GONE);
        contextualMenuBg.setOnClickListener(v -> hideContextualMenu());
        contextualMenu = new RecyclerView(this);
        contextualMenu.setLayoutManager(new LinearLayoutManager(this));
        contextualMenu.setBackgroundColor(Color.WHITE);
        contextualMenu.setElevation(8 * density);
        ((FrameLayout) contextualMenuBg).addView(contextualMenu, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addContentView(contextualMenuBg, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        screenSize = new Point();
        new UiTask(1, this, screenSize).perform();
        drawer.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this));

        permissionRequester = new PermissionRequester(this);
        permissionRequester.grantedCallback = new ActivityCallback(this, 2);
        permissionRequester.deniedCallback = new ActivityCallback(this, 3);
        // Billing decides about ads: a purchase removes them, otherwise consent comes first.
        purchaseManager = new PurchaseManager(this);
        purchaseManager.onSuccess = new ActivityAction(this, 1);
        purchaseManager.onFailure = new ActivityAction(this, 2);
        if (savedInstanceState == null) handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * A notification tap ("ifn" 1 rendering, 2 done) reopens the creating screen. A shared or
     * opened audio waits in pendingUriHolder for the editor, which is brought to the top.
     */
    private void handleIntent(Intent intent) {
        if (intent.getIntExtra("ifn", 0) != 0) {
            intent.removeExtra("ifn");
            creationState = DialogUtils.getInt(this, 3, "rs");
            if (navController.getCurrentDestination().getId() != R.id.destination_creating_audio) {
                navController.navigate(R.id.destination_creating_audio);
            }
            return;
        }
        Uri uri = null;
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            uri = intent.getData();
        }
        if (uri != null) {
            pendingUriHolder = uri;
            navController.popBackStack(R.id.destination_main, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeAds();
    }

    @Override
    protected void onDestroy() {
        destroyAds();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(navView)) drawer.closeDrawer(navView);
        else if (contextualMenuBg.getVisibility() == View.VISIBLE) hideContextualMenu();
        else if (currentFragment != null) currentFragment.onPanelClosed();
        else super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return currentFragment != null && currentFragment.onToolbarItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /** The toolbar's back arrow, when the screen does not take it, acts as back does. */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void showPleaseWait() {
        ((TextView) findViewById(R.id.please_wait_text)).setText(R.string.please_wait);
        pleaseWaitScreen.setVisibility(View.VISIBLE);
    }

    /** Shows the percent done of a copy under the please-wait message. */
    public void setPleaseWaitProgress(int percent) {
        ((TextView) findViewById(R.id.please_wait_text)).setText(getString(R.string.please_wait) + " " + percent + "%");
    }

    public void hidePleaseWait() {
        pleaseWaitScreen.setVisibility(View.GONE);
        findViewById(R.id.please_wait_cancel).setVisibility(View.GONE);
    }

    /** Leaves the current screen. */
    public void navigateUp() {
        navController.navigateUp();
    }

    // ---- Tracks and session

    public ArrayList<TrackSpec> getVoicePaths() {
        return voicePaths;
    }

    public ArrayList<TrackSpec> getMusicPaths() {
        return musicPaths;
    }

    /** Makes path the only source of track 0 (voice) or 1 (music); the undo and redo steps of the old one go. */
    public void setTrackPath(int trackIndex, String path) {
        disposeTasks(undoStack);
        disposeTasks(redoStack);
        ArrayList<TrackSpec> paths = trackIndex == 0 ? voicePaths : musicPaths;
        paths.clear();
        paths.add(new TrackSpec(path, 0, true));
        newPaths[trackIndex] = true;
        resetOffsets = true;
        if (trackIndex == 0) {
            // A new voice asks whether to move the music to the last sync again.
            askToSyncPending = musicTrack != null && DialogUtils.getBooleanPref(this, "kats", true) && DialogUtils.getInt(this, 0, "keso") != 0;
        }
    }

    /** Copies the audio at uri into the track's folder and hands the copy's path (null on failure) to onDone. */
    public void loadAudioTrack(Uri uri, int trackIndex, Function1 onDone) {
        showPleaseWait();
        findViewById(R.id.please_wait_cancel).setVisibility(View.VISIBLE);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getMain(), CoroutineStart.DEFAULT,
                (Function2) (scope, continuation) -> ImportUriCoroutineKt.importUri(this, trackIndex, uri, onDone, (kotlin.coroutines.Continuation) continuation));
    }

    public void showCouldntOpenToast() {
        Toast.makeText(this, R.string.couldnt_open_audio, Toast.LENGTH_LONG).show();
    }

    public boolean isMusicTrackActive() {
        return musicTrack != null && !musicLoading;
    }

    public boolean areTracksReady() {
        return !voiceLoading && !musicLoading;
    }

    /** Length of the voice waveform in pixels (its maxPos), which bounds the music reel. */
    public int getMaxDuration() {
        return voiceTrack != null ? voiceTrack.maxPos : 0;
    }

    public ArrayList<Object> getUndoStack() {
        return undoStack;
    }

    public ArrayList<Object> getRedoStack() {
        return redoStack;
    }

    /** A new edit invalidates what could be redone. */
    public void pushUndoTask(Object task) {
        undoStack.add(task);
        disposeTasks(redoStack);
    }

    public static void disposeTasks(List tasks) {
        tasks.clear();
    }

    /** Writes (or with delete, removes) the gains file of the voice or music track, off the main thread. */
    public void updateGainsFile(boolean isVoice, boolean delete) {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                new GainsSaver(isVoice, this, delete, null));
    }

    /** Saves the session off the main thread. */
    public void saveSessionInBackground() {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (Function2) (scope, continuation) -> {
                    saveSession();
                    return kotlin.Unit.INSTANCE;
                });
    }

    /** Writes the tracks, their sources, offsets and volumes to session.txt for restoreState. */
    public void saveSession() {
        Bundle bundle = new Bundle();
        bundle.putInt("proportionVolume", proportionVolume);
        bundle.putInt("voiceVolume", voiceVolume);
        bundle.putInt("musicVolume", musicVolume);
        bundle.putIntArray("reelOffsets", reelOffsets);
        bundle.putInt("zoomLevel", zoomLevel);
        bundle.putStringArrayList("voicePaths", descriptors(voicePaths));
        bundle.putStringArrayList("musicPaths", descriptors(musicPaths));
        bundle.putString("voiceTrack", voiceTrack != null ? voiceTrack.serialize() : null);
        bundle.putString("musicTrack", musicTrack != null ? musicTrack.serialize() : null);
        FileStorage.writeBundle(bundle, new File(getFilesDir(), "session.txt"));
    }

    private static ArrayList<String> descriptors(List<TrackSpec> paths) {
        ArrayList<String> list = new ArrayList<>();
        for (TrackSpec spec : paths) list.add(spec.toString());
        return list;
    }

    public void restoreState(Bundle bundle) {
        proportionVolume = bundle.getInt("proportionVolume");
        voiceVolume = bundle.getInt("voiceVolume");
        musicVolume = bundle.getInt("musicVolume");
        reelOffsets = bundle.getIntArray("reelOffsets");
        zoomLevel = bundle.getInt("zoomLevel");
        voicePaths.clear();
        for (String s : bundle.getStringArrayList("voicePaths")) voicePaths.add(MultiFactory.parseDescriptor(s));
        musicPaths.clear();
        for (String s : bundle.getStringArrayList("musicPaths")) musicPaths.add(MultiFactory.parseDescriptor(s));
        voiceTrack = restoreTrack(0, bundle.getString("voiceTrack"));
        musicTrack = restoreTrack(1, bundle.getString("musicTrack"));
        // The restored paths are opened again by the editor, which then puts the saved filters
        // back on the new tracks.
        newPaths[0] = !voicePaths.isEmpty();
        newPaths[1] = !musicPaths.isEmpty();
        restoredVoiceTrack = bundle.getString("voiceTrack");
        restoredMusicTrack = bundle.getString("musicTrack");
        restoreVoiceFilters = restoredVoiceTrack != null;
        restoreMusicFilters = restoredMusicTrack != null;
    }

    private MusicVoice restoreTrack(int trackIndex, String text) {
        if (text == null) return null;
        MusicVoice track = new MusicVoice(trackIndex, zoomLevel);
        track.parse(text);
        return track;
    }

    /** Exit from the editor: the session is dropped with its gains files. */
    public void clearSessionAndExit() {
        new File(getFilesDir(), "session.txt").delete();
        updateGainsFile(true, true);
        updateGainsFile(false, true);
        finish();
    }

    /** Stops the recording and deletes its partial file. */
    public void cancelRecording() {
        if (recorderService != null) {
            recorderService.stopRecording();
            new File(recorderService.getOutputFile()).delete();
        }
    }

    // ---- Songs of the lists

    /** Plays the song in the player dialog; with retry, a failed start tries once more. */
    public void playSong(Song song, boolean retry) {
        PlayerFragment dialog = new PlayerFragment();
        dialog.track = song;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, song.getPlayableUri(this));
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            dialog.duration = ms != null ? Long.parseLong(ms) / 1000f : 0;
        } catch (Exception e) {
            dialog.duration = 0;
        }
        if (retry) dialog.errorCallback = new UiTask(0, this, song);
        dialog.show(getSupportFragmentManager(), "Player");
    }

    public void shareSong(Song song) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, song.getFileUri(this));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    public void showRenameDialog(Song song) {
        RenameDialog dialog = new RenameDialog();
        dialog.name = song.title;
        dialog.extension = song.path.substring(song.path.lastIndexOf('.') + 1);
        dialog.onRename = new VolumeChangeAction(0, song, this);
        dialog.show(getSupportFragmentManager(), "Rename");
    }

    public void showSongDetails(Song song) {
        AudioDetailsFragment dialog = new AudioDetailsFragment();
        File file = new File(song.path);
        dialog.title = song.title;
        dialog.path = song.path;
        dialog.size = Formatter.formatShortFileSize(this, file.length());
        dialog.dateAdded = DateFormat.getDateTimeInstance().format(new Date(file.lastModified()));
        if (song.mediaId != -1) {
            try (Cursor c = getContentResolver().query(song.getMediaUri(),
                    new String[]{"artist", "duration", "mime_type"}, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    dialog.artist = c.getString(0);
                    dialog.duration = DateUtils.formatElapsedTime(c.getLong(1) / 1000);
                    dialog.mimeType = c.getString(2);
                }
            }
        } else {
            dialog.duration = song.duration;
            dialog.mimeType = song.mimeType;
        }
        dialog.show(getSupportFragmentManager(), "AudioDetails");
    }

    /** The song of a media store or file uri, or null when there is none. */
    public Song getSongFromUri(Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return file.exists() ? new Song(file.getName(), null, file.getPath(), -1, false) : null;
        }
        try (Cursor c = getContentResolver().query(uri, new String[]{"_id", titleColumn, "album", "_data"}, null, null, null)) {
            if (c == null || !c.moveToFirst()) return null;
            return new Song(c.getString(1), c.getString(2), c.getString(3), c.getLong(0), true);
        }
    }

    /** Deletes one song, once write access is granted. */
    public void deleteSong(Song song) {
        if (requestPermission(9, android.os.Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            afterDeleting(new SongAddJob(new Ref.IntRef(), this, song, null));
        }
    }

    /** Deletes the selected songs of a list. */
    public void deleteSelectedSongs(List<Song> songs) {
        ArrayList<Song> selected = new ArrayList<>();
        for (Song song : songs) if (song.selected) selected.add(song);
        afterDeleting(new SongScanJob(new Ref.IntRef(), this, selected, null));
    }

    private void afterDeleting(Function2 job) {
        Job deleting = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, job);
        deleting.invokeOnCompletion(error -> {
            runOnUiThread(() -> {
                if (currentFragment != null && currentFragment.isAdded()) currentFragment.onContentHidden();
            });
            return kotlin.Unit.INSTANCE;
        });
    }

    // ---- Popup menu of the lists

    /** Starts a new menu: a fresh adapter, so no earlier items animate away. */
    public void setupContextualMenu() {
        contextualMenuAdapter = new ActionListAdapter();
        contextualMenuAdapter.onItemClick = new ActivityCallback(this, 1);
        contextualMenu.setAdapter(contextualMenuAdapter);
    }

    public void updateContextualMenu(ArrayList<ActionItem> items) {
        contextualMenuAdapter.differ.submitList(items);
    }

    /**
     * Left, top and height of a menu of itemCount rows next to anchor: below its top, or above its
     * bottom when it would not fit inside layout.
     */
    public Triple<Integer, Integer, Integer> calculatePopupPosition(ConstraintLayout layout, View anchor, int itemCount) {
        float density = getResources().getDisplayMetrics().density;
        int width = Math.round(200 * density);
        int height = Math.round(48 * density) * itemCount;
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        int[] bounds = new int[2];
        layout.getLocationInWindow(bounds);
        int left = Math.max(bounds[0], at[0] + anchor.getWidth() - width);
        int top = at[1];
        if (top + height > bounds[1] + layout.getHeight()) top = Math.max(bounds[1], at[1] + anchor.getHeight() - height);
        return new Triple<>(left, top, height);
    }

    public void showContextualMenu(int left, int top, int height) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contextualMenu.getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
        params.height = height;
        contextualMenu.setLayoutParams(params);
        contextualMenuBg.setVisibility(View.VISIBLE);
    }

    public void hideContextualMenu() {
        contextualMenuBg.setVisibility(View.GONE);
    }

    // ---- Toolbar search (the list screens' android.widget.SearchView)

    public void setupSearchView(MenuItem item) {
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        item.setOnMenuItemClickListener(new SearchExpandClickListener(searchView));
        item.setOnActionExpandListener(new SearchCollapseListener(searchView));
    }

    public void collapseSearch(Menu menu) {
        MenuItem item = menu != null ? menu.findItem(R.id.action_search) : null;
        if (item != null) item.collapseActionView();
    }

    public static boolean isSearchOpen(Menu menu) {
        MenuItem item = menu != null ? menu.findItem(R.id.action_search) : null;
        return item != null && item.isActionViewExpanded();
    }

    public static void setSearchQuery(Menu menu, String query) {
        MenuItem item = menu != null ? menu.findItem(R.id.action_search) : null;
        if (item == null) return;
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
    }

    // ---- Permissions

    /**
     * True when permission is already granted. Otherwise it is requested, and the current screen
     * gets onPermissionGranted or onPermissionDenied with requestCode.
     */
    public boolean requestPermission(int requestCode, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) return true;
        permissionRequester.lastRequestKey = permission;
        permissionRequester.requestCode = requestCode;
        permissionRequester.permissionLauncher.launch(permission);
        return false;
    }

    /** The notification permission is missing and may still be asked for. */
    public boolean needsNotificationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                && permissionRequester.allowRequest(Manifest.permission.POST_NOTIFICATIONS);
    }

    // ---- Ads

    public void setRemoveAdsVisible(boolean visible) {
        premium = !visible;
        navView.getMenu().findItem(R.id.nav_remove_ads).setVisible(visible);
    }

    /** Runs once consent is obtained: Mobile Ads, then AppLovin, then the first loads. */
    public void initAds() {
        if (adsStarted) return;
        adsStarted = true;
        MobileAds.initialize(this, new AdsInitListener(this));
        refreshNativeAd();
        loadInterstitialAd();
    }

    public void resumeAds() {
        refreshNativeAd();
        refreshInterstitialAd();
    }

    public void destroyAds() {
        adsStarted = false;
        if (nativeAd != null) nativeAd.destroy();
        nativeAd = null;
        interstitialAd = null;
        if (maxInterstitialAd != null) maxInterstitialAd.destroy();
        maxInterstitialAd = null;
        destroyMaxNativeAd();
        if (maxNativeAdLoader != null) maxNativeAdLoader.destroy();
        maxNativeAdLoader = null;
    }

    /** Loads a native ad when there is none or it is over an hour old. */
    public void refreshNativeAd() {
        if (!adsStarted || nativeLoading || nativeAd != null && System.currentTimeMillis() - nativeLoadTime < DateUtils.HOUR_IN_MILLIS) return;
        nativeLoading = true;
        new AdLoader.Builder(this, getString(R.string.admob_native))
                .forNativeAd(new AdLoadListener(this))
                .withAdListener(new AdMobNativeAdListener(this, 0))
                .build().loadAd(new AdRequest.Builder().build());
    }

    public void refreshInterstitialAd() {
        if (!adsStarted || interstitialLoading || interstitialAd != null || maxInterstitialAd != null && maxInterstitialAd.isReady()) return;
        loadInterstitialAd();
    }

    public void loadInterstitialAd() {
        interstitialLoading = true;
        if (maxInterstitialAd != null) {
            maxInterstitialAd.loadAd();
        } else {
            InterstitialAd.load(this, getString(R.string.admob_interstitial), new AdRequest.Builder().build(), new InterstitialLoadListener(this));
        }
    }

    public void resetInterstitialState() {
        interstitialLoading = false;
        interstitialLoadTime = System.currentTimeMillis();
    }

    /** Drops the shown AppLovin native ad and fetches the next one. */
    public void destroyMaxNativeAd() {
        if (maxNativeAdLoader == null) return;
        if (maxNativeAd != null) maxNativeAdLoader.destroy(maxNativeAd);
        maxNativeAd = null;
        maxNativeAdView = null;
        if (adsStarted) maxNativeAdLoader.loadAd();
    }

    // ---- Editor state

    /** Paths set since the editor last opened them in the engine: voice, music. */
    private final boolean[] newPaths = new boolean[2];
    /** New paths put the music back at the voice's start. */
    public boolean resetOffsets;
    public boolean voiceLoadedBefore, askToSyncPending, restoreVoiceFilters, restoreMusicFilters;
    /** The editor's tips show once per run, when a voice is first loaded. */
    public boolean showTipsPending = true;
    /** Tracks of the restored session, serialized, to put back on the loaded tracks. */
    public String restoredVoiceTrack, restoredMusicTrack;
    /** Set by the editor: -1 until it first shows; whether it left for a recording, and from where. */
    public int homeState = -1, recordOrigin;
    public boolean navigatingAway;

    public boolean hasVoice() {
        return voiceTrack != null;
    }

    public boolean hasMusic() {
        return musicTrack != null;
    }

    public boolean checkPermission(int requestCode, String permission) {
        return requestPermission(requestCode, permission);
    }

    /** True once per new path list of the track (true: voice). */
    public boolean hasNewPaths(boolean voice) {
        int i = voice ? 0 : 1;
        boolean fresh = newPaths[i];
        newPaths[i] = false;
        return fresh;
    }

    /** After paths could not be opened, the editor has no tracks. */
    public void resetTracks() {
        if (voiceTrack != null) voiceTrack.release();
        if (musicTrack != null) musicTrack.release();
        voiceTrack = null;
        musicTrack = null;
        voicePaths.clear();
        musicPaths.clear();
    }

    /** Left and top of child inside parent, in pixels. */
    public kotlin.Pair<Integer, Integer> relativePosition(View parent, View child) {
        int[] p = new int[2], c = new int[2];
        parent.getLocationOnScreen(p);
        child.getLocationOnScreen(c);
        return new kotlin.Pair<>(c[0] - p[0], c[1] - p[1]);
    }

    /** Whether two tracks of the given height fit in half the screen. */
    public boolean fitsTrackHeight(int dimenRes) {
        return 2 * getResources().getDimensionPixelSize(dimenRes) <= screenSize.y / 2;
    }

    /** The playback position scrolls the tracks along. */
    public boolean isFollowPlaybackOn() {
        return true;
    }

    /** A track finished loading: the session is kept. */
    public void onTrackReady(boolean voice, boolean restored) {
        saveSession();
    }

    public void updateMenu() {
        invalidateOptionsMenu();
    }
}
