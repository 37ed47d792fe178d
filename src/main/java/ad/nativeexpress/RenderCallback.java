/*
 * Receives render status codes and, on success, the rendered view with its metrics.
 */
package ad.nativeexpress;

import android.view.View;

public interface RenderCallback {
    void onRenderStatus(int status);

    void onRenderSuccess(View view, RenderMetrics metrics);
}
