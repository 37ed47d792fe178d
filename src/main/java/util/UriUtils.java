/*
 * Maps document Uris of the external storage and media providers to file paths, and returns null
 * for anything else.
 */
package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public final class UriUtils {
    private UriUtils() {}

    /**
     * The file path behind a document Uri of the external storage or media providers, e.g.
     * "primary:Music/a.mp3" gives /storage/emulated/0/Music/a.mp3; null for any other Uri.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (!DocumentsContract.isDocumentUri(context, uri)) return null;
        // A limit of 2 splits only at the first colon, so "primary:a:b" keeps "a:b" as the path;
        // an id with no colon has length 1 and skips both branches.
        String[] id = DocumentsContract.getDocumentId(uri).split(":", 2);
        if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && id.length == 2 && "primary".equalsIgnoreCase(id[0])) {
            return Environment.getExternalStorageDirectory() + "/" + id[1];
        }
        if ("com.android.providers.media.documents".equals(uri.getAuthority()) && id.length == 2) {
            // Looks up the audio row whose _id is the part after the colon and returns the _data
            // column of the first match; try-with-resources closes the cursor, and an empty result
            // falls through to null.
            try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_data"}, "_id=?", new String[]{id[1]}, null)) {
                if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
            }
        }
        return null;
    }
}
