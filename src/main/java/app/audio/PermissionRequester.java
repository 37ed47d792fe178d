/*
 * Requests a runtime permission through a launcher registered on a ComponentActivity, and keeps a
 * count per tag to limit repeated prompts. The constructor registers the RequestPermission
 * contract, with a TaskDispatcher wrapping this requester as the result callback. allowRequest
 * reads each tag's count through DialogUtils.getInt and caches it in requestCounts.
 */
package app.audio;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import app.content.TaskDispatcher;
import app.work.progress.DialogUtils;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class PermissionRequester {
    public final ComponentActivity activity;
    public final ActivityResultLauncher<String> permissionLauncher;
    public String lastRequestKey;
    public int requestCode;
    public final LinkedHashMap requestCounts;
    public Function1 grantedCallback;
    public Function1 deniedCallback;

    public PermissionRequester(ComponentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.lastRequestKey = "";
        this.requestCounts = new LinkedHashMap();
        // registerForActivityResult throws once the activity has reached STARTED, so this
        // requester has to be built earlier, for example as a field or in onCreate.
        TaskDispatcher taskDispatcher = new TaskDispatcher(this, 17);
        // The activity's registry gives each requester a distinct key.
        this.permissionLauncher = activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), taskDispatcher);
    }

    // The stored count for a tag is read once and cached; fewer than two allows the request.
    public final boolean allowRequest(String tag) {
        // Only the first call for a tag reads the stored value, so a count stored after that read
        // is not seen by this instance.
        if (!this.requestCounts.containsKey(tag)) {
            this.requestCounts.put(tag, DialogUtils.getInt(this.activity, 0, tag));
        }
        Object count = this.requestCounts.get(tag);
        Intrinsics.checkNotNull(count);
        // Example: a stored count of 1 gives true, and a stored count of 2 gives false.
        return ((Number) count).intValue() < 2;
    }
}
