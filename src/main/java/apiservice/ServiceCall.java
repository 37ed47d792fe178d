/*
 * Request that, when executed, casts the connected client to zah and its service to zal, then
 * calls zae with a StatusCallback over this request. The status code that callback receives
 * becomes this request's result.
 */
package apiservice;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.service.zah;
import com.google.android.gms.common.internal.service.zal;

public final class ServiceCall extends FailedResultRequest {
    public ServiceCall(GoogleApiClient client) {
        super(client);
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zal) ((zah) anyClient).getService()).zae(new StatusCallback(this));
    }
}
