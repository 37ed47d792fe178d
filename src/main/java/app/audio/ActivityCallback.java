/*
 * One Kotlin function object whose work is picked by the kind given at construction. Kind 0 shows
 * an int as wait progress on the UI thread, and kind 1 hands an ActionItem to the activity's
 * pending callback. Kind 2 reports a granted permission to the current fragment, and any other
 * kind reports a denied one.
 */
package app.audio;

import com.pellania.addmusictovoice.MainActivity;
import app.ui.MainBaseFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ActivityCallback extends Lambda implements Function1 {
    public final int kind;
    public final MainActivity activity;

    public ActivityCallback(MainActivity activity, int kind) {
        super(1);
        this.kind = kind;
        this.activity = activity;
    }

    public final void handleValue(int value) {
        switch (kind) {
            // The update goes through runOnUiThread, so the progress change runs on the UI thread
            // whatever thread invoke is called from.
            case 0: activity.runOnUiThread(() -> activity.setPleaseWaitProgress(value)); return;
            case 2: {
                MainBaseFragment main = activity.currentFragment;
                if (main != null) {
                    main.onPermissionGranted(value);
                }
                return;
            }
            default: {
                MainBaseFragment main = activity.currentFragment;
                if (main != null) {
                    main.onPermissionDenied(value);
                }
                return;
            }
        }
    }

    @Override
    public final Object invoke(Object p0) {
        switch (kind) {
            case 0: handleValue(((Number) p0).intValue()); return Unit.INSTANCE;
            case 1: {
                ActionItem item = (ActionItem) p0;
                // When no callback is pending, the item is dropped.
                Function1 cb = activity.pendingCallback;
                if (cb != null) {
                    cb.invoke(item);
                }
                return Unit.INSTANCE;
            }
            case 2: handleValue(((Number) p0).intValue()); return Unit.INSTANCE;
            default: handleValue(((Number) p0).intValue()); return Unit.INSTANCE;
        }
    }
}
