/*
 * Radio button that reads two styled attributes at construction and can tint itself with a colour
 * list built from theme attributes. The constructor applies a tint from attribute 0 when present
 * and stores attribute 1 as useMaterialThemeColors. onAttachedToWindow then applies the theme list
 * only when that flag is set and the tint lookup it performs returns null.
 * getMaterialThemeColorsTintList builds that list on first use and caches it in materialTintList.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.pellania.addmusictovoice.R;

import k.e_2;
import t3.g_2;
import v0.b_2;

public final class ThemedRadioButton extends AppCompatRadioButton {
    /**
     * Four state sets, paired by index with the colours in getMaterialThemeColorsTintList: enabled
     * checked, enabled unchecked, disabled checked, disabled unchecked. A leading minus marks a
     * state that must be absent.
     */
    public static final int[][] TINT_STATES =
            new int[][] {
                    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };
    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    public ThemedRadioButton(Context context, AttributeSet attrs) {
        // The context passes through c7.a_2.T before the superclass constructor sees it, and
        // attributes are read afterwards from getContext(), not from the original context.
        super(
                c7.a_2.T(
                        context,
                        attrs,
                        R.attr.radioButtonStyle,
                        com.pellania.addmusictovoice.R.style.Widget_MaterialComponents_CompoundButton_RadioButton),
                attrs);
        Context context2 = getContext();
        TypedArray attributes =
                g_2.S(
                        context2,
                        attrs,
                        i6.a_2.o,
                        R.attr.radioButtonStyle,
                        com.pellania.addmusictovoice.R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        // Index 0 is used as a tint only if the attribute is set; otherwise the constructor
        // applies no tint.
        if (attributes.hasValue(0)) {
            ColorStateList tintList = e_2.s(context2, attributes, 0);
            g_2.l0(this, tintList);
        }
        // The flag is only stored here, and its tint is applied in onAttachedToWindow. recycle
        // must come after both reads, since a recycled TypedArray must not be used again.
        this.useMaterialThemeColors = attributes.getBoolean(1, false);
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and reused, so theme colours are resolved from this view on the first call
        // only.
        if (this.materialTintList == null) {
            int[][] states = TINT_STATES;
            int[] colors = new int[4];
            int activatedColor = c7.a_2.v(R.attr.colorControlActivated, this);
            int onSurfaceColor = c7.a_2.v(com.pellania.addmusictovoice.R.attr.colorOnSurface, this);
            int surfaceColor = c7.a_2.v(com.pellania.addmusictovoice.R.attr.colorSurface, this);
            // Each colour is c7.a_2.E of the surface colour, another theme colour and a factor:
            // 1.0 with the activated colour for enabled checked, 0.54 with on-surface for enabled
            // unchecked, and 0.38 with on-surface for both disabled states.
            colors[0] = c7.a_2.E(surfaceColor, activatedColor, 1.0f);
            colors[1] = c7.a_2.E(surfaceColor, onSurfaceColor, 0.54f);
            colors[2] = c7.a_2.E(surfaceColor, onSurfaceColor, 0.38f);
            colors[3] = c7.a_2.E(surfaceColor, onSurfaceColor, 0.38f);
            this.materialTintList = new ColorStateList(states, colors);
        }
        return this.materialTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The value checked is b_2.a(this) on SDK 21 and above and getSupportButtonTintList()
        // below it. The theme list is applied only when that value is null.
        if (this.useMaterialThemeColors
                && (Build.VERSION.SDK_INT >= 21 ? b_2.a(this) : getSupportButtonTintList()) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // The flag is stored first; true passes the cached theme list to g_2.l0, and false passes
        // null in its place.
        if (useMaterialThemeColors) {
            ColorStateList tintList = getMaterialThemeColorsTintList();
            g_2.l0(this, tintList);
        } else {
            g_2.l0(this, null);
        }
    }
}
