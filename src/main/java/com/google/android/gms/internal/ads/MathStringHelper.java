package com.google.android.gms.internal.ads;

/**
 * Small arithmetic and string helpers.
 */
public final class MathStringHelper {
    private MathStringHelper() {
    }

    /** (end - start) * fraction + offset: with offset = start, a linear blend from start to end by fraction. */
    public static float blend(float end, float start, float fraction, float offset) {
        return (end - start) * fraction + offset;
    }

    public static String concat(String prefix, int number, String suffix) {
        return prefix + number + suffix;
    }

    public static String concat(String prefix, String middle, String suffix) {
        return prefix + middle + suffix;
    }
}
