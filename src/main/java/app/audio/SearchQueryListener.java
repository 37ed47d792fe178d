/*
 * Passes SearchView text to the activity's current fragment, both while typing and on submit,
 * unless the activity has asked to skip the next event. Both handlers return false, leaving the
 * SearchView's default handling in place.
 */
package app.audio;

import android.widget.SearchView;

import com.pellania.addmusictovoice.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import app.ui.MainBaseFragment;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final MainActivity activity;

    public SearchQueryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        Intrinsics.checkNotNullParameter(newText, "newText");

        MainActivity main_activity = activity;

        // While skipNextQueryChange is set, exactly one event is not forwarded. The flag is cleared
        // afterwards in every case.
        if (!main_activity.skipNextQueryChange) {
            MainBaseFragment main_fragment = main_activity.currentFragment;
            // With no current fragment the text is dropped, but the skip flag below is still
            // cleared.
            if (main_fragment != null) {
                Intrinsics.checkNotNull(main_fragment);
                main_fragment.onSearchTextChanged(newText);
            }
        }

        main_activity.skipNextQueryChange = false;
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        Intrinsics.checkNotNullParameter(query, "query");

        MainActivity main_activity = activity;

        // Submit shares the skip flag with text changes, so one skip request suppresses whichever
        // of the two events arrives first.
        if (!main_activity.skipNextQueryChange) {
            MainBaseFragment main_fragment = main_activity.currentFragment;
            if (main_fragment != null) {
                Intrinsics.checkNotNull(main_fragment);
                main_fragment.onSearchTextChanged(query);
            }
        }

        main_activity.skipNextQueryChange = false;
        return false;
    }
}
