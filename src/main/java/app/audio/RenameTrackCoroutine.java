/*
 * Renames a Song inside a coroutine body and reports the outcome through a shared IntRef. create
 * copies the captured song, name, holder and activity into a fresh instance, and invoke runs it at
 * once. A song with mediaId -1 is renamed on disk. Any other song gets a MediaStore update of its
 * display name and title.
 */
package app.audio;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.pellania.addmusictovoice.MainActivity;
import storage.FileStorage;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

public final class RenameTrackCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Song item;
    public final String newName;
    public final Ref.IntRef resultHolder;
    public final MainActivity activity;

    public RenameTrackCoroutine(Song item, String newName, Ref.IntRef resultHolder, MainActivity activity, Continuation completion) {
        super(2, completion);
        this.item = item;
        this.newName = newName;
        this.resultHolder = resultHolder;
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RenameTrackCoroutine(item, newName, resultHolder, activity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((RenameTrackCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * resultHolder.element receives 1 or 0 for an on-disk rename. For a media store update it receives
     * the number of rows changed, with 0 on an exception.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        String extension = FileStorage.getExtension(item.path);
        if (item.mediaId == -1L) {
            // Files outside the media store are renamed on disk
            File file = new File(item.path);
            // The target is in the same folder, named from stripExtension(newName) plus the
            // original file's extension.
            File renamedFile = new File(file.getParentFile(), FileStorage.stripExtension(newName) + "." + extension);
            if (file.renameTo(renamedFile)) {
                resultHolder.element = 1;
                String absolutePath = renamedFile.getAbsolutePath();
                // The song's path changes only when renameTo succeeds, so it keeps pointing at a
                // file that exists.
                item.path = absolutePath;
            } else {
                resultHolder.element = 0;
            }
        } else {
            // The extension is appended only when supportsDisplayNameUpdate is true and newName
            // lacks it. With extension mp3, "Song" becomes "Song.mp3" and "Song.mp3" stays as it
            // is. When supportsDisplayNameUpdate is false, newName is used unchanged.
            String displayName = (!FileStorage.supportsDisplayNameUpdate() || newName.endsWith("." + extension)) ? newName : newName + "." + extension;
            long mediaId = item.mediaId;
            MainActivity mainActivity = activity;
            int updated = 0;
            ContentValues contentValues = new ContentValues();
            contentValues.put(MainActivity.displayNameColumn, displayName);
            contentValues.put(MainActivity.titleColumn, FileStorage.stripExtension(newName));
            // Addresses the single external audio row for this mediaId.
            Uri uriWithAppendedId = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId);
            try {
                updated = mainActivity.getContentResolver().update(uriWithAppendedId, contentValues, null, null);
            } catch (Exception unused) {
            }
            resultHolder.element = updated;
        }
        return Unit.INSTANCE;
    }
}
