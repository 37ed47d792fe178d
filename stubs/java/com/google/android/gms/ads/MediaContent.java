// Stand-in for Google Mobile Ads' MediaContent (a blank ad has none).
package com.google.android.gms.ads;

public interface MediaContent {
}
