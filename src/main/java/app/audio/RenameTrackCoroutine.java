package app.audio;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.android.gms.internal.ads.j4_2;
import com.pellania.addmusictovoice.MainActivity;
import storage.FileStorage;

import java.io.File;

public final class RenameTrackCoroutine extends j8.f_2 implements o8.p_2 {
    public final Song item;
    public final String newName;
    public final p8.m_2 resultHolder;
    public final MainActivity activity;

    public RenameTrackCoroutine(Song item, String newName, p8.m_2 resultHolder, MainActivity activity, h8.e_2 completion) {
        super(completion);
        this.item = item;
        this.newName = newName;
        this.resultHolder = resultHolder;
        this.activity = activity;
    }

    @Override
    public final h8.e_2 b(Object value, h8.e_2 completion) {
        return new RenameTrackCoroutine(item, newName, resultHolder, activity, completion);
    }

    @Override
    public final Object g(Object scope, Object completion) {
        return ((RenameTrackCoroutine) b((x8.s_2) scope, (h8.e_2) completion)).h(e8.j_2.a);
    }

    /**
     * resultHolder.c receives 1 or 0 for an on-disk rename. For a media store update it receives
     * the number of rows changed, with 0 on an exception.
     */
    @Override
    public final Object h(Object result) {
        m2.f_2.g0(result);
        String extension = FileStorage.getExtension(item.path);
        if (item.mediaId == -1L) {
            // Files outside the media store are renamed on disk
            File file = new File(item.path);
            // The new file keeps the directory of the old one and uses the old file's extension.
            File file2 = new File(file.getParentFile(), j4_2.k(FileStorage.stripExtension(newName), ".", extension));
            if (file.renameTo(file2)) {
                resultHolder.c = 1;
                String absolutePath = file2.getAbsolutePath();
                // item.path changes only when the rename succeeds.
                item.path = absolutePath;
            } else {
                resultHolder.c = 0;
            }
        } else {
            // newName is used as given when supportsDisplayNameUpdate() is false or the check
            // against "." plus the extension passes. Otherwise the extension is joined on.
            String str = (!FileStorage.supportsDisplayNameUpdate() || w8.h_2.Y(newName, "." + extension)) ? newName : j4_2.k(newName, ".", extension);
            long mediaId = item.mediaId;
            MainActivity mainActivity = activity;
            int updated = 0;
            ContentValues contentValues = new ContentValues();
            contentValues.put(MainActivity.MAIN_ACTIVITY_CLASS, str);
            // The update always targets the external media URI, whatever the track's source.
            Uri uriWithAppendedId = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId);
            try {
                updated = mainActivity.getContentResolver().update(uriWithAppendedId, contentValues, null, null);
            } catch (Exception unused) {
            }
            resultHolder.c = updated;
        }
        return e8.j_2.a;
    }
}
