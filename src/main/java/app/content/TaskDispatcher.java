/*
 * One class carries several unrelated callbacks. The receiver they act on is stored in target and
 * cast by whichever method runs, so target must match the method in use. onActivityResult switches
 * on kind, and only kind 17 does anything: it handles a permission result for a
 * PermissionRequester and counts denials per request key. handleFirstPurchase stores the first
 * product detail on a PurchaseManager. refreshPurchases resets a BillingManager's purchases and
 * reprocesses them.
 */
package app.content;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.work.progress.DialogUtils;

import app.audio.PermissionRequester;
import app.audio.PurchaseManager;

import app.billing.BillingManager;

import kotlin.jvm.internal.Intrinsics;

// One class for many small callbacks; "kind" selects which one this instance runs.
public final class TaskDispatcher implements androidx.activity.result.ActivityResultCallback {
    /**
     * PermissionRequester for kind 17, PurchaseManager for handleFirstPurchase, BillingManager for
     * refreshPurchases; a mismatch throws ClassCastException.
     */
    public final Object target;
    public final int kind;

    public TaskDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Kind 17 handles a permission result.
     */
    @Override
    public final void onActivityResult(Object it) {
        // Any kind other than 17 falls through and does nothing.
        switch (this.kind) {
            case 17:
                PermissionRequester requester = (PermissionRequester) this.target;
                Boolean bool = (Boolean) it;
                Intrinsics.checkNotNullParameter(requester, "this$0");
                // A null result throws NullPointerException here.
                Intrinsics.checkNotNull(bool);
                // On a grant, only the granted callback runs with the request code, and the denial
                // counts stay unchanged.
                if (bool.booleanValue()) {
                    kotlin.jvm.functions.Function1 booleanCallback = requester.grantedCallback;
                    if (booleanCallback != null) {
                        booleanCallback.invoke(requester.requestCode);
                    }
                } else {
                    androidx.activity.ComponentActivity activity = requester.activity;
                    String str = requester.lastRequestKey;
                    boolean shouldShowRequestPermissionRationale = androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, str);
                    LinkedHashMap linkedHashMap = requester.requestCounts;
                    // When no rationale is to be shown and the key's count is still 0, the method
                    // returns without counting or calling back; otherwise the denial is counted
                    // below.
                    if (!shouldShowRequestPermissionRationale) {
                        String str2 = requester.lastRequestKey;
                        // Missing keys are seeded with 0 so the later get cannot return null.
                        if (!linkedHashMap.containsKey(str2)) {
                            linkedHashMap.put(str2, 0);
                        }
                        Object obj = linkedHashMap.get(str2);
                        Intrinsics.checkNotNull(obj);
                        if (((Number) obj).intValue() <= 0) {
                            return;
                        }
                    }
                    String str3 = requester.lastRequestKey;
                    if (!linkedHashMap.containsKey(str3)) {
                        linkedHashMap.put(str3, 0);
                    }
                    Object obj2 = linkedHashMap.get(str3);
                    Intrinsics.checkNotNull(obj2);
                    int intValue = ((Number) obj2).intValue();
                    // For example, a stored count of 1 becomes 2, is written back, and is then
                    // passed with the activity and key to DialogUtils.putInt.
                    linkedHashMap.put(str3, Integer.valueOf(intValue + 1));
                    Object obj3 = linkedHashMap.get(str3);
                    Intrinsics.checkNotNull(obj3);
                    DialogUtils.putInt(activity, ((Number) obj3).intValue(), str3);
                    Object obj4 = linkedHashMap.get(requester.lastRequestKey);
                    Intrinsics.checkNotNull(obj4);
                    // The denied callback runs only while the new count is below 2. A first
                    // counted denial (0 to 1) calls it, and later ones (2 and up) are silent.
                    if (((Number) obj4).intValue() < 2) {
                        kotlin.jvm.functions.Function1 booleanCallback2 = requester.deniedCallback;
                        if (booleanCallback2 != null) {
                            booleanCallback2.invoke(requester.requestCode);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }

    public final void handleFirstPurchase(com.android.billingclient.api.BillingResult billingResult, ArrayList productDetailList) {
        PurchaseManager manager = (PurchaseManager) this.target;
        Intrinsics.checkNotNullParameter(manager, "this$0");
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        // In Play Billing, 0 is the OK response code; any other code leaves productDetails as it
        // was.
        if (billingResult.getResponseCode() != 0) {
            return;
        }
        // Only the first entry is kept, and an empty list leaves the previous value in place.
        if (!productDetailList.isEmpty()) {
            manager.productDetails = (com.android.billingclient.api.ProductDetails) productDetailList.get(0);
        }
    }

    public final void refreshPurchases(com.android.billingclient.api.BillingResult billingResult, List purchaseList) {
        BillingManager manager = (BillingManager) this.target;
        Intrinsics.checkNotNullParameter(manager, "this$0");
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        Intrinsics.checkNotNullParameter(purchaseList, "purchaseList");
        // purchases is emptied even when billingResult reports an error, before processPurchases
        // receives both the result and the list.
        manager.purchases.clear();
        manager.processPurchases(billingResult, purchaseList);
    }

}
