package app.audio;

import com.google.android.ump.ConsentForm;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentFormLoader implements ConsentForm.OnConsentFormDismissedListener {

    public final ConsentManager manager;

    public ConsentFormLoader(ConsentManager manager) {
        this.manager = manager;
    }

    /**
     * The callback runs whatever the status. Then a fresh ConsentCallbacks pair is handed to the
     * consent library, so the next result is checked again.
     * Obtained consent ends there, since a reload would run the callback a second time.
     */
    @Override
    public final void onConsentFormDismissed(FormError error) {
        ConsentManager consentManager = manager;
        Intrinsics.checkNotNullParameter(consentManager, "this$0");
        ConsentInformation consentInformation = consentManager.consentInformation;
        if (consentInformation != null) {
            if (consentInformation.getConsentStatus() == 3) {
                consentManager.callback.invoke();
                return;
            } else {
                consentManager.callback.invoke();
            }
            ConsentCallbacks callbacks = new ConsentCallbacks(consentManager);
            ConsentCallbacks callbacks2 = new ConsentCallbacks(consentManager);
            UserMessagingPlatform.loadConsentForm(consentManager.activity, callbacks, callbacks2);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
        throw null;
    }
}
