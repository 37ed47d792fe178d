/*
 * Shows an export form. onCreateView inflates diag_export and requires six child views under a
 * LinearLayout root. onViewCreated then moves focus, preselects both spinners, fills in a random
 * default name and attaches one click listener to the cancel and create buttons. binding exists
 * only between onCreateView and onDestroyView, and each read of it in onViewCreated goes through
 * checkNotNull.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import bindings.DiagExportBinding;
import com.google.android.material.datepicker.DialogClickListener;
import com.pellania.addmusictovoice.R;
import eventloop.ViewFinder;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import java.util.Random;

public final class ExportDialog extends DialogFragment {

    public DiagExportBinding binding;

    public Function3 onExport;

    public ExportDialog() {
    }


    public static final int REQUEST_CODE = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.diag_export, container, false);
        // missingId always holds the id being looked up, so the exception below names the first view
        // missing from diag_export.
        int missingId = R.id.bitrate_spinner;
        Spinner spinner = (Spinner) ViewFinder.findChildViewById(R.id.bitrate_spinner, inflate);
        if (spinner != null) {
            missingId = R.id.cancel_creation;
            Button button = (Button) ViewFinder.findChildViewById(R.id.cancel_creation, inflate);
            if (button != null) {
                missingId = R.id.create_video;
                Button button2 = (Button) ViewFinder.findChildViewById(R.id.create_video, inflate);
                if (button2 != null) {
                    missingId = R.id.input_name;
                    EditText editText = (EditText) ViewFinder.findChildViewById(R.id.input_name, inflate);
                    if (editText != null) {
                        missingId = R.id.input_name_container;
                        LinearLayout linearLayout = (LinearLayout) ViewFinder.findChildViewById(R.id.input_name_container, inflate);
                        if (linearLayout != null) {
                            // The root must be a LinearLayout, and it fills both the root slot and
                            // the mainLayout slot of the binding.
                            LinearLayout mainLayout = (LinearLayout) inflate;
                            Spinner spinner2 = (Spinner) ViewFinder.findChildViewById(R.id.quality_spinner, inflate);
                            if (spinner2 != null) {
                                binding = new DiagExportBinding(mainLayout, spinner, button, button2, editText, linearLayout, mainLayout, spinner2);
                                Intrinsics.checkNotNullExpressionValue(mainLayout, "mainLayout");
                                return mainLayout;
                            }
                            // missingId is set only after this lookup fails, unlike the others, but the
                            // thrown message still names quality_spinner.
                            missingId = R.id.quality_spinner;
                        }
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
        // Clears the view references once the view is destroyed. The checkNotNull calls in
        // onViewCreated would throw if that method ran after this point.
        binding = null;
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(v, "view");
        super.onViewCreated(v, savedInstanceState);
        // Focus goes to the name container, not to the EditText itself.
        DiagExportBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        ((LinearLayout) binding.inputNameContainer).requestFocus();
        // Spinner positions are zero-based, so quality starts on its second entry and bitrate on
        // its third. The entries themselves are not set in this class.
        DiagExportBinding binding2 = this.binding;
        Intrinsics.checkNotNull(binding2);
        ((Spinner) binding2.qualitySpinner).setSelection(1);
        DiagExportBinding binding3 = this.binding;
        Intrinsics.checkNotNull(binding3);
        ((Spinner) binding3.bitrateSpinner).setSelection(2);
        // nextInt(1000000) gives 0 to 999999 with no padding, so a draw of 42 yields "Audio_42"
        // and a draw of 123456 yields "Audio_123456".
        DiagExportBinding binding4 = this.binding;
        Intrinsics.checkNotNull(binding4);
        ((EditText) binding4.inputName).setText("Audio_" + new Random().nextInt(1000000));
        // A single listener instance is attached to both cancel and create.
        DialogClickListener listener = new DialogClickListener(ExportDialog.this, 12);
        DiagExportBinding binding5 = this.binding;
        Intrinsics.checkNotNull(binding5);
        ((Button) binding5.cancelCreation).setOnClickListener(listener);
        DiagExportBinding binding6 = this.binding;
        Intrinsics.checkNotNull(binding6);
        ((Button) binding6.createVideo).setOnClickListener(listener);
    }
}
