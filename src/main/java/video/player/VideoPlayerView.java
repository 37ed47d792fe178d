/*
 * A PlayerComponent view for video. It exposes its Android View, binds a target with a weak
 * context reference and an autoplay flag, and toggles controls, the cover drawable and full
 * screen.
 */
package video.player;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

import t2.PlayerComponent;

public interface VideoPlayerView extends PlayerComponent {

    void setFullScreen(boolean fullScreen);

    void bindTarget(Object target, WeakReference contextRef, boolean autoPlay);

    View getMediaView();

    void showControls();

    void setCoverDrawable(Drawable drawable);

    void hideControls();
}
