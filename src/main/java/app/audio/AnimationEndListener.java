/*
 * Hides its view with GONE when the animation ends and then runs an optional follow-up callback;
 * start and repeat events are ignored.
 */
package app.audio;

import android.view.View;
import kotlin.jvm.functions.Function0;
import android.view.animation.Animation;

public final class AnimationEndListener implements Animation.AnimationListener {

    public final Function0 callback;
    public final View view;

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The view is hidden before the callback runs, so the callback already sees it gone; a
        // null callback just skips that step.
        this.view.setVisibility(View.GONE);
        Function0 action = this.callback;
        if (action != null) {
            action.invoke();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    public AnimationEndListener(View view, Function0 callback) {
        this.view = view;
        this.callback = callback;
    }

}
