package androidx.appcompat.widget;

import android.view.View;

/**
 * Seven-view binding shared by the layouts diag_alert_with_checkbox and diag_custom_player (the
 * app's own class, not AppCompat's). Callers read the views by position (b to g) and cast them.
 */
public final class o4_2 {
    public final View b, c, d, e, f, g;

    public o4_2(View a, View b, View c, View d, View e, View f, View g) {
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
    }
}
