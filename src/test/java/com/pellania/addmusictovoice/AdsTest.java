/*
 * Robolectric tests that drive MainActivity's ad flow through its lifecycle and main looper. The
 * first steps the looper one task at a time to prove the native ad waits for recorded consent,
 * then feeds a purchase straight to the billing listener. The second opens the exit dialog, then
 * uses Continue on the creating-audio screen and a shifted last-show time to check when
 * interstitials are shown and used up.
 */
package com.pellania.addmusictovoice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.Manifest;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import com.google.android.gms.ads.nativead.NativeAdView;
import java.io.File;
import org.robolectric.RuntimeEnvironment;
import testutil.Wav;
import android.view.Menu;
import app.work.progress.DialogUtils;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;
import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import stubs.MediaStoreProvider;

/** Consent before ads; an unpaid user keeps ads and the remove-ads item; a purchase removes both. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test public void consentThenAdsUntilPaid() throws Exception {
        // The activity's media queries go to the stub provider registered under the "media"
        // authority.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity a = c.get();
        // Checked after create alone, before any consent step can run.
        assertFalse(DialogUtils.getBooleanPref(a, "gdpr_obtained", false));
        c.start().postCreate(null).resume().visible();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Stepping singly lets the assert run between every posted task, so a native ad present
        // even briefly before the consent flag is stored fails the test.
        while (!main.isIdle()) {
            assertTrue(a.nativeAd == null || DialogUtils.getBooleanPref(a, "gdpr_obtained", false));
            main.runOneTask();
        }
        // The stored UMP consent status must end at 3.
        assertEquals(3, a.getSharedPreferences("ump_consent", 0).getInt("status", 0));
        assertTrue(DialogUtils.getBooleanPref(a, "gdpr_obtained", false));
        assertTrue(DialogUtils.getBooleanPref(a, "sha", false));
        assertNotNull(a.nativeAd);
        assertNotNull(a.interstitialAd);
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_remove_ads).isVisible());
        // Without a purchase, the tap must leave both the menu item and the native ad in place.
        menu.performIdentifierAction(R.id.nav_remove_ads, 0);
        idleMainLooper();
        assertTrue(menu.findItem(R.id.nav_remove_ads).isVisible());
        assertNotNull(a.nativeAd);

        // BillingResult's int constructor is not public; reflection makes one with response code
        // 0, the billing library's OK code.
        Constructor<BillingResult> ok = BillingResult.class.getDeclaredConstructor(int.class);
        ok.setAccessible(true);
        // The anonymous purchase overrides three getters: product remove_ads, state PURCHASED, and
        // acknowledged.
        a.purchaseManager.billingClient.onPurchasesUpdated(ok.newInstance(0), Collections.singletonList(new Purchase() {
            public List<String> getProducts() { return Collections.singletonList("remove_ads"); }
            public int getPurchaseState() { return PurchaseState.PURCHASED; }
            public boolean isAcknowledged() { return true; }
        }));
        idleMainLooper();
        assertFalse(menu.findItem(R.id.nav_remove_ads).isVisible());
        assertFalse(DialogUtils.getBooleanPref(a, "sha", true));
        assertNull(a.nativeAd);
    }

    /**
     * True while either interstitial source holds a ready ad; the test reads a false result after
     * Continue as the ad having been shown and used up.
     */
    static boolean adReady(MainActivity a) { return a.interstitialAd != null || a.maxInterstitialAd != null && a.maxInterstitialAd.isReady(); }

    /** Back on main shows the exit dialog with the blank native ad; Continue after creation shows an interstitial at most every 2 minutes. */
    @Test public void exitDialogAdAndContinueInterstitial() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleMainLooper();
        a.onBackPressed();
        idleMainLooper();
        // findFragmentByTag and requireView both fail if the dialog is not showing with a view, so
        // this line also checks the dialog opened.
        View d = a.getSupportFragmentManager().findFragmentByTag("ExitWithAdDialog").requireView();
        assertEquals(View.VISIBLE, d.findViewById(R.id.native_ad_card).getVisibility());
        assertTrue(((FrameLayout) d.findViewById(R.id.native_ad_placeholder)).getChildAt(0) instanceof NativeAdView);
        d.findViewById(R.id.cancel).performClick();
        // A finished file and creationState 2 are set before navigating, so the creating-audio
        // screen opens as after a creation, with Continue to click.
        MainActivity.pendingUri = Uri.fromFile(Wav.write(new File(a.getCacheDir(), "out.wav"), 8000, 1, 1, 440, 0.5));
        a.creationState = 2;
        a.navController.navigate(R.id.destination_creating_audio);
        idleMainLooper();
        assertTrue(adReady(a));
        a.findViewById(R.id.but_continue).performClick();
        idleMainLooper();
        // Continue showed the loaded interstitial and so used it up.
        assertFalse(adReady(a));
        // Moving the last show 121 s back passes the two-minute gap of 120 s, so the next Continue
        // may show again.
        a.lastInterstitialTime -= 121000;
        a.loadInterstitialAd();
        idleMainLooper();
        a.findViewById(R.id.but_continue).performClick();
        idleMainLooper();
        assertFalse(adReady(a));
        a.loadInterstitialAd();
        idleMainLooper();
        assertTrue(adReady(a));
        // The last show was just now, inside the gap, so Continue leaves the ready ad unshown.
        a.findViewById(R.id.but_continue).performClick();
        idleMainLooper();
        assertTrue(adReady(a));
    }
}
