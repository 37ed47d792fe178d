/*
 * A single object acts as all four listeners for the consent flow that ConsentManager starts: the
 * info update and the form load that follows. Any failure, a missing form, or a status that needs
 * no form ends in manager.callback, so the app carries on. Only a REQUIRED status shows the form,
 * and ConsentFormLoader handles its dismissal.
 */
package app.audio;

import com.google.android.ump.ConsentForm;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentCallbacks implements ConsentInformation.OnConsentInfoUpdateSuccessListener, ConsentInformation.OnConsentInfoUpdateFailureListener,
        UserMessagingPlatform.OnConsentFormLoadSuccessListener, UserMessagingPlatform.OnConsentFormLoadFailureListener {

    public final ConsentManager manager;

    public ConsentCallbacks(ConsentManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError error) {
        // The error is ignored, and the app goes on as though consent handling had finished.
        ConsentManager consentManager = manager;
        Intrinsics.checkNotNullParameter(consentManager, "this$0");
        consentManager.callback.invoke();
    }

    @Override
    public final void onConsentFormLoadFailure(FormError error) {
        // A form that fails to load is handled exactly like a failed info update.
        onConsentInfoUpdateFailure(error);
    }

    /**
     * After the info update, an available form is loaded with this pair as its listeners; without
     * one, straight on to the callback.
     */
    @Override
    public final void onConsentInfoUpdateSuccess() {
        if (manager.consentInformation.isConsentFormAvailable()) {
            UserMessagingPlatform.loadConsentForm(manager.activity, this, this);
        } else {
            manager.callback.invoke();
        }
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm consentForm) {
        ConsentManager consentManager = manager;
        Intrinsics.checkNotNullParameter(consentManager, "this$0");
        consentManager.consentForm = consentForm;
        ConsentInformation consentInformation = consentManager.consentInformation;
        if (consentInformation != null) {
            // Status 2 is the library's ConsentStatus.REQUIRED. Only then is the form shown, and
            // the callback waits for the dismissal instead of running here.
            if (consentInformation.getConsentStatus() == 2) {
                ConsentForm form = consentManager.consentForm;
                if (form != null) {
                    form.show(consentManager.activity, new ConsentFormLoader(consentManager));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("consentForm");
                    throw null;
                }
            }
            consentManager.callback.invoke();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
        throw null;
    }
}
