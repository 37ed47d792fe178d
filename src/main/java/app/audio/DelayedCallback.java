/*
 * Runs one of a PurchaseManager's result callbacks: kind 0 invokes onSuccess and any other kind
 * invokes onFailure. The callback is read from the owner when run() executes, not at construction,
 * so whatever is set at that moment is what runs; a null callback does nothing.
 */
package app.audio;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public final class DelayedCallback implements Runnable {

    public final int kind;
    public final PurchaseManager owner;

    @Override
    public final void run() {
        int kind = this.kind;
        PurchaseManager owner = this.owner;
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Function0 action = owner.onSuccess;
                if(action != null) action.invoke();
                return;
            }

            default: {
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Function0 action2 = owner.onFailure;
                if(action2 != null) action2.invoke();
                return;
            }
        }
    }

    public DelayedCallback(PurchaseManager owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

}
