/*
 * Mutable holder whose public fields are set directly and then passed to the RenderConfig
 * constructor. visible defaults to true, and the other fields take Java defaults.
 */
package ad.nativeexpress;

import java.util.Map;

public final class RenderConfigBuilder {
    public ExtraInfoProvider callback;
    public boolean enabled;
    public boolean flag;
    public RenderStateListener listener;
    public String name;
    public String tag;
    public long timestamp;
    public int count;
    public int index;
    public int level;
    public int priority;
    public double ratio;
    public Map params;
    public boolean visible = true;
}
