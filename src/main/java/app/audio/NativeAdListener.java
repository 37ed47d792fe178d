package app.audio;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.pellania.addmusictovoice.MainActivity;

/**
 * Keeps the latest AppLovin native ad and its view on the activity, for the creating screen to
 * show. The ad it replaces is destroyed.
 */
public final class NativeAdListener extends MaxNativeAdListener {
    public final MainActivity activity;

    public NativeAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(MaxNativeAdView view, MaxAd ad) {
        if (activity.maxNativeAd != null) activity.maxNativeAdLoader.destroy(activity.maxNativeAd);
        activity.maxNativeAd = ad;
        activity.maxNativeAdView = view;
    }
}
