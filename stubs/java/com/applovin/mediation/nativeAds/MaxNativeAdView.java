// Stand-in for AppLovin MAX's MaxNativeAdView: an empty frame (a blank ad has no assets).
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(Context context) {
        super(context);
    }
}
