/*
 * NativeTaskListener whose onDone points an AudioSource's play position past its decoded samples
 * by an offset, then resets the marker, the active buffer and the seek and pause flags.
 */
package app.audio2;

import app.audio.NativeTaskListener;

/**
 * Updates the source's playback state once the task is done. The other events are ignored.
 */
public final class PlaybackPositionUpdater implements NativeTaskListener {
    public final AudioSource source;
    public final int offset;

    public PlaybackPositionUpdater(AudioSource source, int offset) {
        this.source = source;
        this.offset = offset;
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onDone(String result) {
        AudioSource audioSource = this.source;
        // Set outside the lock. For example, totalSamples 200000 with offset 500 gives 200500.
        audioSource.playPosition = audioSource.totalSamples + this.offset;
        synchronized (audioSource.lock) {
            // Backs the marker off by one buffer, measured in frames. For example, bufferSize
            // 176400 in stereo gives 176400/4 = 44100, so 200000 becomes 155900.
            audioSource.markerPosition = audioSource.totalSamples - audioSource.bufferSize / (audioSource.channelCount * 2);
            audioSource.activeBuffer = audioSource.primaryBuffer;
            audioSource.startSample = -1;
            audioSource.seeking = false;
            audioSource.paused = false;
        }
    }

    @Override
    public void onProgress(int progress) {
    }
}
