package androidx.recyclerview.widget;

import com.pellania.addmusictovoice.fragments.ChooseSongFragment;

/**
 * Scroll listener chosen by kind (the app's own class). 1: the choose-song list defers its
 * updates while it scrolls.
 */
public final class ScrollStateListener extends RecyclerView.OnScrollListener {
    public final Object target;
    public final int kind;

    public ScrollStateListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (kind == 1) ((ChooseSongFragment) target).pendingUpdate = newState != RecyclerView.SCROLL_STATE_IDLE;
    }
}
