/*
 * Coroutine body that builds the audio list for a MediaViewModel and posts it to the view model's
 * mediaList. It first scans a private app folder, "recordings" or "my_audios" depending on
 * mediaType, and then queries the MediaStore for audio in the app's public music folder. The
 * search query filters both sources. The folder scan runs under MediaViewModel.lock. The result is
 * delivered with postValue, so the body may run off the main thread.
 */
package app.audio;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.pellania.addmusictovoice.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import androidx.lifecycle.MutableLiveData;
import app.music.MediaFileReader;
import app.music.TrackCodecHelper;
import app.work.progress.DialogUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class AudioListLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MediaViewModel viewModel;

    public AudioListLoader(MediaViewModel mediaViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = mediaViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance bound to the given continuation and runs its body at once; the
        // scope argument is only cast, not used.
        return ((AudioListLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AudioListLoader(viewModel, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;

        // Rethrows if the resumed value carries a failure; the body has no suspension point, so it
        // always runs straight through to the post.
        kotlin.ResultKt.throwOnFailure(obj);

        List media_list = new ArrayList();

        MediaViewModel view_model = viewModel;

        File local_folder;
        // mediaType 1 selects the "recordings" folder and any other value selects "my_audios";
        // both fall back to the internal files directory when getExternalFilesDir returns null.
        if (view_model.mediaType == 1) { // recording
            Context context = view_model.getApplication();
            File external_files_dir = context.getExternalFilesDir(null);

            if (external_files_dir == null) {
                external_files_dir = context.getFilesDir();
            }

            local_folder = new File(external_files_dir, "recordings");

            // mkdir creates only the last path element and its result is not checked; if the
            // folder still does not exist, listFiles returns null and the scan is skipped.
            if (!local_folder.exists()) {
                local_folder.mkdir();
            }
        } else {
            Context context = view_model.getApplication();
            File external_files_dir = context.getExternalFilesDir(null);
            if (external_files_dir == null) {
                external_files_dir = context.getFilesDir();
            }
            local_folder = new File(external_files_dir, "my_audios");

            if (!local_folder.exists()) {
                local_folder.mkdir();
            }
        }

        // Holding the shared lock keeps this scan from overlapping any other code that
        // synchronizes on MediaViewModel.lock.
        synchronized (MediaViewModel.lock) {
            File[] children = local_folder.listFiles();

            if (children != null) {
                for (File child : children) {
                    boolean stk_lsw_enabled = MainActivity.sideSwipeLocked;

                    Song file_audio_item = MediaFileReader.fromPath(child.getAbsolutePath());
                    // Files that MediaFileReader cannot read come back null and are dropped. The
                    // title test is a case-insensitive substring match, and an empty query matches
                    // every title because contains("") is true.
                    if (file_audio_item != null && file_audio_item.title.toLowerCase(Locale.ROOT).contains(view_model.searchQuery.toLowerCase(Locale.ROOT))) {
                        media_list.add(file_audio_item);
                    }
                }
            }
        }

        view_model.getClass();
        Uri content_uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String selection;
        List string_list = new ArrayList();

        // On API 29 and later (SDK_INT > 28) rows are filtered by relative_path under the Music
        // directory; on older versions they are filtered by album name. Example: API 30 with
        // mediaType 1 gives "Music/Add Music to Voice/Recordings/".
        String DIRECTORY_MUSIC = Build.VERSION.SDK_INT > 28 ? Environment.DIRECTORY_MUSIC : null;

        String column_name;
        String folder_path;

        if (DIRECTORY_MUSIC != null) {
            column_name = "relative_path";
            if (view_model.mediaType == 1) {
                folder_path = Environment.DIRECTORY_MUSIC + "/Add Music to Voice/Recordings/";
            } else {
                folder_path = Environment.DIRECTORY_MUSIC + "/Add Music to Voice/";
            }
        } else {
            column_name = "album";
            if (view_model.mediaType == 1) { // recording
                folder_path = "AM2V recordings";
            } else {
                folder_path = "Add Music to Voice";
            }
        }

        String search_query = view_model.searchQuery;
        // With a non-empty query both the folder column and the title must match. The query is
        // lowercased and wrapped in % wildcards, so "Rain" becomes "%rain%". The folder value has
        // no wildcards, so LIKE has to match the whole column value.
        if (search_query != null && search_query.length() > 0) { // search mode
            String query = view_model.searchQuery;
            Intrinsics.checkNotNull(query);
            Locale locale = Locale.ROOT;

            Intrinsics.checkNotNullExpressionValue(locale, "ROOT");

            String current_search = query.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(current_search, "this as java.lang.String).toLowerCase(locale)");
            String pattern = "%" + current_search + "%";

            selection = "((" + column_name + " LIKE ?) AND (" + MainActivity.titleColumn + " LIKE ?))";
            string_list.add(folder_path);

            String search = pattern;
            Intrinsics.checkNotNull(search);
            string_list.add(search);
        } else { // non-search mode
            // Without a query only the folder condition applies, so every row in the app's folder
            // is returned.
            selection = "(" + column_name + " LIKE ?)";
            string_list.add(folder_path);
        }

        // The values are bound as selection arguments, so the query text is never spliced into the
        // SQL string.
        String[] selection_args = (String[]) string_list.toArray(new String[0]);

        // Rows come newest first by date_added. A null cursor leaves only the folder items in the
        // list.
        Cursor cursor = view_model.getApplication().getContentResolver().query(content_uri, MediaViewModel.projection, selection, selection_args, "date_added DESC");

        if (cursor != null) {
            view_model.getClass();
            String[] proj = MediaViewModel.projection;

            while (cursor.moveToNext()) {
                // Rows that TrackCodecHelper cannot turn into a Song are skipped; MediaStore rows
                // are appended after the folder items.
                Song media_audio_item = TrackCodecHelper.trackFromCursor(cursor);
                if (media_audio_item != null) {
                    media_list.add(media_audio_item);
                }
            }
            cursor.close();
        }

        MutableLiveData media_live_data = view_model.mediaList;
        Intrinsics.checkNotNull(media_live_data);
        // postValue hands the list to observers on the main thread later; checkNotNull throws if
        // mediaList is null.
        media_live_data.postValue(media_list);

        return Unit.INSTANCE;
    }
}
