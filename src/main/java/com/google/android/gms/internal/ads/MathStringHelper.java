package com.google.android.gms.internal.ads;

/**
 * Small arithmetic and string helpers the shrinker merged into this package.
 */
public final class j4_2 {
    private j4_2() {
    }

    /** (a - b) * c + d: with d = b, a linear blend from b to a by c. */
    public static float d(float a, float b, float c, float d) {
        return (a - b) * c + d;
    }

    public static String i(String a, int b, String c) {
        return a + b + c;
    }

    public static String k(String a, String b, String c) {
        return a + b + c;
    }
}
