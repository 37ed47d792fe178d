/*
 * Receives the playback position with buffer progress, buffered ranges, buffering updates and
 * completion.
 */
package video.player;

public interface PlaybackProgressListener {
    void onProgress(long position, int bufferProgress);

    void onProgressComplete();

    void onProgressRange(long startProgress, long endProgress);

    void onBufferProgress(long position, int bufferProgress);
}
