/*
 * Routes native ad load events back to MainActivity, and listenerType picks one of two behaviours.
 * With type 0, a failed load destroys and clears the activity's nativeAd and resets nativeLoading.
 * With any other type, a failed load asks the activity to refreshNativeAd. On a successful load
 * only type 1 calls refreshNativeAd; every other type just runs the base class.
 */
package app.audio;

import com.google.android.gms.ads.AdListener;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.pellania.addmusictovoice.MainActivity;

public final class AdMobNativeAdListener extends AdListener {
    // Selects which of the two listener behaviours this instance has.
    public final int listenerType;
    public final MainActivity activity;

    public AdMobNativeAdListener(MainActivity mainActivity, int listenerType) {
        this.listenerType = listenerType;
        this.activity = mainActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        switch (this.listenerType) {
            case 0:
                Intrinsics.checkNotNullParameter(loadAdError, "p0");
                super.onAdFailedToLoad(loadAdError);
                NativeAd nativeAd = this.activity.nativeAd;
                if (nativeAd != null) {
                    // Destroying before dropping the reference releases the ad's resources instead
                    // of leaving them to an object nobody holds.
                    nativeAd.destroy();
                }
                this.activity.nativeAd = null;
                this.activity.nativeLoading = false;
                return;

            // Every type other than 0 ends up here, type 1 included.
            default:
                Intrinsics.checkNotNullParameter(loadAdError, "p0");
                super.onAdFailedToLoad(loadAdError);
                this.activity.refreshNativeAd();
        }
    }

    @Override
    public final void onAdLoaded() {
        switch (this.listenerType) {
            case 1:
                super.onAdLoaded();
                this.activity.refreshNativeAd();
                return;

            default:
                super.onAdLoaded();
        }
    }
}
