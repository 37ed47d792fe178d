package app.render;

/**
 * Listener of the master (voice) track layout: its playback position and its scroll offset, both
 * in pixels, so the other track can follow.
 */
public interface OffsetListener {
    void onPlaybackPosition(int position);

    void updateWaveformOffset(int offset);
}
