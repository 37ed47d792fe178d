package androidx.appcompat.widget;

import android.view.View;

/**
 * Six-view binding shared by the layouts diag_settings, diag_my_alert, diag_rename_audio and
 * fr_help (the app's own class, not AppCompat's). Callers read the views by position and cast them.
 */
public final class SixViewBinding {
    public final View second, third, fourth, fifth, sixth;

    public SixViewBinding(View first, View second, View third, View fourth, View fifth, View sixth) {
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }
}
