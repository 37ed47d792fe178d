/*
 * Shows a dialog for picking one of two tracks with radio buttons, together with OK and Cancel
 * buttons. onCreateView inflates the layout and binds every required view, throwing if one is
 * missing. onViewCreated wires both buttons to a single ClickDispatcher built with this fragment
 * and the tag 10, and it preselects the first track. The result is meant for onResult, which this
 * class stores but does not call itself.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import bindings.ChooseTrackBinding;

import androidx.fragment.app.DialogFragment;

import kotlin.jvm.functions.Function1;

import com.google.android.material.datepicker.ClickDispatcher;
import com.pellania.addmusictovoice.R;

import eventloop.ViewFinder;

public final class ChooseTrackFragment extends DialogFragment {

    public ChooseTrackBinding binding;
    /**
     * The caller sets this before the dialog is shown, and this class only stores it for the click
     * handling.
     */
    public Function1 onResult;

    public final static int SELECTION_CODE = 0;


    @Override public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diag_choose_track, container, false);
        // missingId tracks the view being looked up, for the error message
        int missingId = R.id.cancel;
        // The lookups run in a nested chain, and missingId is advanced before each one, so a
        // failure anywhere reports exactly that view.
        Button cancel = (Button) ViewFinder.findChildViewById(R.id.cancel, view);
        if (cancel != null) {
            missingId = R.id.choose_track_title;
            TextView chooseTrackTitle = (TextView) ViewFinder.findChildViewById(R.id.choose_track_title, view);
            if (chooseTrackTitle != null) {
                missingId = R.id.input_name_container;
                LinearLayout inputNameContainer = (LinearLayout) ViewFinder.findChildViewById(R.id.input_name_container, view);
                if (inputNameContainer != null) {
                    // The inflated root must be a LinearLayout, because it becomes both the
                    // binding root and its mainLayout.
                    LinearLayout mainLayout = (LinearLayout) view;
                    missingId = R.id.ok;
                    Button ok = (Button) ViewFinder.findChildViewById(R.id.ok, view);
                    if (ok != null) {
                        missingId = R.id.radioButtons;
                        RadioGroup radioButtons = (RadioGroup) ViewFinder.findChildViewById(R.id.radioButtons, view);
                        if (radioButtons != null) {
                            missingId = R.id.radio_track1;
                            RadioButton radioTrack1 = (RadioButton) ViewFinder.findChildViewById(R.id.radio_track1, view);
                            if (radioTrack1 != null) {
                                missingId = R.id.radio_track2;
                                RadioButton radioTrack2 = (RadioButton) ViewFinder.findChildViewById(R.id.radio_track2, view);
                                if (radioTrack2 != null) {
                                    binding = new ChooseTrackBinding(mainLayout, cancel, chooseTrackTitle,
                                            inputNameContainer, mainLayout, ok, radioButtons, radioTrack1, radioTrack2);
                                    return binding.mainLayout;
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only after a failed lookup, since every success path returns above.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A single listener handles both buttons. It is built with this fragment, so it can reach
        // the public binding and onResult.
        ClickDispatcher clickListener = new ClickDispatcher(this, 10);
        binding.cancel.setOnClickListener(clickListener);
        binding.ok.setOnClickListener(clickListener);

        // The first track starts selected, and the second cleared, each time the view is created.
        binding.radioTrack1.setChecked(true);
        binding.radioTrack2.setChecked(false);
    }
}
