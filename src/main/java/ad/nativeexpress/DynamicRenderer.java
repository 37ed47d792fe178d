/*
 * Renderer that hands drawing to a RenderHost. The constructor stores the host and registers the
 * click callback on it. render reports state 3 to the config's listener, then starts the host with
 * a RenderRunnable that carries this renderer and the request. onStart and onPause do nothing, and
 * release destroys the host.
 */
package ad.nativeexpress;

import android.content.Context;

import com.bytedance.sdk.component.adexpress.dynamic.dynamicview.DynamicRootView;
import com.bytedance.sdk.component.adexpress.theme.ThemeStatusBroadcastReceiver;

import m4.RenderRunnable;

import o3.RenderHost;

import q3.DynamicRenderParams;

public final class DynamicRenderer implements Renderer {
    public final Context context;
    public final RenderConfig renderConfig;
    public final RenderHost renderView;
    /**
     * Always 3, because the constructor sets it and nothing changes it afterward.
     */
    public final int state;

    public DynamicRenderer(Context context, RenderConfig renderConfig, ThemeStatusBroadcastReceiver themeStatusBroadcastReceiver, boolean flag, DynamicRenderParams renderParams, ClickCallback clickCallback, com.bytedance.sdk.openadsdk.core.d0.a.a_2 extra, com.bytedance.sdk.openadsdk.core.nativeexpress.d_2 dynamicView) {
        this.context = context;
        this.renderConfig = renderConfig;
        this.renderView = dynamicView;
        // The host receives the click callback before it is stored, so a null dynamicView fails
        // here in the constructor.
        dynamicView.a(clickCallback);
        this.state = 3;
    }

    @Override // ad.nativeexpress.Renderer
    public final void onStart() {
    }

    @Override // ad.nativeexpress.Renderer
    public final void onPause() {
    }

    public final DynamicRootView getRootView() {
        RenderHost renderHost = this.renderView;
        if (renderHost != null) {
            return renderHost.getDynamicRootView();
        }
        return null;
    }

    @Override // ad.nativeexpress.Renderer
    public final void release() {
        RenderHost renderHost = this.renderView;
        if (renderHost != null) {
            renderHost.destroy();
        }
    }

    @Override // ad.nativeexpress.Renderer
    public final void render(RenderRequest renderRequest) {
        // The config must carry a non-null listener. The state is reported before the host starts
        // rendering.
        this.renderConfig.listener.onStateChanged(this.state);
        this.renderView.startRender(new RenderRunnable(3, this, renderRequest));
    }
}
