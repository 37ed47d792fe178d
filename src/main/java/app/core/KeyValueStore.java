/*
 * Key-value contract: put reports success as a boolean, and get returns an Object.
 */
package app.core;

public interface KeyValueStore {
    boolean put(String key, Object value);
    Object get(String key);
}
