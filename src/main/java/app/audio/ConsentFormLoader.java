package app.audio;

import com.google.android.gms.internal.consent_sdk.zzd;
import com.google.android.gms.internal.consent_sdk.zzk;

public final class ConsentFormLoader implements m7.a_2 {

    public final ConsentManager manager;

    public ConsentFormLoader(ConsentManager manager) {
        this.manager = manager;
    }

    /**
     * The callback runs whatever the status. Then a fresh ConsentCallbacks pair is handed to the
     * consent library, so the next result is checked again.
     */
    public final void a() {
        ConsentManager consentManager = manager;
        c7.a_2.m(consentManager, "this$0");
        zzk consentInformation = consentManager.consentInformation;
        if (consentInformation != null) {
            if (consentInformation.getConsentStatus() == 3) {
                consentManager.callback.c();
            } else {
                consentManager.callback.c();
            }
            ConsentCallbacks callbacks = new ConsentCallbacks(consentManager);
            ConsentCallbacks callbacks2 = new ConsentCallbacks(consentManager);
            zzd.zza(consentManager.activity).zzc().zza(callbacks, callbacks2);
            return;
        }
        c7.a_2.Q("consentInformation");
        throw null;
    }
}
