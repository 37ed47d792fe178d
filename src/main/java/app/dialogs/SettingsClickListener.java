/*
 * Handles clicks for SettingsDialog, with one instance per role chosen by kind. Kind 0 closes the
 * dialog and passes the ask_to_sync and check_headphones states to onSettingsChanged. Any other
 * kind passes the clicked checkbox's new state to onSyncChanged.
 */
package app.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SixViewBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final SettingsDialog owner;

    public SettingsClickListener(SettingsDialog dialog, int kind) {
        this.kind = kind;
        this.owner = dialog;
    }

    // kind 0 handles the OK button; any other kind handles a checkbox toggle.
    @Override
    public final void onClick(View v) {
        int kind = this.kind;
        SettingsDialog dialog = this.owner;
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                // The checkboxes are read after dismiss(), and checkNotNull guards each read of
                // binding.
                dialog.dismiss();
                Function2 onSettingsChanged = dialog.onSettingsChanged;
                if (onSettingsChanged != null) {
                    SixViewBinding binding = dialog.binding;
                    Intrinsics.checkNotNull(binding);
                    Boolean askToSync = ((CheckBox) binding.third).isChecked();
                    SixViewBinding binding2 = dialog.binding;
                    Intrinsics.checkNotNull(binding2);
                    // Arguments go as (askToSync, checkHeadphones), because SettingsDialog builds
                    // the binding with ask_to_sync in third and check_headphones in second.
                    // lock_side_swipe is not passed here.
                    onSettingsChanged.invoke(askToSync, ((CheckBox) binding2.second).isChecked());
                }
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                // A click on any view that is not a CheckBox does nothing.
                CompoundButton button = v instanceof CheckBox ? (CheckBox) v : null;
                if (button != null) {
                    Function1 onSyncChanged = dialog.onSyncChanged;
                    if (onSyncChanged != null) {
                        onSyncChanged.invoke(Boolean.valueOf(button.isChecked()));
                    }
                }
                return;
            }
        }
    }
}
