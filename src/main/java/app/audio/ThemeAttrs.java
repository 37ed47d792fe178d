package app.audio;

// Styleable attribute id arrays.
public abstract class ThemeAttrs {
    /**
     * Read by position, so reordering entries shifts every index.
     */
    public static final int[] primaryAttrs = {
        2130968738,
        2130968824,
        2130969099,
        2130969753
    };
    public static final int[] secondaryAttrs = {
        2130969860,
        2130969861,
        2130969862,
        2130969863,
        2130969864
    };

}
