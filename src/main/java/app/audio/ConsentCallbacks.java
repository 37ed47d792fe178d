package app.audio;

import com.google.android.gms.internal.consent_sdk.zzay;
import com.google.android.gms.internal.consent_sdk.zzk;

/**
 * Serves as the listener for both consent info updates and form loads. Every failure falls through
 * to the manager's callback.
 */
public final class ConsentCallbacks implements m7.c_2, m7.b_2, m7.g_2, m7.f_2 {

    public final ConsentManager manager;

    public ConsentCallbacks(ConsentManager manager) {
        this.manager = manager;
    }

    /**
     * Any error continues straight to the manager's callback.
     */
    @Override
    public final void a(m7.e_2 error) {
        ConsentManager consentManager = manager;
        c7.a_2.m(consentManager, "this$0");
        consentManager.callback.c();
    }

    @Override
    public final void b(zzay consentForm) {
        ConsentManager consentManager = manager;
        c7.a_2.m(consentManager, "this$0");
        consentManager.consentForm = consentForm;
        zzk consentInformation = consentManager.consentInformation;
        if (consentInformation != null) {
            // Only consent status 2 shows the form. Any other status continues straight to the
            // callback.
            if (consentInformation.getConsentStatus() == 2) {
                zzay form = consentManager.consentForm;
                if (form != null) {
                    // The ConsentFormLoader passed here handles what follows once the form closes.
                    form.show(consentManager.activity, new ConsentFormLoader(consentManager));
                    return;
                } else {
                    c7.a_2.Q("consentForm");
                    throw null;
                }
            }
            consentManager.callback.c();
            return;
        }
        c7.a_2.Q("consentInformation");
        throw null;
    }
}
