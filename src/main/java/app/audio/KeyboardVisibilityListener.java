/*
 * Keeps MainActivity.isKeyboardShown current by comparing the window's visible height with the
 * stored screen height on every layout pass. drawer and screenSize must be set before the first
 * pass, or it throws.
 */
package app.audio;

import android.graphics.Point;
import kotlin.jvm.internal.Intrinsics;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.pellania.addmusictovoice.MainActivity;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MainActivity activity;

    public KeyboardVisibilityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        if (MainActivity.sideSwipeLocked) {
        }
        MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        View view = activity.drawer;
        if (view != null) {
            Rect rect = activity.tempRect;
            // The activity's tempRect is reused on each pass instead of allocating a new Rect.
            view.getWindowVisibleDisplayFrame(rect);
            Point point = activity.screenSize;
            if (point != null) {
                // More than 256 hidden pixels counts as a keyboard. With a screen 2000 tall, a
                // visible frame of 1200 leaves 800, so the result is true; a frame of 1900 leaves
                // 100, so it is false.
                activity.isKeyboardShown = (boolean) (point.y - rect.height() > 256);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("screenSize");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("drawer");
            throw null;
        }
    }
}
