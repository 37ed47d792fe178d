package app.music;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import androidx.work.WorkManager;

import com.pellania.addmusictovoice.MainActivity;

import java.io.File;
import java.util.List;

import app.audio.AudioRenderer;
import app.audio.Song;
import app.audio.TrackSpec;

/**
 * Static helpers between the app and the native engine: the open sources, the offset of the
 * music against the voice, the volumes, and the created-audio work.
 * Reel 0 is the voice, reel 1 the music. MainActivity.reelOffsets[r] delays reel r in the mix, in
 * frames: offsets[0] is the music's extra offset, the music frame that plays with the voice's
 * first one.
 */
public final class MediaFileReader {
    private MediaFileReader() {
    }

    /**
     * Opens the voice and music files in the engine; reels[i] tells the reel of paths[i]. Returns
     * false when any given path fails to open, true when all open or none is given.
     */
    public static boolean openTracks(List<TrackSpec> voicePaths, List<TrackSpec> musicPaths) {
        int n = voicePaths.size() + musicPaths.size();
        String[] paths = new String[n];
        int[] reels = new int[n];
        int i = 0;
        for (TrackSpec t : voicePaths) {
            paths[i] = t.path;
            reels[i++] = 0;
        }
        for (TrackSpec t : musicPaths) {
            paths[i] = t.path;
            reels[i++] = 1;
        }
        return AudioRenderer.jni.setAudioSources(paths, reels) == n;
    }

    public static void setPaths(List<TrackSpec> voicePaths, List<TrackSpec> musicPaths) {
        openTracks(voicePaths, musicPaths);
    }

    public static void setReelOffsets(int first, int second) {
        MainActivity.reelOffsets[0] = first;
        MainActivity.reelOffsets[1] = second;
    }

    public static void setTrackOffset(int index, int samples) {
        MainActivity.reelOffsets[index] = samples;
    }

    public static void notifyChange(int index, int samples) {
        setTrackOffset(index, samples);
    }

    public static void log(int index, int samples) {
        setTrackOffset(index, samples);
    }

    /** A new track is loaded into the reel: its offset starts at 0. */
    public static void notifyLoad(int index) {
        setTrackOffset(index, 0);
    }

    /** Moves the engine's play position of the source to the sample. */
    public static void seek(int source, int sample) {
        AudioRenderer.jni.seekAudioSample(sample, source, MainActivity.reelOffsets);
    }

    /** The balance, from -15 (voice only) to 15 (music only). */
    public static void setProportionVolume(int proportion) {
        MainActivity.proportionVolume = proportion;
        AudioRenderer.jni.updateVolumeProportion(proportion / 15.0f);
    }

    /** Volume of the reel, 1 for 100 %. */
    public static float getTrackVolume(int reel) {
        return (reel == 0 ? MainActivity.voiceVolume : MainActivity.musicVolume) / 100.0f;
    }

    /** Scale of the reel's waveform heights: its volume. */
    public static float getAmplitudeFactor(int reel) {
        return getTrackVolume(reel);
    }

    /** The editor's tracks stop playing. */
    public static void resetPlayer(MainActivity activity) {
        if (activity.voiceTrack != null) activity.voiceTrack.pause();
        if (activity.musicTrack != null) activity.musicTrack.pause();
    }

    public static void cancelWork(Context context, String tag) {
        WorkManager.getInstance(context).cancelAllWorkByTag(tag);
    }

    /** A cancelled render leaves no created audio. */
    public static void handleCancelledRender(Context context) {
        MainActivity.pendingUri = null;
    }

    /** Lists that read the media store reload. */
    public static void refresh(Context context) {
        context.getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
    }

    /** A file of the app's own folders as a list item, with its duration and MIME type, or null when it is not a file. */
    public static Song fromPath(String path) {
        File file = new File(path);
        if (!file.isFile()) return null;
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String title = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot >= 0 ? name.substring(dot + 1) : "";
        Song song = new Song(title, extension, path, -1, false);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            song.mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            song.duration = DateUtils.formatElapsedTime(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
        } catch (Exception e) {
            // Not a readable audio file: the rest of its details stay blank.
        }
        return song;
    }
}
