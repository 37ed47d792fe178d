/*
 * Base for helpers that use two shared slots in one of two modes. With a WindowDelegate owner,
 * handle holds the broadcast receiver registered on the delegate's context. With an operation and
 * a signal, handle holds the operation and owner the signal. Each method casts the slots to one
 * mode's types, so call it only on an instance built by the matching constructor.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.View;

import androidx.fragment.app.s1_2;

import kotlin.jvm.internal.Intrinsics;
import signals.OperationSignal;

public abstract class ReceiverRegistrar {

    public Object handle;

    public final Object owner;

    public ReceiverRegistrar(s1_2 operation, OperationSignal signal) {
        this.handle = operation;
        this.owner = signal;
    }

    public ReceiverRegistrar(WindowDelegate delegate) {
        this.owner = delegate;
    }

    public abstract IntentFilter getIntentFilterShowMusicPlayer();

    public abstract int getMode();

    public abstract void handleBroadcast();

    /**
     * Unregisters first, so repeated calls leave at most one registration and handle is null at
     * the check, which creates a new receiver for each registration. A null filter, or one with no
     * actions, leaves the registrar unregistered.
     */
    public final void getNameofIntent2() {
        unregister();
        IntentFilter intentFilterShowMusicPlayer = getIntentFilterShowMusicPlayer();
        if (intentFilterShowMusicPlayer != null && intentFilterShowMusicPlayer.countActions() != 0) {
            if (this.handle == null) {
                this.handle = new ActionReceiver((Object) this, 0);
            }
            ((WindowDelegate) this.owner).context.registerReceiver((BroadcastReceiver) this.handle, intentFilterShowMusicPlayer);
        }
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered. That is ignored, and handle is cleared either way.
     */
    public final void unregister() {
        if (this.handle != null) {
            try {
                ((WindowDelegate) this.owner).context.unregisterReceiver((BroadcastReceiver) this.handle);
            } catch (IllegalArgumentException unused) {
            }
            this.handle = null;
        }
    }

    /**
     * Only the removal that empties operation.e calls b(); a signal already removed or never added
     * changes nothing.
     */
    public final void completeSignal() {
        s1_2 operation = (s1_2) this.handle;
        OperationSignal signal = (OperationSignal) this.owner;
        operation.getClass();
        Intrinsics.checkNotNullParameter(signal, "signal");
        if (operation.e.remove(signal) && operation.e.isEmpty()) {
            operation.b();
        }
    }

    public final boolean isTransitionNoOp() {
        View view = ((s1_2) this.handle).c.K;
        Intrinsics.checkNotNullExpressionValue(view, "operation.fragment.mView");
        int viewState = Intrinsics.getViewState(view);
        int finalState = ((s1_2) this.handle).a_5;
        // This is a no-op unless one state is 2 and the two differ: view 1 with final 3 gives
        // true, view 2 with final 1 gives false.
        return viewState == finalState || !(viewState == 2 || finalState == 2);
    }
}
