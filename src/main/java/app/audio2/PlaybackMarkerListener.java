/*
 * Reacts to the AudioTrack's notification marker. It pauses the owning AudioPlayer and, if the
 * player's playing flag is still true, clears it and invokes the player's listener. Periodic
 * notifications are ignored.
 */
package app.audio2;

import android.media.AudioTrack;

import kotlin.jvm.functions.Function0;

public final class PlaybackMarkerListener implements AudioTrack.OnPlaybackPositionUpdateListener {
    public final AudioPlayer controller;

    @Override // android.media.AudioTrack.OnPlaybackPositionUpdateListener
    public void onPeriodicNotification(AudioTrack track) {
    }

    public PlaybackMarkerListener(AudioPlayer controller) {
        this.controller = controller;
    }

    @Override // android.media.AudioTrack.OnPlaybackPositionUpdateListener
    public void onMarkerReached(AudioTrack track) {
        AudioPlayer audioPlayer = this.controller;
        audioPlayer.pause();
        // compareAndSet lets the listener run only once per seekTo rearm, even if the marker fires
        // again. pause still runs on every call.
        if (audioPlayer.playing.compareAndSet(true, false)) {
            Function0 playbackListener = audioPlayer.listener;
            if (playbackListener != null) {
                playbackListener.invoke();
            }
        }
    }
}
