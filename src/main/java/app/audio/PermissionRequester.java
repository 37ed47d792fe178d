package app.audio;

import androidx.activity.result.e_2;
import app.content.TaskDispatcher;
import app.work.progress.DialogUtils;
import h.c_2;
import app.ui2.n_2;
import o8.l_2;

import java.util.LinkedHashMap;

/**
 * Holds one permission launcher registered at construction, plus per-tag request counts cached
 * after their first read.
 */
public final class PermissionRequester {
    public final n_2 activity;
    public final e_2 permissionLauncher;
    public String lastRequestKey;
    public int requestCount;
    public final LinkedHashMap requestCounts;
    public l_2 grantedCallback;
    public l_2 deniedCallback;

    public PermissionRequester(n_2 activity) {
        c7.a_2.m(activity, "activity");
        this.activity = activity;
        this.lastRequestKey = "";
        this.requestCounts = new LinkedHashMap();
        c_2 contract = new c_2(0);
        TaskDispatcher taskDispatcher = new TaskDispatcher(this, 17);
        // The activity's counter is incremented on every use, so each requester registers under a
        // distinct key.
        String key = "activity_rq#" + activity.m.getAndIncrement();
        this.permissionLauncher = activity.n.c(key, activity, contract, taskDispatcher);
    }

    // The stored count for a tag is read once and cached; fewer than two allows the request.
    public final boolean allowRequest(String tag) {
        if (!this.requestCounts.containsKey(tag)) {
            // An absent stored value reads as 0, so a new tag is allowed.
            this.requestCounts.put(tag, DialogUtils.getInt(this.activity, 0, tag));
        }
        Object count = this.requestCounts.get(tag);
        c7.a_2.j(count);
        return ((Number) count).intValue() < 2;
    }
}
