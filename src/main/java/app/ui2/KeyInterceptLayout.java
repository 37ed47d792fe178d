/*
 * Content frame for a window: it gives a WindowDelegate the first chance at key events and closes
 * the delegate's panel 0 when a touch starts outside the frame.
 */
package app.ui2;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.ContentFrameLayout;

import theme.ThemedContext;
import androidx.appcompat.content.res.AppCompatResources;

public final class KeyInterceptLayout extends ContentFrameLayout {

    public final WindowDelegate delegate;

    public KeyInterceptLayout(WindowDelegate delegate, ThemedContext themedContext) {
        super(themedContext, null);
        this.delegate = delegate;
    }

    @Override
    public final void setBackgroundResource(int resId) {
        setBackgroundDrawable(AppCompatResources.getDrawable(getContext(), resId));
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // The delegate runs first, and normal dispatch happens only if it returns false.
        return this.delegate.dispatchKeyEvent(keyEvent) || super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        boolean outside = true;
        // Action 0 is ACTION_DOWN. A 5-pixel margin still counts as inside: with width 100, x =
        // 105 stays inside, while x = 106 closes the panel and consumes the touch.
        if (motionEvent.getAction() == 0) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            if (x >= -5 && y >= -5 && x <= getWidth() + 5 && y <= getHeight() + 5) {
                outside = false;
            }
            if (outside) {
                WindowDelegate delegate = this.delegate;
                delegate.closePanel(delegate.getPanelState(0), true);
                return true;
            }
        }
        return super.onInterceptTouchEvent(motionEvent);
    }
}
