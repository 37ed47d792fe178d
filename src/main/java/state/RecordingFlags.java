package state;

/**
 * Set when the record voice screen goes to the background while a take is running: the screen is
 * no longer active and the take goes on in the service until the screen comes back.
 */
public final class RecordingFlags {
    public static boolean active;
    public static boolean pendingResume;

    private RecordingFlags() {}
}
