/*
 * Callback that turns the integer status code passed to zab into a Status and sets it as the
 * result of the holder given at construction.
 */
package apiservice;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.internal.service.zaa;

public final class StatusCallback extends zaa {
    public final BaseImplementation.ResultHolder resultHolder;

    public StatusCallback(BaseImplementation.ResultHolder resultHolder) {
        this.resultHolder = resultHolder;
    }

    @Override
    public final void zab(int i) {
        this.resultHolder.setResult(new Status(i));
    }
}
