package app.audio;

import android.view.View;
import android.view.animation.Animation;

public final class AnimationEndListener implements Animation.AnimationListener {

    public final o8.a_2 callback;
    public final View view;

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The view is set GONE before the optional callback runs, so the callback sees it removed
        // from layout.
        this.view.setVisibility(View.GONE);
        o8.a_2 action = this.callback;
        if (action != null) {
            action.c();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    public AnimationEndListener(View view, o8.a_2 callback) {
        this.view = view;
        this.callback = callback;
    }

}
