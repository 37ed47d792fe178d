package listeners;

import android.view.View;

import com.pellania.addmusictovoice.fragments.MainFragment;

/**
 * Click listener acting on a view of a fragment, chosen by kind. 1: the editor's tips overlay
 * closes.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object fragment;
    public final View view;

    public ViewClickListener(int kind, Object fragment, View view) {
        this.kind = kind;
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(View clicked) {
        MainFragment.hideSliderAnimated(view);
    }
}
