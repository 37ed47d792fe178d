// Stand-in for Android's media provider (authority "media"), which is part of the host and absent
// under Robolectric. Audio rows live in SQLite and are served at content://media/<volume>/audio/media
// and .../<id>, where the volume is internal, external or external_primary (one set of rows with
// external). Register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package stubs;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume_name TEXT,"
                        + " _display_name TEXT, title TEXT, artist TEXT, album TEXT, album_id INTEGER,"
                        + " duration INTEGER, _data TEXT, relative_path TEXT, mime_type TEXT, date_added INTEGER,"
                        + " _size INTEGER, is_pending INTEGER DEFAULT 0, owner_package_name TEXT,"
                        + " is_music INTEGER DEFAULT 1, is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
                        + " is_notification INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    // The rows' volume: "internal", or "external" for every external volume name.
    private static String volume(Uri uri) {
        List<String> s = uri.getPathSegments();
        if (s.size() < 3 || s.size() > 4 || !s.get(1).equals("audio") || !s.get(2).equals("media")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return s.get(0).equals("internal") ? "internal" : "external";
    }

    private static boolean isItem(Uri uri) {
        return uri.getPathSegments().size() == 4;
    }

    // The caller's selection narrowed to the URI's volume (and row); values stay SQL parameters.
    private static String where(Uri uri, String selection) {
        String w = "volume_name = ?" + (isItem(uri) ? " AND _id = ?" : "");
        return selection == null || selection.isEmpty() ? w : w + " AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        List<String> a = new ArrayList<>();
        a.add(volume(uri));
        if (isItem(uri)) a.add(uri.getLastPathSegment());
        if (selectionArgs != null) a.addAll(Arrays.asList(selectionArgs));
        return a.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query("audio", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    // As the real provider does: the title defaults to the display name less its extension, the
    // date to now, and _data to a file under the app's external files dir.
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (isItem(uri)) throw new IllegalArgumentException("Insert into item URI " + uri);
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        v.put("volume_name", volume(uri));
        String name = v.getAsString("_display_name");
        if (name == null) name = "audio_" + System.currentTimeMillis();
        if (v.getAsString("title") == null) v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        if (v.get("date_added") == null) v.put("date_added", System.currentTimeMillis() / 1000);
        if (v.getAsString("_data") == null || v.getAsString("_data").isEmpty()) {
            String dir = v.getAsString("relative_path");
            v.put("_data", new File(new File(getContext().getExternalFilesDir(null), dir == null ? "" : dir), name).getPath());
        }
        long id = helper.getWritableDatabase().insert("audio", null, v);
        if (id < 0) return null;
        Uri row = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().update("audio", values, where(uri, selection), args(uri, selectionArgs));
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    // Deleting a row deletes its file too, as on a device.
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor c = query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            while (c.moveToNext()) if (c.getString(0) != null) new File(c.getString(0)).delete();
        }
        int n = helper.getWritableDatabase().delete("audio", where(uri, selection), args(uri, selectionArgs));
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    private String column(Uri uri, String column) {
        try (Cursor c = query(uri, new String[]{column}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return isItem(uri) ? column(uri, "mime_type") : "vnd.android.cursor.dir/audio";
    }

    // Opens the row's _data file; a write mode creates it (and its folders).
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = isItem(uri) ? column(uri, "_data") : null;
        if (path == null) throw new FileNotFoundException("No file for " + uri);
        File file = new File(path);
        if (!mode.equals("r")) file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    // MediaStore.createWriteRequest / createDeleteRequest: the answer is a PendingIntent for the
    // consent screen; a delete request deletes its rows, the user's consent taken as given.
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (method.equals("create_delete_request")) {
            ClipData clip = extras.getParcelable("clip_data");
            for (int i = 0; i < clip.getItemCount(); i++) delete(clip.getItemAt(i).getUri(), null, null);
        }
        Bundle b = new Bundle();
        b.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        return b;
    }
}
