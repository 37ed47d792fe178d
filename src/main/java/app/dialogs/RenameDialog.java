/*
 * Shows a rename form. onCreateView inflates diag_rename_audio and requires four child views under
 * a LinearLayout root. onViewCreated hooks a text watcher to the input, attaches one click
 * listener to both buttons, pre-fills the input with name and then moves focus. name and extension
 * are public with defaults "" and "m4a", and onRename is a two-argument callback for the caller to
 * assign.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.InputTextWatcher;
import androidx.appcompat.widget.SixViewBinding;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.datepicker.DialogClickListener;
import com.pellania.addmusictovoice.R;
import eventloop.ViewFinder;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class RenameDialog extends DialogFragment {

    public static final int REQUEST_CODE = 0;

    public String extension = "m4a";

    public Function2 onRename;

    /**
     * Read by position: second is cancel, third the input, fourth the input container, fifth the
     * root, sixth the rename button.
     */
    public SixViewBinding binding;

    public String name = "";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.diag_rename_audio, container, false);
        int missingId = R.id.cancel_renaming;
        Button button = (Button) ViewFinder.findChildViewById(R.id.cancel_renaming, inflate);
        if (button != null) {
            missingId = R.id.input_name;
            EditText editText = (EditText) ViewFinder.findChildViewById(R.id.input_name, inflate);
            if (editText != null) {
                missingId = R.id.input_name_container;
                LinearLayout linearLayout = (LinearLayout) ViewFinder.findChildViewById(R.id.input_name_container, inflate);
                if (linearLayout != null) {
                    // The root must be a LinearLayout. It fills both the first and fifth slots,
                    // and the fifth is returned.
                    LinearLayout mainLayout = (LinearLayout) inflate;
                    missingId = R.id.rename_audio;
                    Button button2 = (Button) ViewFinder.findChildViewById(R.id.rename_audio, inflate);
                    if (button2 != null) {
                        SixViewBinding binding = new SixViewBinding(mainLayout, button, editText, linearLayout, mainLayout, button2);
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
        // binding is valid only between onCreateView and onDestroyView.
        binding = null;
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(v, "view");
        super.onViewCreated(v, savedInstanceState);
        // The watcher is added before setText below, so it also sees the pre-filled name as a text
        // change.
        SixViewBinding binding = RenameDialog.this.binding;
        Intrinsics.checkNotNull(binding);
        ((EditText) binding.third).addTextChangedListener(new InputTextWatcher(RenameDialog.this, 2));
        DialogClickListener listener = new DialogClickListener(RenameDialog.this, 15);
        SixViewBinding binding2 = RenameDialog.this.binding;
        Intrinsics.checkNotNull(binding2);
        ((Button) binding2.second).setOnClickListener(listener);
        SixViewBinding binding3 = RenameDialog.this.binding;
        Intrinsics.checkNotNull(binding3);
        ((Button) binding3.sixth).setOnClickListener(listener);
        // With the default name of "" the input starts empty.
        SixViewBinding binding4 = RenameDialog.this.binding;
        Intrinsics.checkNotNull(binding4);
        ((EditText) binding4.third).setText(RenameDialog.this.name);
        // Focus moves to the container last, after the text is set.
        SixViewBinding binding5 = RenameDialog.this.binding;
        Intrinsics.checkNotNull(binding5);
        ((LinearLayout) binding5.fourth).requestFocus();
    }
}
