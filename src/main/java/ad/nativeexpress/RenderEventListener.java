/*
 * Listener for click events on a view carrying ClickInfo, and for render metrics.
 */
package ad.nativeexpress;

import android.view.View;

import l3.ClickInfo;

public interface RenderEventListener {
    void onClickEvent(View view, int key, ClickInfo value);

    void onMetrics(RenderMetrics metrics);
}
