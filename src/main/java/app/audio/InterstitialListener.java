/*
 * Handles interstitial load results for MainActivity. Either outcome clears interstitialLoading; a
 * success then resets the activity's interstitial state, and a failure immediately asks for
 * another load. Click, display and hide events are ignored.
 */
package app.audio;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.pellania.addmusictovoice.MainActivity;

public final class InterstitialListener implements MaxAdListener {

    public final MainActivity activity;

    public InterstitialListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(MaxAd advert) {
        MainActivity mainActivity = this.activity;
        mainActivity.interstitialLoading = false;
        mainActivity.resetInterstitialState();
    }

    @Override
    public final void onAdLoadFailed(String advertUnitId, MaxError error) {
        MainActivity mainActivity = this.activity;
        // The flag is cleared first, so no load is marked as in progress when loadInterstitialAd
        // runs.
        mainActivity.interstitialLoading = false;
        mainActivity.loadInterstitialAd();
    }


    @Override
    public final void onAdClicked(MaxAd ad) {
    }


    @Override
    public final void onAdDisplayFailed(MaxAd ad, MaxError error) {
    }


    @Override
    public final void onAdDisplayed(MaxAd ad) {
    }


    @Override
    public final void onAdHidden(MaxAd ad) {
    }
}
