/*
 * Holds a NavigationView reference under the ViewCallback type and declares no behaviour of its
 * own.
 */
package navigation;

import callbacks.ViewCallback;

import com.google.android.material.navigation.NavigationView;

public final class NavigationViewWrapper implements ViewCallback {
    public final NavigationView navigationView;

    public NavigationViewWrapper(NavigationView navigationView) {
        this.navigationView = navigationView;
    }
}
