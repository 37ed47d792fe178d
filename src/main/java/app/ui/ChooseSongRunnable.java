/*
 * Runnable that calls back into a ChooseSongFragment: kind 0 runs onPanelClosed, and every other
 * kind runs applyFilter.
 */
package app.ui;

import com.pellania.addmusictovoice.fragments.ChooseSongFragment;
import kotlin.jvm.internal.Intrinsics;

public final class ChooseSongRunnable implements Runnable {
    public final int kind;
    public final ChooseSongFragment fragment;

    public ChooseSongRunnable(ChooseSongFragment chooseSongFragment, int kind) {
        this.kind = kind;
        this.fragment = chooseSongFragment;
    }

    @Override
    public final void run() {
        // Both branches null-check the fragment and throw before calling it; only 0 is told apart,
        // so kind 1 and kind 5 behave the same.
        switch (this.kind) {
            case 0:
                ChooseSongFragment chooseSongFragment = this.fragment;
                Intrinsics.checkNotNullParameter(chooseSongFragment, "this$0");
                chooseSongFragment.onPanelClosed();
                return;
         
            default:
                ChooseSongFragment chooseSongFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(chooseSongFragment2, "this$0");
                chooseSongFragment2.applyFilter();
                return;
        }
    }
}
