/*
 * Loads audio tracks from the media store for the UI, optionally filtered by searchText.
 * loadTracks registers a content observer on external audio once, then launches a SongLoadJob on
 * the IO dispatcher. The static helpers queryTracks and readTracks take the view model: the first
 * builds a filtered, name-sorted cursor for the internal or external source, and the second turns
 * its rows into AudioInfo objects. onCleared unregisters the observer.
 */
package app.audio;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import com.pellania.addmusictovoice.MainActivity;

import java.util.ArrayList;

public final class TrackLoaderViewModel extends AndroidViewModel {
    /**
     * readTracks looks up every column with getColumnIndexOrThrow, so each name it reads must be
     * listed here.
     */
    public static final String[] PROJECTION;
    /**
     * Only INTERNAL_SOURCE selects the internal URI in queryTracks; any other value,
     * EXTERNAL_SOURCE included, queries external storage.
     */
    public final int EXTERNAL_SOURCE;
    public MutableLiveData tracks;
    public MediaStoreObserver observer;
    /**
     * An empty or null value means no filter; queryTracks reads it at query time.
     */
    public String searchText;
    public final int INTERNAL_SOURCE;

    static {
        PROJECTION = new String[]{"_id", MainActivity.displayNameColumn, "_data", "artist", "album", "is_ringtone",
                "is_music", "is_alarm", "is_notification"};
    }

    public TrackLoaderViewModel(Application application) {
        super(application);
        this.EXTERNAL_SOURCE = 1;
        this.INTERNAL_SOURCE = 2;
        this.searchText = "";
    }

    /**
     * Consumes the cursor from its current position to the end and appends one AudioInfo per row,
     * each tagged with the internal flag. Rows whose _data path is null are skipped. The cursor is
     * not closed here.
     */
    public static final void readTracks(TrackLoaderViewModel trackLoaderViewModel, Cursor cursor, ArrayList<AudioInfo> tracks, boolean internal) {
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            if (path == null) {
                continue;
            }
            int titleIndex = cursor.getColumnIndexOrThrow(MainActivity.displayNameColumn);
            String title;
            // A null name gives an empty title. For "my.song.mp3" the last dot is at 7, leaving
            // "my.song"; a name without a dot is kept whole.
            if (cursor.getString(titleIndex) != null) {
                title = cursor.getString(titleIndex);
                // Strip the file extension from the title
                int dotIndex = title.lastIndexOf(".");
                if (dotIndex != -1) {
                    title = title.substring(0, dotIndex);
                }
            } else {
                title = "";
            }
            String artist = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
            String album = cursor.getString(cursor.getColumnIndexOrThrow("album"));
            boolean isRingtone = cursor.getInt(cursor.getColumnIndexOrThrow("is_ringtone")) > 0;
            cursor.getInt(cursor.getColumnIndexOrThrow("is_music"));
            boolean isAlarm = cursor.getInt(cursor.getColumnIndexOrThrow("is_alarm")) > 0;
            boolean isNotification = cursor.getInt(cursor.getColumnIndexOrThrow("is_notification")) > 0;
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            tracks.add(new AudioInfo(path, title, artist, album, isRingtone, isAlarm, isNotification, id, internal));
        }
    }

    public static final Cursor queryTracks(TrackLoaderViewModel trackLoaderViewModel, int source) {
        Uri contentUri;
        if (source == trackLoaderViewModel.INTERNAL_SOURCE) {
            contentUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        } else {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        ArrayList<String> selectionArgs = new ArrayList<>();
        String selection = null;
        String searchText = trackLoaderViewModel.searchText;
        // With search text "rock" the pattern is "%rock%", bound once per LIKE clause. That makes
        // four arguments above API 28 and three otherwise, matching the placeholders in selection.
        if (searchText != null && searchText.length() > 0) {
            String pattern = "%" + trackLoaderViewModel.searchText + "%";
            // The display name is only searched above API 28
            String displayNameClause = Build.VERSION.SDK_INT > 28 ? "(_display_name LIKE ?) OR " : "";
            selection = "(" + displayNameClause + " (TITLE LIKE ?) OR (ARTIST LIKE ?) OR (ALBUM LIKE ?))";
            if (displayNameClause.length() > 0) {
                selectionArgs.add(pattern);
            }
            selectionArgs.add(pattern);
            selectionArgs.add(pattern);
            selectionArgs.add(pattern);
        }
        // args is null when there is no search, matching the null selection; otherwise the list
        // order follows the order of the ? marks.
        String[] args = selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[0]);
        return trackLoaderViewModel.getApplication().getContentResolver().query(contentUri, PROJECTION, selection, args,
                MainActivity.displayNameColumn + " ASC");
    }

    @Override
    public final void onCleared() {
        if (this.observer != null) {
            ContentResolver contentResolver = getApplication().getContentResolver();
            contentResolver.unregisterContentObserver(this.observer);
        }
    }

    public final void loadTracks() {
        // The observer is registered only on the first call, so repeated loads don't stack
        // observers. It watches descendants of the external audio URI and is handed a main-looper
        // Handler.
        if (this.observer == null) {
            ContentResolver contentResolver = getApplication().getContentResolver();
            Uri externalContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            androidx.fragment.app.ChangeObserver onChange = new androidx.fragment.app.ChangeObserver(this, 6);
            Handler handler = new Handler(Looper.getMainLooper());
            MediaStoreObserver mediaStoreObserver = new MediaStoreObserver(onChange, handler, 1);
            contentResolver.registerContentObserver(externalContentUri, true, mediaStoreObserver);
            this.observer = mediaStoreObserver;
        }
        // Each call launches a new SongLoadJob in viewModelScope, so running jobs are cancelled
        // when the view model is cleared.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new SongLoadJob(this, null));
    }
}
