/*
 * Mutable holder for a rendered view's geometry, scale, touch coordinates and press state, passed
 * to success callbacks such as onRenderSuccess.
 */
package ad.nativeexpress;

import android.view.View;

public final class RenderMetrics {
    public View view;
    public int direction;
    public boolean clickable;
    public boolean pressed;
    public float rawX;
    public float rawY;
    public float touchX;
    public float touchY;
    public int type;
    public double width;
    public double height;
    public double scaleX;
    public double scaleY;
    public double x;
    public double y;
}
