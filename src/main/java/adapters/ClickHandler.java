/*
 * Runs one of two actions chosen by kind, casting target and data to match. Kind 0 takes an
 * ActionListAdapter and its ActionViewHolder and reports the clicked ActionItem to onItemClick.
 * Every other kind takes a MainFragment and a ConstraintLayout, sets the "ksst" preference to
 * false and hides that slider with an animation.
 */
package adapters;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.AsyncListDiffer;

import app.work.progress.DialogUtils;

import com.pellania.addmusictovoice.fragments.MainFragment;

import kotlin.jvm.functions.Function1;

// Shared click listener; kind selects which action runs.
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object data;

    public ClickHandler(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object data = this.data;
        Object target = this.target;
        switch (kind) {
            case 0:
                ActionListAdapter actionListAdapter = (ActionListAdapter) target;
                ActionViewHolder actionViewHolder = (ActionViewHolder) data;
                // The layout position can be -1 or past the end while the list is changing. For
                // example, position 5 in a 5-item list becomes null, and the click is dropped.
                int layoutPosition = actionViewHolder.getLayoutPosition();
                AsyncListDiffer differ = actionListAdapter.differ;

                Integer num;
                if (layoutPosition < 0 || layoutPosition >= differ.getCurrentList().size()) {
                    num = null;
                } else {
                    num = layoutPosition;
                }
                if (num != null) {
                    int intValue = num.intValue();
                    Function1 onItemClick = actionListAdapter.onItemClick;
                    if (onItemClick != null) {
                        // The item is read from the current list at click time, not taken from
                        // what was bound earlier.
                        onItemClick.invoke(differ.getCurrentList().get(intValue));
                        return;
                    }
                    return;
                }
                return;
            // Any kind other than 0 ends up here, so target must be a MainFragment and data a
            // ConstraintLayout, or the casts throw.
            default:
                MainFragment mainFragment = (MainFragment) target;
                ConstraintLayout slider = (ConstraintLayout) data;
                DialogUtils.setPreferenceBoolean(mainFragment.getActivity(), "ksst", false);
                MainFragment.hideSliderAnimated(slider);
                return;
        }
    }
}
