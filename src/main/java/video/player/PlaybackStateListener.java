/*
 * Receives playback start, end, error, pause and time-range notifications for a video.
 */
package video.player;

public interface PlaybackStateListener {
    void onPlaybackRange(long startTime, long endTime);

    void onPlaybackStart();

    void onPlaybackError();

    void onPlaybackEnd();

    void onVideoAdPaused();
}
