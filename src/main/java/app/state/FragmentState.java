package app.state;

/**
 * The creating audio screen's navigation state: set while it leaves for another screen, cleared
 * (with refreshing allowed again) when it comes back.
 */
public final class FragmentState {
    public static boolean isNavigatingAway;
    public static boolean canRefreshOnResume;

    private FragmentState() {}
}
