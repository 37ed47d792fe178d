/*
 * Chains ad start-up: once Google Mobile Ads reports that initialisation is complete, the AppLovin
 * SDK is switched to MAX mediation and initialised, and AdLoadListener takes over when that
 * finishes.
 */
package app.audio;

import com.applovin.sdk.AppLovinMediationProvider;
import kotlin.jvm.internal.Intrinsics;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.pellania.addmusictovoice.MainActivity;

public final class AdsInitListener implements OnInitializationCompleteListener {

    public final MainActivity activity;

    public AdsInitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        if (MainActivity.sideSwipeLocked) {
        }
        MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(initializationStatus, "it");
        // The mediation provider is set before initializeSdk, so the SDK starts in MAX mode.
        AppLovinSdk.getInstance(activity).setMediationProvider(AppLovinMediationProvider.MAX);
        AppLovinSdk.getInstance(activity).initializeSdk(new AdLoadListener(activity));
    }
}
