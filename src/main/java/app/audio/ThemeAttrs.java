/*
 * Holds attribute id arrays. Each array's order fixes the index each attribute gets when it is
 * read from a TypedArray. For example, index 2 of primaryAttrs is circleProgressColor and index 4
 * of secondaryAttrs is wavePlaybackColor.
 */
package app.audio;

import com.pellania.addmusictovoice.R;

// Styleable attribute id arrays.
public abstract class ThemeAttrs {
    public static final int[] primaryAttrs = {
        R.attr.circleTrackColor,
        R.attr.circleStrokeWidth,
        R.attr.circleProgressColor,
        R.attr.circleTextColor
    };
    public static final int[] secondaryAttrs = {
        R.attr.waveBackgroundColor,
        R.attr.waveGridColor,
        R.attr.waveColor,
        R.attr.waveSelectionColor,
        R.attr.wavePlaybackColor
    };

}
