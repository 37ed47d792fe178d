/*
 * Starts the in-app purchase on request and owns a BillingManager that is created with an
 * OwnerHolder pointing back here. productDetails and purchasePending are set by other code.
 * onSuccess and onFailure are the callbacks that DelayedCallback runs.
 */
package app.audio;

import android.view.Gravity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import android.widget.Toast;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;

import app.billing.BillingManager;
import com.android.billingclient.api.ProductDetails;
import app.ui2.PurchaseRunnable;
import app.work.progress.DialogUtils;

public final class PurchaseManager {

    public final MainActivity activity;
    public final BillingManager billingClient;
    public boolean purchasePending;
    public ProductDetails productDetails;
    public Function0 onSuccess;
    public Function0 onFailure;

    public PurchaseManager(MainActivity mActivity) {
        Intrinsics.checkNotNullParameter(mActivity, "mActivity");
        this.activity = mActivity;
        OwnerHolder holder = new OwnerHolder(this);
        this.billingClient = new BillingManager(mActivity, holder);
    }

    public final void startPurchase() {
        try {
            ProductDetails productInfo = this.productDetails;
            MainActivity mainActivity = this.activity;
            // Without product details there is nothing to buy yet, so a short toast near the top
            // asks the user to retry later. If a purchase is already pending, a message says so
            // and no second purchase is started.
            if(productInfo !=null) {
                if(this.purchasePending) {
                    DialogUtils.showMessage(mainActivity, null, R.string.purchase_is_pending, null, 13);
                    return;
                }
                BillingManager billingManager = this.billingClient;
                Intrinsics.checkNotNull(billingManager);
                ProductDetails productInfo2 = productDetails;
                Intrinsics.checkNotNull(productInfo2);
                PurchaseRunnable runnable = new PurchaseRunnable(22, productInfo2, billingManager);
                // If billing setup is complete, the purchase runs now; otherwise the same runnable
                // is handed to startConnection.
                if(billingManager.setupComplete) runnable.run();
                else billingManager.startConnection(runnable);
            } else {
                Intrinsics.checkNotNullParameter(mainActivity, "context");
                Toast toast = Toast.makeText(mainActivity, mainActivity.getString(R.string.retry_later), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, mainActivity.getResources().getDimensionPixelOffset(R.dimen.dp64));
                toast.show();
            }
        } catch(Exception e) {
            // Any exception is printed and dropped, and the caller is not told.
            e.printStackTrace();
        }
    }

}
