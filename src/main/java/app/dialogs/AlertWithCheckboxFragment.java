/*
 * Shows an alert dialog with a message, an icon, OK and Cancel buttons and a "do not show anymore"
 * checkbox. A caller sets the public text, icon and callback fields before the dialog is shown.
 * onCreateView inflates the layout and builds a seven-slot binding, and onViewCreated copies the
 * fields into the views. onDestroyView drops the binding again, and both buttons share one
 * ClickDispatcher that is built with this fragment and the tag 9.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SevenViewBinding;

import androidx.fragment.app.DialogFragment;

import app.work.progress.DialogUtils;

import com.google.android.material.datepicker.ClickDispatcher;
import com.pellania.addmusictovoice.R;

import eventloop.ViewFinder;
import kotlin.jvm.functions.Function1;

public final class AlertWithCheckboxFragment extends DialogFragment {

    /**
     * Slots in constructor order: first and sixth hold the root layout, second Cancel, third the
     * message, fourth the checkbox, fifth the icon and seventh OK. The field is null outside the
     * view's lifetime.
     */
    public SevenViewBinding binding;

    public String messageText;
    public String okText;
    public String cancelText;
    public int iconRes;

    /**
     * These callbacks are stored for the click handling, and nothing in this class calls either
     * one itself.
     */
    public Function1 onOkClick;
    public Function1 onCancelClick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diag_alert_with_checkbox, container, false);
        // missingId tracks the view being looked up, for the error message
        int missingId = R.id.cancel;
        // Each lookup runs only if every earlier lookup succeeded, so the exception below names
        // the first required view that the layout lacks.
        Button cancel = (Button) ViewFinder.findChildViewById(R.id.cancel, view);
        if (cancel != null) {
            missingId = R.id.do_not_show_anymore;
            CheckBox doNotShowAnymore = (CheckBox) ViewFinder.findChildViewById(R.id.do_not_show_anymore, view);
            if (doNotShowAnymore != null) {
                missingId = com.pellania.addmusictovoice.R.id.image;
                ImageView image = (ImageView) ViewFinder.findChildViewById(com.pellania.addmusictovoice.R.id.image, view);
                if (image != null) {
                    LinearLayout mainLayout = (LinearLayout) view;
                    missingId = com.pellania.addmusictovoice.R.id.message;
                    TextView message = (TextView) ViewFinder.findChildViewById(com.pellania.addmusictovoice.R.id.message, view);
                    if (message != null) {
                        missingId = R.id.ok;
                        Button ok = (Button) ViewFinder.findChildViewById(R.id.ok, view);
                        if (ok != null) {
                            binding = new SevenViewBinding(mainLayout, cancel, message, doNotShowAnymore, image, mainLayout, ok);
                            // The sixth slot holds the same root layout that was passed first, so
                            // this returns the whole inflated view.
                            return (LinearLayout) binding.sixth;
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is cleared so it does not outlive its views, and a new onCreateView builds a
        // fresh one.
        binding = null;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ClickDispatcher listener = new ClickDispatcher(this, 9);

        ((Button) binding.seventh).setOnClickListener(listener);
        ((Button) binding.second).setOnClickListener(listener);

        ((Button) binding.seventh).setText(okText);
        // The flag is true only for a non-null label, so the button's visibility depends on
        // whether the caller supplied text for it.
        DialogUtils.setVisible((Button) binding.seventh, okText != null);

        ((Button) binding.second).setText(cancelText);
        DialogUtils.setVisible((Button) binding.second, cancelText != null);

        ((TextView) binding.third).setText(messageText);

        ((ImageView) binding.fifth).setImageResource(iconRes);
    }


    public static final int DEFAULT_CODE = 0;
}
