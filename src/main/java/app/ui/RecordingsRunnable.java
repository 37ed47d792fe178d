/*
 * Runnable that calls back into a RecordingsFragment: kind 0 runs onPanelClosed, and every other
 * kind runs applyFilter.
 */
package app.ui;

import com.pellania.addmusictovoice.fragments.RecordingsFragment;
import kotlin.jvm.internal.Intrinsics;

public final class RecordingsRunnable implements Runnable {
    public final int kind;
    public final RecordingsFragment fragment;

    public RecordingsRunnable(RecordingsFragment recordingsFragment, int kind) {
        this.kind = kind;
        this.fragment = recordingsFragment;
    }

    @Override
    public final void run() {
        // Both branches null-check the fragment and throw before calling it; only 0 is told apart,
        // so kind 1 and kind 5 behave the same.
        switch (this.kind) {
            case 0:
                RecordingsFragment recordingsFragment = this.fragment;
                Intrinsics.checkNotNullParameter(recordingsFragment, "this$0");
                recordingsFragment.onPanelClosed();
                return;
         
            default:
                RecordingsFragment recordingsFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(recordingsFragment2, "this$0");
                recordingsFragment2.applyFilter();
                return;
        }
    }
}
