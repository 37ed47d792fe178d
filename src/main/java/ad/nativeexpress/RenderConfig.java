/*
 * Holds a snapshot of a RenderConfigBuilder's fields, taken at construction, plus extra info that
 * is fetched from the provider on first request and then cached.
 */
package ad.nativeexpress;

import java.util.Map;

import org.json.JSONObject;

public final class RenderConfig {
    public final ExtraInfoProvider infoProvider;
    public final RenderStateListener listener;
    public final String name;
    public final String tag;
    public final boolean flag;
    public final boolean enabled;
    public final long timestamp;
    public final Map params;
    public final int count;
    /**
     * TimeoutRenderer reads this as its timeout in milliseconds. A negative value makes it fail at
     * once with code 107.
     */
    public final int priority;
    public final int index;
    public final double ratio;
    public final boolean visible;
    public final int level;
    public JSONObject extraInfo = null;

    public RenderConfig(RenderConfigBuilder builder) {
        // The builder's callback becomes the provider that getExtraInfo reads from.
        this.infoProvider = builder.callback;
        this.name = builder.name;
        this.listener = builder.listener;
        this.priority = builder.priority;
        this.enabled = builder.enabled;
        this.timestamp = builder.timestamp;
        this.count = builder.count;
        this.params = builder.params;
        this.index = builder.index;
        this.flag = builder.flag;
        this.tag = builder.tag;
        this.ratio = builder.ratio;
        this.level = builder.level;
        this.visible = builder.visible;
    }

    /**
     * With no provider the method returns null. If the provider itself returns null, nothing is
     * cached and the provider is asked again on the next call. Once a non-null object is cached,
     * the provider is never called again.
     */
    public final JSONObject getExtraInfo() {
        if (this.extraInfo == null) {
            ExtraInfoProvider provider = this.infoProvider;
            if (provider != null) {
                this.extraInfo = provider.getExtraInfo();
            }
        }
        return this.extraInfo;
    }
}
