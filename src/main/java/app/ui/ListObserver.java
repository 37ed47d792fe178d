/*
 * LiveData observer that pushes a fresh list into a fragment's adapter and refreshes the screen
 * around it. Kind 0 serves ChooseSongFragment and requires an ArrayList. Kind 1 serves
 * MyAudiosFragment and any other kind RecordingsFragment; both accept any List and finish with
 * updateMenuState. Each branch submits the list to the adapter's differ, hides the please-wait
 * indicator, and passes the list's emptiness to DialogUtils.setVisible for the no-audios message:
 * true for an empty list, false for a list of three.
 */
package app.ui;

import android.widget.TextView;

import com.pellania.addmusictovoice.fragments.ChooseSongFragment;
import com.pellania.addmusictovoice.fragments.MyAudiosFragment;
import com.pellania.addmusictovoice.fragments.RecordingsFragment;

import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.Observer;
import adapters.AudioListAdapter;
import adapters.MyAudiosAdapter;
import databinding.ListBinding;
import app.work.progress.DialogUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ListObserver implements Observer {
    public final int kind;
    public final MainBaseFragment fragment;

    public ListObserver(MainBaseFragment mainBaseFragment, int kind) {
        this.kind = kind;
        this.fragment = mainBaseFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                // The fragment and the value are cast before the null checks, so a mismatched
                // fragment or a non-ArrayList value throws ClassCastException first.
                ChooseSongFragment fragment = (ChooseSongFragment) this.fragment;
                ArrayList arrayList = (ArrayList) obj;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(arrayList, "arrayList");
                AudioListAdapter audioListAdapter = fragment.adapter;
                // A null adapter fails here through checkNotNull, whereas the other two branches
                // report it as an unset lateinit property.
                Intrinsics.checkNotNull(audioListAdapter);
                audioListAdapter.differ.submitList(arrayList);
                // hidePleaseWait follows the submit call on every delivery, including an empty
                // list.
                fragment.getMainActivity().hidePleaseWait();
                boolean isEmpty = arrayList.isEmpty();
                ListBinding listBinding = fragment.binding;
                Intrinsics.checkNotNull(listBinding);
                TextView noAudiosMessage = listBinding.noAudiosMessage;
                Intrinsics.checkNotNullExpressionValue(noAudiosMessage, "noAudiosMessage");
                DialogUtils.setVisible(noAudiosMessage, isEmpty);
                return;
            }
            case 1: {
                MyAudiosFragment fragment2 = (MyAudiosFragment) this.fragment;
                List list = (List) obj;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                Intrinsics.checkNotNullParameter(list, "arrayList");
                MyAudiosAdapter adapter = fragment2.adapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                adapter.differ.submitList(list);
                fragment2.getMainActivity().hidePleaseWait();
                boolean isEmpty2 = list.isEmpty();
                ListBinding listBinding2 = fragment2.binding;
                Intrinsics.checkNotNull(listBinding2);
                TextView noAudiosMessage2 = listBinding2.noAudiosMessage;
                Intrinsics.checkNotNullExpressionValue(noAudiosMessage2, "noAudiosMessage");
                DialogUtils.setVisible(noAudiosMessage2, isEmpty2);
                // updateMenuState runs last, after the new list and the empty-message visibility
                // are in place.
                fragment2.updateMenuState();
                return;
            }
            default: {
                RecordingsFragment recordingsFragment = (RecordingsFragment) this.fragment;
                List list2 = (List) obj;
                Intrinsics.checkNotNullParameter(recordingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(list2, "arrayList");
                MyAudiosAdapter adapter2 = recordingsFragment.adapter;
                if (adapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                adapter2.differ.submitList(list2);
                recordingsFragment.getMainActivity().hidePleaseWait();
                boolean isEmpty3 = list2.isEmpty();
                ListBinding listBinding3 = recordingsFragment.binding;
                Intrinsics.checkNotNull(listBinding3);
                TextView noAudiosMessage3 = listBinding3.noAudiosMessage;
                Intrinsics.checkNotNullExpressionValue(noAudiosMessage3, "noAudiosMessage");
                DialogUtils.setVisible(noAudiosMessage3, isEmpty3);
                recordingsFragment.updateMenuState();
                return;
            }
        }
    }
}
