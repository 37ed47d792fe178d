/*
 * Decides whether a touch action on a ViewGroup should be intercepted.
 */
package ad.nativeexpress;

import android.view.ViewGroup;

public interface TouchInterceptor {
    boolean intercept(ViewGroup view, int action);
}
