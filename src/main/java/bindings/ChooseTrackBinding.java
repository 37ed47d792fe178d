/*
 * Holds the choose-track dialog's views as fields; the dialog's click listener reads radioTrack1
 * to tell voice from music and tells ok from cancel by view id.
 */
package bindings;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * View binding of layout diag_choose_track. ChooseTrackFragment looks the views up and builds it;
 * the root comes twice (root and main layout).
 */
public final class ChooseTrackBinding {
    public final Button cancel;
    public final TextView chooseTrackTitle;
    public final LinearLayout inputNameContainer;
    public final LinearLayout mainLayout;
    public final Button ok;
    public final RadioGroup radioButtons;
    public final RadioButton radioTrack1;
    public final RadioButton radioTrack2;

    /**
     * Arguments follow the fields in alphabetical order after root; cancel and ok are both Buttons
     * and the two radio buttons share a type, so swapping either pair compiles but reverses the
     * dialog.
     */
    public ChooseTrackBinding(LinearLayout root, Button cancel, TextView chooseTrackTitle,
            LinearLayout inputNameContainer, LinearLayout mainLayout, Button ok, RadioGroup radioButtons,
            RadioButton radioTrack1, RadioButton radioTrack2) {
        this.cancel = cancel;
        this.chooseTrackTitle = chooseTrackTitle;
        this.inputNameContainer = inputNameContainer;
        this.mainLayout = mainLayout;
        this.ok = ok;
        this.radioButtons = radioButtons;
        this.radioTrack1 = radioTrack1;
        this.radioTrack2 = radioTrack2;
    }
}
