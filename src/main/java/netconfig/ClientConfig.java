/*
 * Holds the HTTP client's timeouts in milliseconds, a flag for the probe interceptor and a list of
 * extra interceptors. toIntMillis converts a timeout and its unit into int milliseconds.
 */
package netconfig;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class ClientConfig {
    public int connectTimeoutMs;
    public final ArrayList interceptors;
    public int readTimeoutMs;
    public boolean tncEnabled;
    public int writeTimeoutMs;

    public ClientConfig() {
        // Defaults are 10000 ms for each timeout, the probe flag on and an empty interceptor list.
        this.connectTimeoutMs = 10000;
        this.readTimeoutMs = 10000;
        this.writeTimeoutMs = 10000;
        this.tncEnabled = true;
        this.interceptors = new ArrayList();
    }

    public static int toIntMillis(long timeout, TimeUnit timeUnit) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout < 0");
        }
        if (timeUnit == null) {
            throw new NullPointerException("unit == null");
        }
        long millis = timeUnit.toMillis(timeout);
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("timeout too large.");
        }
        // A positive timeout that rounds down to 0 ms is rejected, while 0 itself passes. Example:
        // 500 microseconds gives 0 ms and throws, and 3 seconds gives 3000.
        if (millis != 0 || timeout <= 0) {
            return (int) millis;
        }
        throw new IllegalArgumentException("timeout too small.");
    }
}
