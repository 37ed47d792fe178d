/*
 * Zero-argument callback that asks the main activity for the notification-posting permission on
 * behalf of a recording screen, passing the stored request code along. type decides which fragment
 * class target is cast to, so a target of the other class fails with ClassCastException. Below API
 * 33 it returns without asking, since the permission is only requested at runtime from that level.
 */
package app.ui;

import android.os.Build;

import com.pellania.addmusictovoice.fragments.RecordVoiceFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PostNotificationPermissionAction extends Lambda implements Function0 {
    // 0 asks from the record studio screen, anything else from the record voice screen.
    public final int type;
    public final MainBaseFragment target;
    public final int requestCode;

    public PostNotificationPermissionAction(MainBaseFragment fragment, int requestCode, int type) {
        super(0);
        this.type = type;
        this.target = fragment;
        this.requestCode = requestCode;
    }

    public final void runAction() {
        switch (this.type) {
            case 0: {
                if ((Build.VERSION.SDK_INT >= 33)) {
                    com.pellania.addmusictovoice.fragments.RecordStudioFragment recordStudioFragment = ((com.pellania.addmusictovoice.fragments.RecordStudioFragment) this.target);
                    recordStudioFragment.getMainActivity().requestPermission(this.requestCode, "android.permission.POST_NOTIFICATIONS");
                }
                break;
            }
            default: {
                if ((Build.VERSION.SDK_INT >= 33)) {
                    ((RecordVoiceFragment) this.target).getMainActivity().requestPermission(this.requestCode, "android.permission.POST_NOTIFICATIONS");
                }
                break;
            }
        }
    }

    @Override
    public Object invoke() {
        // Returning Unit lets Kotlin callers use this object as a Function0 with no result.
        runAction();
        return Unit.INSTANCE;
    }

}
