package com.pellania.addmusictovoice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.os.Looper;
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
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity a = c.get();
        assertFalse(DialogUtils.getBooleanPref(a, "gdpr_obtained", false));
        c.start().postCreate(null).resume().visible();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!main.isIdle()) {
            assertTrue(a.nativeAd == null || DialogUtils.getBooleanPref(a, "gdpr_obtained", false));
            main.runOneTask();
        }
        assertEquals(3, a.getSharedPreferences("ump_consent", 0).getInt("status", 0));
        assertTrue(DialogUtils.getBooleanPref(a, "gdpr_obtained", false));
        assertTrue(DialogUtils.getBooleanPref(a, "sha", false));
        assertNotNull(a.nativeAd);
        assertNotNull(a.interstitialAd);
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_remove_ads).isVisible());
        menu.performIdentifierAction(R.id.nav_remove_ads, 0);
        idleMainLooper();
        assertTrue(menu.findItem(R.id.nav_remove_ads).isVisible());
        assertNotNull(a.nativeAd);

        Constructor<BillingResult> ok = BillingResult.class.getDeclaredConstructor(int.class);
        ok.setAccessible(true);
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
}
