package app.audio2;

/**
 * Owner of a waveform view: it receives the waveform's gestures and draws its playback state.
 */
public interface PlaybackHost {
}
