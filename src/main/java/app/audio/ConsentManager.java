/*
 * Starts the consent check as soon as it is constructed. It builds request parameters, fetches the
 * library's ConsentInformation for the activity and requests an update; ConsentCallbacks and
 * ConsentFormLoader carry the flow on from there. callback is what the app runs once consent
 * handling has finished or failed.
 */
package app.audio;

import com.google.android.ump.ConsentForm;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.pellania.addmusictovoice.MainActivity;

public final class ConsentManager {

    public final MainActivity activity;
    public final Function0 callback;
    public ConsentInformation consentInformation;
    public ConsentForm consentForm;

    public ConsentManager(MainActivity activity, ActivityAction callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.callback = callback;
        ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
        builder.setTagForUnderAgeOfConsent(false);
        ConsentRequestParameters consentRequestParameters = builder.build();
        ConsentInformation information = UserMessagingPlatform.getConsentInformation(activity);
        Intrinsics.checkNotNullExpressionValue(information, "getConsentInformation(...)");
        // This is assigned before the request starts because the callbacks read consentInformation
        // from this manager, and some of their paths throw if it is unset.
        this.consentInformation = information;
        information.requestConsentInfoUpdate(activity, consentRequestParameters, new ConsentCallbacks(this), new ConsentCallbacks(this));
    }

}
