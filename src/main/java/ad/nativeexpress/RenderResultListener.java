/*
 * Final outcome listener that receives an error code on failure, or the view and metrics on
 * success.
 */
package ad.nativeexpress;

public interface RenderResultListener {
    void onRenderFailed(int errorCode);

    void onRenderSuccess(RenderView renderView, RenderMetrics renderMetrics);
}
