/*
 * Receives a path String, stores it in MainActivity under the track index fixed at construction,
 * and rebuilds the fragment's track layouts only while the fragment is added. A path that arrives
 * after the fragment is detached updates the activity but not the views.
 */
package app.ui;

import com.pellania.addmusictovoice.fragments.MainFragment;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class MainFragmentTitleLambda extends Lambda implements Function1 {
    public final MainFragment fragment;
    public final int trackIndex;

    public MainFragmentTitleLambda(MainFragment mainFragment, int trackIndex) {
        super(1);
        this.fragment = mainFragment;
        this.trackIndex = trackIndex;
    }

    @Override
    public final Object invoke(Object obj) {
        String it = (String) obj;
        MainFragment mainFragment = this.fragment;
        mainFragment.getMainActivity().setTrackPath(this.trackIndex, it);
        if (mainFragment.isAdded()) {
            mainFragment.setupTrackLayouts();
        }
        return Unit.INSTANCE;
    }
}
