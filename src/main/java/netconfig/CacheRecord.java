/*
 * Holds one cached response: key, headers, body text, version, process flag, and creation and
 * expiry times. Every field is final except cacheFile, which starts as null.
 */
package netconfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class CacheRecord {
    public final Map headers;
    public final int version;
    public final boolean mainProcess;
    public final long createdTime;
    public final long expiryTime;
    public File cacheFile = null;
    public final String key;
    public final String content;

    public CacheRecord(boolean mainProcess, int version, String key, HashMap headers, String content, long createdTime, long expiryTime) {
        this.mainProcess = mainProcess;
        this.version = version;
        this.key = key;
        this.headers = headers;
        this.content = content;
        this.createdTime = createdTime;
        this.expiryTime = expiryTime;
    }
}
