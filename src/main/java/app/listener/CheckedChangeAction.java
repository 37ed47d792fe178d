package app.listener;

import android.widget.CompoundButton;

import com.pellania.addmusictovoice.fragments.MainFragment;

import app.work.progress.DialogUtils;

/**
 * Check box listener of a fragment, chosen by kind. 1: the editor's "auto play" box of the sync
 * panel; while it is checked, each nudge of the music replays the voice around the playhead. The
 * choice is kept under "kap".
 */
public final class CheckedChangeAction implements CompoundButton.OnCheckedChangeListener {
    public final MainFragment fragment;
    public final int kind;

    public CheckedChangeAction(MainFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        fragment.pendingResume = checked;
        DialogUtils.putBoolean(fragment.getMainActivity(), "kap", checked);
    }
}
