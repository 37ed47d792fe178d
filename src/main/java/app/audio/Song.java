/*
 * Models one audio track, which is either a MediaStore entry identified by mediaId on the external
 * or internal volume, or a file path. It also holds a mutable selected flag. getMediaUri builds a
 * content Uri when mediaId is set and a file Uri otherwise. getFileUri prefers a FileProvider Uri
 * for files in app storage, and getPlayableUri chooses between the two.
 */
package app.audio;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import kotlin.jvm.internal.Intrinsics;
import storage.FileStorage;

import java.io.File;

public final class Song {
    public final String title;
    public final String album;
    public String path;
    public final long mediaId;
    public final boolean isExternal;
    public boolean selected;
    /** For a file of the app's folders: its duration and MIME type as the details show them (MediaFileReader.fromPath). */
    public String duration, mimeType;

    /**
     * A mediaId of -1 means there is no MediaStore entry, and the Uri methods then fall back to
     * the path. title and path are checked for null; album is not.
     */
    public Song(String title,
                String album,
                String path,
                long mediaId,
                boolean isExternal) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(path, "path");
        this.selected = false;
        this.title = title;
        this.album = album;
        this.path = path;
        this.mediaId = mediaId;
        this.isExternal = isExternal;
    }

    public final Uri getFileUri(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Uri uri;
        if (FileStorage.isInAppStorage(context, new File(this.path))) {
            // API 23 and below get a plain file Uri. Newer releases reject sharing file Uris
            // between apps, so they use a content Uri under the authority made from the package
            // name plus .fileprovider.
            if (Build.VERSION.SDK_INT <= 23) {
                uri = Uri.fromFile(new File(this.path));
            } else {
                try {
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(this.path));
                } catch (Exception e) {
                    uri = getMediaUri();
                }
            }
            Intrinsics.checkNotNull(uri);
        } else {
            uri = getMediaUri();
        }
        return uri;
    }

    public final Uri getPlayableUri(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Example: mediaId 42 gives the MediaStore Uri whatever the path. mediaId -1 with a path
        // in app storage gives getFileUri's result. Otherwise getMediaUri is used, and with -1 it
        // gives a file Uri.
        return this.mediaId != -1 ? getMediaUri() : (FileStorage.isInAppStorage(context, new File(this.path)) ? getFileUri(context) : getMediaUri());
    }

    public final Uri getMediaUri() {
        if (this.mediaId != -1) {
            // Example: mediaId 42 with isExternal true gives the external audio content Uri with
            // /42 appended.
            Uri uri = ContentUris.withAppendedId(
                    this.isExternal ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                    this.mediaId);
            Intrinsics.checkNotNull(uri);
            return uri;
        }
        Uri uri = Uri.fromFile(new File(this.path));
        Intrinsics.checkNotNullExpressionValue(uri, "fromFile(...)");
        return uri;
    }
}
