/*
 * Starts the billing library's purchase screen for one product: run wraps the ProductDetails in a
 * one-element params list and hands it to the manager's BillingClient together with the manager's
 * activity.
 */
package app.ui2;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;

import java.util.Collections;

import app.billing.BillingManager;

/** Kind 22 starts the purchase flow of the product. */
public final class PurchaseRunnable implements Runnable {
    public final int kind;
    public final ProductDetails product;
    public final BillingManager billing;

    public PurchaseRunnable(int kind, ProductDetails product, BillingManager billing) {
        this.kind = kind;
        this.product = product;
        this.billing = billing;
    }

    @Override
    public void run() {
        // The outcome does not come back from this call; the billing library reports the purchase
        // through the client's purchases-updated listener.
        billing.client.launchBillingFlow(billing.activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build())).build());
    }
}
