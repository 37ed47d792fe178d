/*
 * Maps the current media store cursor row to a Song, and wraps MediaCodecList lookups and
 * fixed-size thread pools in small instance methods. trackFromCursor is static and needs a cursor
 * already positioned on a row. The instance methods read no fields.
 */
package app.music;

import android.database.Cursor;
import kotlin.jvm.internal.Intrinsics;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.pellania.addmusictovoice.MainActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.audio.Song;

/**
 * trackFromCursor turns a media store row into a list item; the codec and executor helpers that
 * served library code are kept as they were. kind is 20 by default and 13 for the one-argument
 * constructor.
 */
public final class TrackCodecHelper {
    public final int kind;

    public TrackCodecHelper() {
        this.kind = 20;
    }

    // Builds a track from the current cursor row; null when the row has no file path.
    public static Song trackFromCursor(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the projection lacks a
        // column, so the cursor must include _data, the title column, artist and _id.
        String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        if (path == null) {
            return null;
        }
        String title = cursor.getString(cursor.getColumnIndexOrThrow(MainActivity.titleColumn));
        if (title != null) {
            // Only the last dot is cut, so "Mix.v2.mp3" becomes "Mix.v2", and a title without a
            // dot stays whole.
            int dotIndex = title.lastIndexOf(".");
            if (dotIndex != -1) {
                title = title.substring(0, dotIndex);
                Intrinsics.checkNotNullExpressionValue(title, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            }
        } else {
            title = "";
        }
        cursor.getString(cursor.getColumnIndexOrThrow("artist"));
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        // With no dot, lastIndexOf gives -1 and the substring starts at 0, so the whole path is
        // returned; "/music/a.mp3" gives "mp3".
        String extension = path.substring(path.lastIndexOf(".") + 1);
        Intrinsics.checkNotNullExpressionValue(extension, "this as java.lang.String).substring(startIndex)");
        return new Song(title, extension, path, id, true);
    }

    /**
     * True only for the exact pair "secure-playback" and "video/avc".
     */
    public final boolean a(String str, String str2, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return "secure-playback".equals(str) && "video/avc".equals(str2);
    }

    public final boolean b(String str, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return false;
    }

    public final ExecutorService zaa(ThreadFactory threadFactory, int priority) {
        return zac(1, threadFactory, 1);
    }

    public final ExecutorService zab(int threads, int priority) {
        // Returns a four-thread pool built on the default thread factory.
        return zac(4, Executors.defaultThreadFactory(), 2);
    }

    public final ExecutorService zac(int threads, ThreadFactory threadFactory, int priority) {
        // Core and maximum sizes match and the queue is unbounded, so extra tasks wait in the
        // queue instead of starting more threads.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
        // Lets even core threads exit after 60 idle seconds, so an unused pool holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // The wrapper hides the ThreadPoolExecutor, so callers cannot cast back and resize the
        // pool.
        return Executors.unconfigurableExecutorService(threadPoolExecutor);
    }

    public final Object zza(JSONObject jSONObject) {
        return jSONObject;
    }

    /**
     * Valid indexes run from 0 to zza() minus 1.
     */
    public final MediaCodecInfo zzb(int index) {
        return MediaCodecList.getCodecInfoAt(index);
    }

    public final void zzg(long position) {
    }

    public final int zza() {
        return MediaCodecList.getCodecCount();
    }

    public final JSONObject zzb_3(Object obj) {
        // Throws ClassCastException when obj is not a JSONObject.
        return (JSONObject) obj;
    }

    public final boolean zze() {
        return false;
    }

    public TrackCodecHelper(int kind, Object arg) {
        this.kind = kind;
    }

    public TrackCodecHelper(Object arg) {
        this.kind = 13;
    }
}
