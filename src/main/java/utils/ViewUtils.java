/*
 * Small view helpers: one copies a menu's items into a new list in index order, the other hands
 * child lookups by id to ViewFinder.
 */
package utils;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import eventloop.ViewFinder;

public final class ViewUtils {
    private ViewUtils() {}

    public static List<MenuItem> menuItems(Menu menu) {
        List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) items.add(menu.getItem(i));
        return items;
    }

    public static View findChildView(int id, View root) { return ViewFinder.findChildViewById(id, root); }
}
