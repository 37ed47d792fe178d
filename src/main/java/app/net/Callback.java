/*
 * Abstract network callback: subclasses must handle failure and response, and onProgress with sent
 * and total counts does nothing unless overridden.
 */
package app.net;

import netconfig.CacheRecord;
import app.http.Request;

import java.io.IOException;

public abstract class Callback {
    public abstract void onFailure(Request request, IOException error);

    public abstract void onResponse(Request request, CacheRecord response);

    public void onProgress(Request request, long sent, long total) {}
}
