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

/**
 * kind 0 serves ChooseSongFragment, 1 MyAudiosFragment, others RecordingsFragment; the fragment
 * must match or the cast fails.
 */
public final class ListObserver implements Observer {
    public final int kind;
    public final MainBaseFragment fragment;

    public ListObserver(MainBaseFragment mainBaseFragment, int i) {
        this.kind = i;
        this.fragment = mainBaseFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                ChooseSongFragment fragment = (ChooseSongFragment) this.fragment;
                // Here the value must be an ArrayList; the other kinds accept any List.
                ArrayList arrayList = (ArrayList) obj;
                int i = ChooseSongFragment.NO_TRACK_INDEX;
                c7.a_2.m(fragment, "this$0");
                // A null list fails this check before the adapter is touched.
                c7.a_2.m(arrayList, "arrayList");
                AudioListAdapter audioListAdapter = fragment.adapter;
                c7.a_2.j(audioListAdapter);
                // The list goes to the adapter's differ before the wait indicator is hidden.
                audioListAdapter.differ.b(arrayList);
                fragment.getMainActivity().hidePleaseWait();
                boolean isEmpty = arrayList.isEmpty();
                ListBinding listBinding = fragment.binding;
                c7.a_2.j(listBinding);
                TextView noAudiosMessage = listBinding.noAudiosMessage;
                c7.a_2.l(noAudiosMessage, "noAudiosMessage");
                // The empty-list message shows only when the list has no items.
                DialogUtils.setVisible(noAudiosMessage, isEmpty);
                return;
            }
            case 1: {
                MyAudiosFragment fragment2 = (MyAudiosFragment) this.fragment;
                List list = (List) obj;
                int i2 = MyAudiosFragment.DEFAULT_MODE;
                c7.a_2.m(fragment2, "this$0");
                c7.a_2.m(list, "arrayList");
                MyAudiosAdapter adapter = fragment2.adapter;
                if (adapter == null) {
                    c7.a_2.Q("adapter");
                    throw null;
                }
                adapter.differ.b(list);
                fragment2.getMainActivity().hidePleaseWait();
                boolean isEmpty2 = list.isEmpty();
                ListBinding listBinding2 = fragment2.binding;
                c7.a_2.j(listBinding2);
                TextView noAudiosMessage2 = listBinding2.noAudiosMessage;
                c7.a_2.l(noAudiosMessage2, "noAudiosMessage");
                DialogUtils.setVisible(noAudiosMessage2, isEmpty2);
                // Runs after the list and empty message are updated, so the menu reflects the new
                // contents.
                fragment2.updateMenuState();
                return;
            }
            default: {
                RecordingsFragment recordingsFragment = (RecordingsFragment) this.fragment;
                List list2 = (List) obj;
                int i3 = RecordingsFragment.DEFAULT_MODE;
                c7.a_2.m(recordingsFragment, "this$0");
                c7.a_2.m(list2, "arrayList");
                MyAudiosAdapter adapter2 = recordingsFragment.adapter;
                if (adapter2 == null) {
                    c7.a_2.Q("adapter");
                    throw null;
                }
                adapter2.differ.b(list2);
                recordingsFragment.getMainActivity().hidePleaseWait();
                boolean isEmpty3 = list2.isEmpty();
                ListBinding listBinding3 = recordingsFragment.binding;
                c7.a_2.j(listBinding3);
                TextView noAudiosMessage3 = listBinding3.noAudiosMessage;
                c7.a_2.l(noAudiosMessage3, "noAudiosMessage");
                DialogUtils.setVisible(noAudiosMessage3, isEmpty3);
                // As in kind 1, the menu state follows the updated list.
                recordingsFragment.updateMenuState();
                return;
            }
        }
    }
}
