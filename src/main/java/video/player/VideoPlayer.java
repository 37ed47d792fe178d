/*
 * Control interface for a video player. Callers set headers, source, looping, start position, mute
 * and surface visibility, and attach progress, completion and error listeners. Playback is driven
 * with play, pause, seekTo, reset and release, and callers can query state, position, buffering,
 * duration and size. getMediaView returns the player's VideoPlayerView, and isUseTextureView
 * reports whether a TextureView is used.
 */
package video.player;

import java.util.Map;

import r2.PlayerConfig;

import u2.VideoSourceConfig;

public interface VideoPlayer {
    void setHeaders(Map<String, String> headers);

    void setProgressListener(PlaybackProgressListener listener);

    void setCompletionListener(PlaybackCompletionListener listener);

    void setErrorListener(PlaybackErrorListener listener);

    boolean isPlaying();

    int getState();

    void setAutoPlay(boolean autoPlay, int delay);

    boolean isPrepared();

    long getCurrentSize();

    long getCurrentPosition();

    long getBufferedPosition();

    long getDuration();

    int getVideoWidth();

    boolean isBuffering();

    boolean load(VideoSourceConfig config);

    void setLooping(boolean looping);

    void setStartPosition(long startPosition);

    boolean isMuted();

    void setMuted(boolean isMuted);

    VideoPlayerView getMediaView();

    void play();

    void pause();

    void reset();

    void setVolumeMuted(boolean muted);

    void setSurfaceVisible(boolean visible);

    void setSource(VideoSourceConfig config);

    void seekTo(long position);

    void setTimeShift(long timeShift);

    void release();

    void setFullScreen(boolean fullScreen);

    PlayerConfig getPlayerConfig();

    boolean isUseTextureView();
}
