/*
 * Shows a dialog whose texts and callbacks are plain public fields that the caller assigns before
 * the fragment's view is created. onCreateView inflates diag_my_alert and checks four child views
 * in turn. onViewCreated copies the fields into those views and wires one click listener to
 * whichever buttons stay visible, and onDismiss forwards every dismissal to the onDismiss
 * callback. The binding exists only between onCreateView and onDestroyView, and none of the fields
 * is saved to a Bundle here.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SixViewBinding;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.fragment.app.DialogFragment;

import app.work.progress.DialogUtils;
import com.google.android.material.datepicker.DialogClickListener;
import com.pellania.addmusictovoice.R;
import eventloop.ViewFinder;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Confirmation dialog. title, message, positiveText and negativeText are all optional, and a null
 * or empty value hides the matching view. ok runs onPositive, cancel onNegative.
 */
public final class ConfirmDialog extends DialogFragment {


    public static final int REQUEST_CODE = 0;

    public Function0 onDismiss;

    /**
     * Set by onCreateView and cleared by onDestroyView. The code reads its slots by position:
     * second is cancel, third the root layout, fourth message, fifth ok, sixth title.
     */
    public SixViewBinding binding;

    public Function0 onNegative;

    public Function0 onPositive;

    public String title;

    public String message;

    public String negativeText;

    public String positiveText;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated with attachToRoot false, so the returned view is the layout's own top view, not
        // the container.
        View inflate = inflater.inflate(R.layout.diag_my_alert, container, false);
        // missingId always holds the id being looked up, and any null lookup falls out of the
        // nested ifs to the throw below, which names that id. For example, if cancel and message
        // exist but ok does not, missingId is R.id.ok when the exception is built.
        int missingId = R.id.cancel;
        Button button = (Button) ViewFinder.findChildViewById(R.id.cancel, inflate);
        if (button != null) {
            // The root of diag_my_alert must be a ConstraintLayout, or this cast throws
            // ClassCastException before message, ok and title are checked.
            ConstraintLayout mainLayout = (ConstraintLayout) inflate;
            // The message and title ids come from the com.pellania.addmusictovoice R class. They must match
            // the ids used in diag_my_alert, or the lookup returns null and this method throws.
            missingId = com.pellania.addmusictovoice.R.id.message;
            TextView textView = (TextView) ViewFinder.findChildViewById(com.pellania.addmusictovoice.R.id.message, inflate);
            if (textView != null) {
                missingId = R.id.ok;
                Button button2 = (Button) ViewFinder.findChildViewById(R.id.ok, inflate);
                if (button2 != null) {
                    missingId = com.pellania.addmusictovoice.R.id.title;
                    TextView textView2 = (TextView) ViewFinder.findChildViewById(com.pellania.addmusictovoice.R.id.title, inflate);
                    if (textView2 != null) {
                        // The root layout fills both the first and third slots, and the third is
                        // what this method returns.
                        SixViewBinding binding = new SixViewBinding(mainLayout, button, mainLayout, textView, button2, textView2);
                        this.binding = binding;
                        ConstraintLayout mainLayout2 = (ConstraintLayout) binding.third;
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
        // Drops the view references once the view is gone, because the fragment can outlive its
        // view. onViewCreated relies on onCreateView setting binding again.
        binding = null;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        // Runs on every dismissal, including the immediate one in onViewCreated when onPositive is
        // null.
        Function0 onDismiss = this.onDismiss;
        if (onDismiss != null) {
            onDismiss.invoke();
        }
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(v, "view");
        super.onViewCreated(v, savedInstanceState);
        // Without onPositive (a dialog restored without its actions) the dialog closes at once and
        // no view is filled in.
        if (ConfirmDialog.this.onPositive == null) {
            dismiss();
            return;
        }
        // One listener instance serves both buttons, and it is attached only to the buttons that
        // end up visible.
        DialogClickListener listener = new DialogClickListener(ConfirmDialog.this, 13);
        SixViewBinding binding = ConfirmDialog.this.binding;
        // checkNotNull throws NullPointerException if binding is null. binding is set in
        // onCreateView, which the fragment lifecycle runs before this method.
        Intrinsics.checkNotNull(binding);
        ((TextView) binding.sixth).setText(ConfirmDialog.this.title);
        SixViewBinding binding2 = ConfirmDialog.this.binding;
        Intrinsics.checkNotNull(binding2);
        TextView title2 = (TextView) binding2.sixth;
        Intrinsics.checkNotNullExpressionValue(title2, "title");
        String str = ConfirmDialog.this.title;
        // Passes true only for a non-empty title, so null or "" gives false. setText runs first
        // either way, so a hidden title holds empty text rather than an old value.
        DialogUtils.setVisible(title2, !(str == null || str.length() == 0));
        SixViewBinding binding3 = ConfirmDialog.this.binding;
        Intrinsics.checkNotNull(binding3);
        ((TextView) binding3.fourth).setText(ConfirmDialog.this.message);
        SixViewBinding binding4 = ConfirmDialog.this.binding;
        Intrinsics.checkNotNull(binding4);
        TextView message2 = (TextView) binding4.fourth;
        Intrinsics.checkNotNullExpressionValue(message2, "message");
        String str2 = ConfirmDialog.this.message;
        DialogUtils.setVisible(message2, !(str2 == null || str2.length() == 0));
        String str3 = ConfirmDialog.this.positiveText;
        // With no positiveText the ok button is hidden and gets no listener, so it can never
        // confirm.
        if (str3 == null || str3.length() == 0) {
            SixViewBinding binding5 = ConfirmDialog.this.binding;
            Intrinsics.checkNotNull(binding5);
            Button ok = (Button) binding5.fifth;
            Intrinsics.checkNotNullExpressionValue(ok, "ok");
            DialogUtils.hide(ok);
        } else {
            SixViewBinding binding6 = ConfirmDialog.this.binding;
            Intrinsics.checkNotNull(binding6);
            ((Button) binding6.fifth).setText(ConfirmDialog.this.positiveText);
            SixViewBinding binding7 = ConfirmDialog.this.binding;
            Intrinsics.checkNotNull(binding7);
            ((Button) binding7.fifth).setOnClickListener(listener);
        }
        String str4 = ConfirmDialog.this.negativeText;
        // Follows the same rule as ok: a null or empty negativeText hides cancel and gives it no
        // listener, and the early return skips the text assignment below.
        if (str4 == null || str4.length() == 0) {
            SixViewBinding binding8 = ConfirmDialog.this.binding;
            Intrinsics.checkNotNull(binding8);
            Button cancel = (Button) binding8.second;
            Intrinsics.checkNotNullExpressionValue(cancel, "cancel");
            DialogUtils.hide(cancel);
            return;
        }
        SixViewBinding binding9 = ConfirmDialog.this.binding;
        Intrinsics.checkNotNull(binding9);
        ((Button) binding9.second).setOnClickListener(listener);
        SixViewBinding binding10 = ConfirmDialog.this.binding;
        Intrinsics.checkNotNull(binding10);
        ((Button) binding10.second).setText(ConfirmDialog.this.negativeText);
    }
}
