package androidx.appcompat.widget;

import android.view.View;

/**
 * Six-view binding of the layout fr_help (the app's own class, not AppCompat's). HelpFragment reads
 * the views by position (b to f) and casts them.
 */
public final class w_2 {
    public final View b, c, d, e, f;

    public w_2(View a, View b, View c, View d, View e, View f) {
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }
}
