/*
 * Hands the result of an interstitial load back to MainActivity. A loaded ad is stored in
 * activity.interstitialAd and a failed load sets that field to null. Both paths then call
 * resetInterstitialState, so the activity's own bookkeeping runs the same way after success or
 * failure.
 */
package app.audio;

import com.google.android.gms.ads.LoadAdError;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pellania.addmusictovoice.MainActivity;

public final class InterstitialLoadListener extends InterstitialAdLoadCallback {
    public final MainActivity activity;

    public InterstitialLoadListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
        // A null value here means the activity has no interstitial ready to show.
        this.activity.interstitialAd = null;
        this.activity.resetInterstitialState();
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        Intrinsics.checkNotNullParameter(interstitialAd, "interstitialAd");
        this.activity.interstitialAd = interstitialAd;
        this.activity.resetInterstitialState();
    }
}
