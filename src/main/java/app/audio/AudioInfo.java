/*
 * Immutable record of one audio entry: title, artist, album, data path, duration in milliseconds,
 * and flags for recording, favorite, local and validity.
 */
package app.audio;

public final class AudioInfo {
    public final boolean isValid;
    public final String title;
    public final String album;
    public final String artist;
    public final String dataPath;
    public final boolean isRecording;
    public final long durationMs;
    public final boolean isFavorite;
    public final boolean isLocal;

    /**
     * The parameter order differs from the field order: the three flags come before durationMs,
     * and isValid is last.
     */
    public AudioInfo(String title, String artist, String album, String dataPath, boolean isRec, boolean isFav, boolean isLoc, long durationMs, boolean isValid) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.dataPath = dataPath;
        this.isRecording = isRec;
        this.isFavorite = isFav;
        this.isLocal = isLoc;
        this.durationMs = durationMs;
        this.isValid = isValid;
    }
}
