/*
 * Callbacks that pass the VideoPlayerView first. They cover player state changes, surface and
 * surface-texture lifecycle, buffering changes, and attach, detach, touch, click, long-press,
 * release and layout events on a child view.
 */
package video.player;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.View;

public interface PlayerEventListener {
    void onState(VideoPlayerView playerView, int state);

    void onSurfaceCreated(VideoPlayerView playerView, SurfaceHolder holder);

    void onSurfaceChanged(VideoPlayerView playerView, SurfaceHolder holder, int format, int width, int height);

    void onSurfaceDestroyed(VideoPlayerView playerView, SurfaceHolder holder);

    void onSurfaceTextureAvailable(VideoPlayerView playerView, SurfaceTexture surface);

    void onSurfaceTextureDestroyed(VideoPlayerView playerView, SurfaceTexture surface);

    void onBufferChanged(VideoPlayerView playerView, int buffering);

    /**
     * Unlike onState, this callback also carries playWhenReady with the new state.
     */
    void onStateChanged(VideoPlayerView playerView, int state, boolean playWhenReady);

    void onViewDetached(VideoPlayerView playerView, View view);

    void onViewLongPressed(VideoPlayerView playerView, View view);

    void onViewAttached(VideoPlayerView playerView, View view);

    void onViewReleased(VideoPlayerView playerView, View view);

    void onViewTouched(VideoPlayerView playerView, View view);

    void onViewClicked(VideoPlayerView playerView, View view);

    /**
     * visible and removed report the child view's layout status along with the change.
     */
    void onViewLayoutChanged(VideoPlayerView playerView, View view, boolean visible, boolean removed);
}
