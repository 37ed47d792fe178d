/*
 * Wraps one MyAudiosAdapter reference in a final field set once.
 */
package adapters;

public final class ItemHolder {
    public final MyAudiosAdapter item;

    public ItemHolder(MyAudiosAdapter provider) {
        this.item = provider;
    }
}
