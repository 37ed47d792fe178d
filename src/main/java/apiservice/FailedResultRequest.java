/*
 * Base request whose failure result is the failure Status itself, so the caller gets the error
 * Status as the result rather than a separate Result object.
 */
package apiservice;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public abstract class FailedResultRequest extends ClientApiRequest {
    public FailedResultRequest(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    @Override
    public final Result createFailedResult(Status status) {
        return status;
    }
}
