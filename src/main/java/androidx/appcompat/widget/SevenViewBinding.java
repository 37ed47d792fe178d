package androidx.appcompat.widget;

import android.view.View;

/**
 * Seven-view binding shared by the layouts diag_alert_with_checkbox and diag_custom_player (the
 * app's own class, not AppCompat's). Callers read the views by position (second to seventh) and
 * cast them.
 */
public final class SevenViewBinding {
    public final View second, third, fourth, fifth, sixth, seventh;

    public SevenViewBinding(View first, View second, View third, View fourth, View fifth, View sixth, View seventh) {
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
    }
}
