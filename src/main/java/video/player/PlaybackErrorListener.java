/*
 * Receives playback errors with a code and retry count, and a notice when playback recovers.
 */
package video.player;

public interface PlaybackErrorListener {
    void onError(int errorCode, int retryCount);

    void onErrorRecovered();
}
