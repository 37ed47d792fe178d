/*
 * Renderer that wraps a BaseRenderer view. render notifies the config listener's onRenderEnd, then
 * installs a StaticRenderRunnable, holding this renderer and the request, as the view's render
 * callback. onStart, onPause and release do nothing.
 */
package ad.nativeexpress;

import android.content.Context;

import x4.StaticRenderRunnable;

public final class StaticRenderer implements Renderer {
    public final Context context;
    public final BaseRenderer renderView;
    public final RenderConfig renderConfig;

    public StaticRenderer(Context context, RenderConfig renderConfig, com.bytedance.sdk.openadsdk.core.nativeexpress.n_2 nativeRenderer) {
        this.context = context;
        this.renderView = nativeRenderer;
        this.renderConfig = renderConfig;
    }

    @Override // ad.nativeexpress.Renderer
    public final void onStart() {
    }

    @Override // ad.nativeexpress.Renderer
    public final void onPause() {
    }

    @Override // ad.nativeexpress.Renderer
    public final void release() {
    }

    @Override // ad.nativeexpress.Renderer
    public final void render(RenderRequest renderRequest) {
        // The config must carry a non-null listener. It is notified before the callback is
        // installed on the view.
        this.renderConfig.listener.onRenderEnd();
        this.renderView.setRenderCallback(new StaticRenderRunnable(this, renderRequest, 3));
    }
}
