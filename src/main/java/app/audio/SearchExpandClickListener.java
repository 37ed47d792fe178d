/*
 * When the search menu item is tapped, this expands its action view, tells the SearchView it was
 * expanded, gives it focus and reports the click as handled.
 */
package app.audio;

import android.view.MenuItem;
import kotlin.jvm.internal.Intrinsics;
import android.widget.SearchView;

import com.pellania.addmusictovoice.MainActivity;

public final class SearchExpandClickListener implements MenuItem.OnMenuItemClickListener {

    public final SearchView searchView;

    public SearchExpandClickListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (MainActivity.sideSwipeLocked) {
        }
        Intrinsics.checkNotNullParameter(menuItem, "menuItem");
        menuItem.expandActionView();
        searchView.onActionViewExpanded();
        searchView.requestFocus();
        return true;
    }
}
