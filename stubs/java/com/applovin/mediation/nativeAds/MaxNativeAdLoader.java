// Stand-in for AppLovin MAX's MaxNativeAdLoader: each load delivers a blank ad in an empty view.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdLoader {
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Every load succeeds with an empty view, whereas the real loader fetches an ad and can
        // fail.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onNativeAdLoaded(new MaxNativeAdView(context), new MaxAd() {});
        });
    }

    public void destroy(MaxAd ad) {
    }

    public void destroy() {
    }
}
