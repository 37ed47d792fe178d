/*
 * Adapts a Function1 callback into a click listener by passing the clicked view to that callback.
 */
package app.dialogs;

import android.view.View;

import androidx.fragment.app.ChangeObserver;

import kotlin.jvm.functions.Function1;

public final class InvokeClickListener implements View.OnClickListener {
    public final int mode;
    public final Function1 callback;

    public InvokeClickListener(int mode, ChangeObserver callback) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        Function1 callback = this.callback;
        // Both branches invoke the callback with the view, so every mode value gives the same
        // behaviour.
        switch (mode) {
            case 0: {
                callback.invoke(view);
                return;
            }
            default: {
                callback.invoke(view);
                return;
            }
        }
    }
}
