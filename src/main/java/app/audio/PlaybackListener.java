package app.audio;

/**
 * Receives a playback session's title, volume, start and stop events.
 */
public interface PlaybackListener {
    void onTitleSet(String title);
    void onVolumeChanged(int volume);
    void onStarted();
    void onStopped();

}
