/*
 * Holds one shared alpha value taken from a packed ARGB color constant.
 */
package navigation;

import android.graphics.Color;

public abstract class NavigationDefaults {
    public static final int SCRIM_ALPHA = Color.alpha(-1728053248);
}
