/*
 * A no-argument callback bound to a CreatingAudioFragment, with kind picking what it does. Kind 0
 * cancels a render in progress. Any other kind finishes creation: it clears the pending state,
 * then either shows an interstitial ad or returns straight to creation. Both paths set the
 * activity's creationState to 3, and invoke runs runAction for every kind and returns Unit.
 */
package app.ui;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.pellania.addmusictovoice.AudioCreatorWorker;
import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.fragments.CreatingAudioFragment;
import app.audio.AudioRenderer;
import app.work.progress.DialogUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CreatingAudioFragmentLambda extends Lambda implements Function0 {
   /**
    * Picks the branch in runAction: 0 takes the cancel path, and any other value takes the
    * finish-and-maybe-show-ad path.
    */
   public final int kind;
   public final CreatingAudioFragment fragment;

   public CreatingAudioFragmentLambda(CreatingAudioFragment fragment, int kind){
      super(0);
      this.kind = kind;
      this.fragment = fragment;
   }

   public final void runAction() {
      boolean adShown = true;
      int kind = this.kind;
      CreatingAudioFragment fragment = this.fragment;
      switch (kind) {
         case 0:
            // The static flags on AudioCreatorWorker are set to not paused and cancelled before
            // the native renderer is asked to cancel.
            fragment.getMainActivity().creationState = 3;
            AudioCreatorWorker.renderPaused = false;
            AudioCreatorWorker.renderCancelled = true;
            AudioRenderer.jni.cancelAudioCreation();
            return;
         default: {
            fragment.getMainActivity().hidePleaseWait();
            fragment.pendingResume = true;
            // Clears the string stored under key cau and the static pending Uri, and stores 3
            // under key rs, the same value that creationState receives a few lines below.
            DialogUtils.setPrefString(fragment.getMainActivity(), "cau", null);
            MainActivity.pendingUri = null;
            MainActivity activity = fragment.getMainActivity();
            DialogUtils.setPrefInt(activity, 3, "rs");
            activity.creationState = 3;
            MainActivity adActivity = fragment.getMainActivity();
            // at most one interstitial every two minutes
            if (!((System.currentTimeMillis() - adActivity.lastInterstitialTime) / 1000.0F / 60.0F < 2.0F)) {
               // This branch is reached only when at least two minutes have passed since the last
               // ad. For example, 150000 ms gives 2.5 minutes, while 90000 ms gives 1.5 minutes,
               // which takes the else branch. A ready MaxInterstitialAd is preferred, and the
               // other interstitial is tried only when it is not ready.
               MaxInterstitialAd maxAd = adActivity.maxInterstitialAd;
               if (maxAd != null && maxAd.isReady()) {
                  MaxInterstitialAd readyAd = adActivity.maxInterstitialAd;
                  Intrinsics.checkNotNull(readyAd);
                  readyAd.showAd();
                  // Showing an ad restarts the two-minute window and resets interstitialLoadTime
                  // to 0.
                  adActivity.lastInterstitialTime = System.currentTimeMillis();
                  adActivity.interstitialLoadTime = 0L;
               } else {
                  InterstitialAd interstitialAd = adActivity.interstitialAd;
                  if (interstitialAd != null) {
                     interstitialAd.show(adActivity);
                     // The shown InterstitialAd reference is dropped, so the same object is not
                     // shown a second time through this field.
                     adActivity.interstitialAd = null;
                     adActivity.lastInterstitialTime = System.currentTimeMillis();
                     adActivity.interstitialLoadTime = 0L;
                  } else {
                     adActivity.interstitialLoadTime = 0L;
                     adShown = false;
                  }
               }
            } else {
               adShown = false;
            }

            // returnToCreation runs only when no ad was shown, either because of the two-minute
            // window or because neither ad was available.
            if (!adShown) {
               fragment.returnToCreation();
            }
            return;
         }
      }
   }

   @Override
   public final Object invoke() {
      Unit unit = Unit.INSTANCE;
      switch (kind) {
         case 0:
            runAction();
            return unit;
         default:
            runAction();
            return unit;
      }
   }
}
