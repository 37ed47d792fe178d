/*
 * A rendered view that exposes its type, its Android View and a render callback.
 */
package ad.nativeexpress;

import android.view.View;

public interface RenderView {
    int getRenderType();

    View getView();

    void setRenderCallback(RenderCallback renderCallback);
}
