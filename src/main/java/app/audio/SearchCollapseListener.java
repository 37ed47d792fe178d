/*
 * Clears the search text whenever the search menu item collapses; expanding it goes ahead
 * unchanged.
 */
package app.audio;

import android.view.MenuItem;
import kotlin.jvm.internal.Intrinsics;
import android.widget.SearchView;

public final class SearchCollapseListener implements MenuItem.OnActionExpandListener {

    public final SearchView searchView;

    public SearchCollapseListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "menuItem");
        // false sets the text without submitting it, so collapsing does not trigger a search;
        // returning true lets the collapse proceed.
        searchView.setQuery("", false);
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "menuItem");
        return true;
    }
}
