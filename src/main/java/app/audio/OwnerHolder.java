/*
 * Wraps a PurchaseManager so that BillingManager can reach it.
 */
package app.audio;

public final class OwnerHolder {
    public final PurchaseManager owner;

    public OwnerHolder(PurchaseManager instance) {
        this.owner = instance;
    }
}
