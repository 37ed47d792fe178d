/*
 * Callback that receives a clicked view, an int type and its ClickInfo.
 */
package ad.nativeexpress;

import android.view.View;

import l3.ClickInfo;

public interface ClickCallback {
    void onClick(View view, int type, ClickInfo clickInfo);
}
