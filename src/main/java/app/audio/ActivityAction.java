/*
 * Runs one of four activity-level ad and consent actions, picked by the integer code given at
 * construction, when invoked as a no-argument function. Code 0 records consent and starts ads.
 * Code 1 turns the "sha" preference off, hides the remove-ads entry and destroys ads. Code 2 turns
 * "sha" on, shows the entry and starts ads if consent was stored earlier. Any other code resumes
 * ads.
 */
package app.audio;

import com.pellania.addmusictovoice.MainActivity;

import app.work.progress.DialogUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityAction extends Lambda implements Function0 {
    public final MainActivity activity;
    public final int action;

    public ActivityAction(MainActivity activity, int action) {
        super(0);
        this.action = action;
        this.activity = activity;
    }

    public final void runAction() {
        int action_ = action;
        MainActivity main_activity = activity;

        switch (action_) {
            case 0:
                // Skipped when the activity is finishing, so neither the consent flag is stored
                // nor ads started on an activity that is going away.
                if (!main_activity.isFinishing()) {
                    DialogUtils.putBooleanPref(main_activity, "gdpr_obtained", true);
                    main_activity.initAds();
                }
                break;
            case 1:
                DialogUtils.putBooleanPref(main_activity, "sha", false);
                boolean stk_lsw_enabled = MainActivity.sideSwipeLocked;
                main_activity.setRemoveAdsVisible(false);
                main_activity.destroyAds();
                break;
            case 2:
                DialogUtils.putBooleanPref(main_activity, "sha", true);
                boolean stk_lsw_enabled2 = MainActivity.sideSwipeLocked;
                main_activity.setRemoveAdsVisible(true);
                // The consent manager is handed a code-0 action as its callback, so whenever it
                // invokes that callback the case-0 branch above stores the flag and starts ads.
                ConsentManager gdpr_form = new ConsentManager(main_activity, new ActivityAction(main_activity, 0));
                // Ads start here only if consent was stored before; a missing flag reads as false
                // and leaves ads unstarted.
                if (DialogUtils.getBooleanPref(main_activity, "gdpr_obtained", false)) {
                    main_activity.initAds();
                }
                break;
            default:
                boolean stk_lsw_enabled3 = MainActivity.sideSwipeLocked;
                main_activity.resumeAds();
                break;
        }
    }

    @Override
    public final Object invoke() {
        int action_ = action;
        Object action_result = Unit.INSTANCE;

        switch (action_) {
            case 0:
                runAction();
                break;
            case 1:
                runAction();
                break;
            case 2:
                runAction();
                break;
            default:
                runAction();
                break;
        }

        return action_result;
    }
}
