/*
 * Forwards MediaStore change notifications to one callback and passes the selfChange flag through;
 * the Handler given at construction decides which thread onChange runs on.
 */
package app.audio;

import android.database.ContentObserver;
import android.os.Handler;

import kotlin.jvm.functions.Function1;

public final class MediaStoreObserver extends ContentObserver {
    public final int mode;
    public final Function1 callback;

    public MediaStoreObserver(androidx.fragment.app.ChangeObserver changeCallback, Handler handler, int mode) {
        super(handler);
        this.mode = mode;
        this.callback = changeCallback;
    }

    @Override
    public final void onChange(boolean selfChange) {
        int mode_ = mode;
        Function1 callback_ = callback;

        // Mode 0 checks the callback for null before invoking it; other modes invoke it directly.
        switch (mode_) {
            case 0:
                if (callback_ != null) {
                    callback_.invoke(selfChange);
                }
                return;
            default:
                callback_.invoke(selfChange);
        }
    }
}
