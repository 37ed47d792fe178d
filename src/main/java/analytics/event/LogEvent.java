/*
 * EventRecord identified by a local id. Its JSON payload is either given directly or built from an
 * EventSource the first time it is needed. toJsonString wraps localId, the payload, genTime,
 * priority and type into one JSON string. It returns null when localId is empty.
 */
package analytics.event;

import android.text.TextUtils;

import org.json.JSONObject;

import u4.EventRecord;

public final class LogEvent implements EventRecord {

    /**
     * Must be non-empty for toJsonString to produce any output.
     */
    public String localId;

    public byte eventType;
    public JSONObject eventData;
    public String genTime;
    public long timestamp;
    public byte priority;
    public long endTime;
    public EventSource eventSource;
    public byte flags;

    /**
     * Stores the payload directly, so getEventData never consults a source for this event.
     */
    public LogEvent(String localId, JSONObject eventData) {
        this.localId = localId;
        this.eventData = eventData;
    }

    /**
     * The payload is built later, on the first call to getEventData.
     */
    public LogEvent(String localId, EventSource eventSource) {
        this.localId = localId;
        this.eventSource = eventSource;
    }

    @Override
    public String getLocalId() {
        return this.localId;
    }

    @Override
    public byte getEventType() {
        return eventType;
    }

    // Builds the event data lazily from the source on first access.
    @Override
    public synchronized JSONObject getEventData() {
        // Runs under the instance lock. If toJson returns null, the field stays null and toJson is
        // called again on the next request.
        if (this.eventData == null && this.eventSource != null) {
            this.eventData = this.eventSource.toJson(null);
        }
        return this.eventData;
    }

    @Override
    public byte getPriority() {
        return priority;
    }

    @Override
    public byte getFlags() {
        return flags;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public long getEndTime() {
        return this.endTime;
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public LogEvent() {
    }

    @Override
    public String toJsonString() {
        if (!TextUtils.isEmpty(localId)) {
            JSONObject json = new JSONObject();
            // Any exception stops filling the object, but the partial JSON is still returned. With
            // org.json, a null genTime or null payload leaves that key out.
            try {
                json.put("localId", localId);
                json.put("event", getEventData());
                json.put("genTime", genTime);
                json.put("priority", priority);
                json.put("type", eventType);
            } catch (Throwable e) {
            }
            return json.toString();
        }
        return null;
    }

    @Override
    public final void recycle() {
    }

    @Override
    public EventSource getEventSource() {
        return eventSource;
    }
}
