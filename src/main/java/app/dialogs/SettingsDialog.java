/*
 * Shows three settings checkboxes and an OK button. The caller sets askToSync, checkHeadphones,
 * lockSideSwipe and the two callbacks before the view is created. onViewCreated copies the flags
 * into the checkboxes, reports lock_side_swipe toggles at once through a kind-1
 * SettingsClickListener, and reports the other two boxes on OK through a kind-0 one. No code here
 * writes the checkbox states back into the flags.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SixViewBinding;

import androidx.fragment.app.DialogFragment;

import com.pellania.addmusictovoice.R;
import eventloop.ViewFinder;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsDialog extends DialogFragment {

    public boolean askToSync;

    public boolean checkHeadphones;

    public boolean lockSideSwipe;

    public SixViewBinding binding;

    public Function1 onSyncChanged;

    public Function2 onSettingsChanged;


    public SettingsDialog() {
        // lockSideSwipe starts true while the other two flags start false, so an unconfigured
        // dialog shows only that box ticked.
        this.lockSideSwipe = true;
    }

    public static final int REQUEST_CODE = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.diag_settings, container, false);
        int missingId = R.id.ask_to_sync;
        CheckBox checkBox = (CheckBox) ViewFinder.findChildViewById(R.id.ask_to_sync, inflate);
        if (checkBox != null) {
            missingId = R.id.check_headphones;
            CheckBox checkBox2 = (CheckBox) ViewFinder.findChildViewById(R.id.check_headphones, inflate);
            if (checkBox2 != null) {
                missingId = R.id.lock_side_swipe;
                CheckBox checkBox3 = (CheckBox) ViewFinder.findChildViewById(R.id.lock_side_swipe, inflate);
                if (checkBox3 != null) {
                    LinearLayout mainLayout = (LinearLayout) inflate;
                    missingId = R.id.ok;
                    Button button = (Button) ViewFinder.findChildViewById(R.id.ok, inflate);
                    if (button != null) {
                        // Slot order differs from lookup order: second is check_headphones, third
                        // ask_to_sync, fourth lock_side_swipe, fifth the root and sixth ok.
                        // SettingsClickListener reads the same slots.
                        SixViewBinding binding = new SixViewBinding(mainLayout, checkBox2, checkBox, checkBox3, mainLayout, button);
                        this.binding = binding;
                        LinearLayout mainLayout2 = (LinearLayout) binding.fifth;
                        Intrinsics.checkNotNullExpressionValue(mainLayout2, "mainLayout");
                        return mainLayout2;
                    }
                }
            }
        }
        String resourceName = inflate.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(v, "view");
        super.onViewCreated(v, savedInstanceState);
        // Without onSettingsChanged the dialog dismisses itself before any checkbox is set, and
        // onSyncChanged alone does not keep it open.
        if (this.onSettingsChanged == null) {
            dismiss();
            return;
        }
        SixViewBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        ((CheckBox) binding.third).setChecked(this.askToSync);
        SixViewBinding binding2 = this.binding;
        Intrinsics.checkNotNull(binding2);
        ((CheckBox) binding2.second).setChecked(this.checkHeadphones);
        SixViewBinding binding3 = this.binding;
        Intrinsics.checkNotNull(binding3);
        ((CheckBox) binding3.fourth).setChecked(this.lockSideSwipe);
        // Only lock_side_swipe gets a toggle listener. The ask_to_sync and check_headphones boxes
        // are read only once, when OK is clicked.
        SixViewBinding binding4 = this.binding;
        Intrinsics.checkNotNull(binding4);
        ((CheckBox) binding4.fourth).setOnClickListener(new SettingsClickListener(this, 1));
        SixViewBinding binding5 = this.binding;
        Intrinsics.checkNotNull(binding5);
        ((Button) binding5.sixth).setOnClickListener(new SettingsClickListener(this, 0));
    }
}
