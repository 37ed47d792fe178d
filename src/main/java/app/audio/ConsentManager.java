package app.audio;

import com.google.android.gms.internal.ads.wc;
import com.google.android.gms.internal.consent_sdk.zzay;
import com.google.android.gms.internal.consent_sdk.zzd;
import com.google.android.gms.internal.consent_sdk.zzk;
import com.pellania.addmusictovoice.MainActivity;

public final class ConsentManager {

    public final MainActivity activity;
    public final o8.a_2 callback;
    public zzk consentInformation;
    /**
     * Set by ConsentCallbacks once a form arrives.
     */
    public zzay consentForm;

    /**
     * Starts the consent info request right away. ConsentCallbacks serves as both listeners, so
     * errors and results reach callback through it.
     */
    public ConsentManager(MainActivity activity, ActivityAction callback) {
        c7.a_2.m(activity, "activity");
        this.activity = activity;
        this.callback = callback;
        wc builder = new wc();
        builder.c = false;
        m7.d_2 consentRequestParameters = new m7.d_2(builder);
        zzk information = zzd.zza(activity).zzb();
        c7.a_2.l(information, "getConsentInformation(...)");
        this.consentInformation = information;
        information.requestConsentInfoUpdate(activity, consentRequestParameters, new ConsentCallbacks(this), new ConsentCallbacks(this));
    }

}
