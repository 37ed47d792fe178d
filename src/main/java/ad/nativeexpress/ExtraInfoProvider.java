/*
 * Supplies a JSONObject of extra information, which RenderConfig fetches lazily and caches.
 */
package ad.nativeexpress;

import org.json.JSONObject;

public interface ExtraInfoProvider {
    JSONObject getExtraInfo();
}
