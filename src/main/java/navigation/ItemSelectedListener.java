/*
 * Callback that receives a selected menu item and returns a boolean.
 */
package navigation;

import android.view.MenuItem;

public interface ItemSelectedListener {
    boolean onItemSelected(MenuItem menuItem);
}
