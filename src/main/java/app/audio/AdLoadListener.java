/*
 * Routes two ad-library callbacks back into MainActivity's shared ad fields. When a native ad
 * arrives, it replaces the activity's previous one, destroying the old ad first and recording the
 * load time. When the AppLovin SDK finishes initialising, an interstitial is built only if the
 * primary locale's country is the USA. The native ad loader is then always created, given a
 * NativeAdListener and asked for its first load. The activity's resources and strings must be
 * available when these callbacks run.
 */
package app.audio;

import android.os.Build;
import kotlin.jvm.internal.Intrinsics;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.nativead.NativeAd;
import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;

import java.util.Locale;


public final class AdLoadListener implements NativeAd.OnNativeAdLoadedListener, AppLovinSdk.SdkInitializationListener {

    public final MainActivity activity;

    public AdLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        if (MainActivity.sideSwipeLocked) {
        }
        MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(nativeAd, "ad");
        // The previous ad is destroyed before its reference is overwritten, so its resources are
        // released rather than left behind.
        NativeAd nativeAd2 = activity.nativeAd;
        if (nativeAd2 != null) {
            nativeAd2.destroy();
        }
        activity.nativeAd = nativeAd;
        activity.nativeLoadTime = System.currentTimeMillis();
        activity.nativeLoading = false;
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        if (MainActivity.sideSwipeLocked) {
        }
        MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(configuration, "<anonymous parameter 0>");
        Locale locale = null;
        // On API 24 and later, the first entry of the locale list is the primary locale, and an
        // empty list leaves locale null, which fails the country check. Older releases only offer
        // the single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            if(!activity.getResources().getConfiguration().getLocales().isEmpty()) {
                locale = activity.getResources().getConfiguration().getLocales().get(0);
            }
        } else {
            locale = activity.getResources().getConfiguration().locale;
        }
        // getISO3Country returns a three-letter code, for example "USA" for en_US. Any other
        // country, or no locale, skips the interstitial and leaves maxInterstitialAd as it was.
        if (Intrinsics.areEqual(locale!=null? locale.getISO3Country() : null, "USA")) {
            activity.maxInterstitialAd = new MaxInterstitialAd(activity.getString(R.string.applovin_interstitial), activity);
            MaxInterstitialAd maxInterstitialAd = activity.maxInterstitialAd;
            maxInterstitialAd.setListener(new InterstitialListener(activity));
        }
        activity.maxNativeAdLoader = new MaxNativeAdLoader(activity.getString(R.string.applovin_extracting_native), activity);
        MaxNativeAdLoader maxNativeAdLoader = activity.maxNativeAdLoader;
        maxNativeAdLoader.setNativeAdListener(new NativeAdListener(activity));
        MaxNativeAdLoader maxNativeAdLoader2 = activity.maxNativeAdLoader;
        Intrinsics.checkNotNull(maxNativeAdLoader2);
        maxNativeAdLoader2.loadAd();
    }
}
