package app.playback;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.audio.AudioRenderer;
import app.audio2.AudioPlayer;
import app.audio2.AudioSource;

/**
 * Feeds a player's AudioTrack with the engine's mix (timeline 2: the voice and music with their
 * trims, filters and volumes; 16-bit big-endian samples) from the position of the last seek, until
 * the player stops or the mix ends. The track's end marker then reports the end.
 */
public final class PlaybackThread extends Thread {
    public final AudioPlayer player;

    public PlaybackThread(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        AudioSource source = player.source;
        ByteBuffer bytes = source.primaryBuffer;
        int channels = source.channelCount;
        int frames = player.samples.length / channels;
        while (player.stopped && bytes != null) {
            bytes.clear();
            int read = AudioRenderer.jni.getRawSamplesJni(bytes, frames, 2) / 2;
            if (read <= 0) break;
            bytes.order(ByteOrder.BIG_ENDIAN).asShortBuffer().get(player.samples, 0, read);
            if (player.track.write(player.samples, 0, read) < 0) break;
        }
    }
}
