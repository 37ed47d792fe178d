/*
 * Connects a Play Billing client for in-app products and, once setup reports OK, runs one pending
 * callback; the constructor queues queryPurchases as that first callback. queryPurchases asks for
 * the details of the "remove ads" product and for the user's owned in-app purchases, and hands
 * both results to TaskDispatcher. Purchase updates from onPurchasesUpdated go to processPurchases,
 * which scans them for the product and posts a DelayedCallback to the owner on the main thread.
 */
package app.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.audio.DelayedCallback;
import app.audio.OwnerHolder;
import app.audio.PurchaseManager;
import app.content.TaskDispatcher;

/**
 * Play Billing for the one-time "remove ads" product. Once connected it fetches the product and
 * the user's purchases, and tells the PurchaseManager whether ads are paid off (onSuccess) or not
 * (onFailure).
 */
public final class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Product id both requested in the details query and looked for in each purchase's product
     * list.
     */
    public static final String REMOVE_ADS = "remove_ads";
    public final Activity activity;
    public final PurchaseManager owner;
    public final BillingClient client;
    /**
     * processPurchases appends every list it receives; nothing in this class clears it.
     */
    public final ArrayList<Purchase> purchases = new ArrayList<>();
    public boolean setupComplete;
    /**
     * Runs once after the next OK setup and is then dropped.
     */
    private Runnable onConnected;

    public BillingManager(Activity activity, OwnerHolder holder) {
        this.activity = activity;
        this.owner = holder.owner;
        this.client = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        startConnection(this::queryPurchases);
    }

    /** Connects, then runs then. */
    public void startConnection(Runnable then) {
        onConnected = then;
        client.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        // A failed setup returns here, leaving setupComplete false and keeping onConnected for a
        // later successful setup.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
        setupComplete = true;
        if (onConnected != null) onConnected.run();
        // Cleared after running so a later setup does not repeat the same queries.
        onConnected = null;
    }

    @Override
    public void onBillingServiceDisconnected() {
        setupComplete = false;
    }

    private void queryPurchases() {
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder().setProductId(REMOVE_ADS).setProductType(BillingClient.ProductType.INAPP).build())).build(),
                (result, details) -> new TaskDispatcher(owner, 0).handleFirstPurchase(result, new ArrayList(details)));
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, list) -> new TaskDispatcher(this, 0).refreshPurchases(result, list));
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        // Non-OK results and null lists are ignored, so the owner hears nothing for them.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) processPurchases(result, list);
    }

    /** Keeps the purchases and reports on the main thread whether "remove ads" is bought. */
    public void processPurchases(BillingResult result, List<Purchase> list) {
        purchases.addAll(list);
        boolean bought = false;
        // Reset before the loop so the flag reflects only this list.
        owner.purchasePending = false;
        for (Purchase purchase : list) {
            if (!purchase.getProducts().contains(REMOVE_ADS)) continue;
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) bought = true;
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) owner.purchasePending = true;
        }
        // Example: a list holding one PENDING "remove_ads" purchase leaves bought false and
        // purchasePending true, so kind 1 is posted.
        new Handler(Looper.getMainLooper()).post(new DelayedCallback(owner, bought ? 0 : 1));
    }
}
