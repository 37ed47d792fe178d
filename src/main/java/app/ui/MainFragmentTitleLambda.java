package app.ui;

import com.pellania.addmusictovoice.fragments.MainFragment;

/**
 * One-argument callback taking a path. The path is stored for trackIndex even when the fragment is
 * detached; tracks are reloaded only while it is added.
 */
public final class MainFragmentTitleLambda extends p8.h_2 implements o8.l_2 {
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
            mainFragment.reloadTracks();
        }
        return e8.j_2.a;
    }
}
