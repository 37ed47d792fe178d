/*
 * Registers and unregisters MyAudiosViewHolder listeners, each under a string id.
 */
package app.core;

public interface ListenerRegistry {
    void register(String id, MyAudiosViewHolder listener);
    void unregister(String id, MyAudiosViewHolder listener);
}
