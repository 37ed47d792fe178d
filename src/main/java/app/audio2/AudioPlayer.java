/*
 * Plays 16-bit PCM from an AudioSource through an AudioTrack. The constructor sizes the buffer to
 * at least one second of audio, then lets RawAudioInfo adjust it. It builds the track with the
 * builder API on SDK 23 and above, or the legacy constructor otherwise, and registers a
 * PlaybackMarkerListener. The playback position is the last seek offset plus the track's head
 * position. seekTo moves the native decoder and rearms the end marker, while pause stops the
 * track, joins any playback thread and flushes.
 */
package app.audio2;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;

import com.pellania.addmusictovoice.JNI;
import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.audio.RawAudioInfo;

import java.nio.ShortBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import app.playback.PlaybackThread;

import kotlin.jvm.functions.Function0;

import app.audio.AudioRenderer;

public final class AudioPlayer {
    public final MainActivity activity;
    /**
     * Invoked by PlaybackMarkerListener when the end marker is reached while playing is still
     * true.
     */
    public Function0 listener;
    public final ShortBuffer buffer;
    public int bufferSize;
    public final int channels;
    public final Handler handler;
    public final AudioSource source;
    /**
     * True after construction and after each seekTo. The marker listener clears it, so the
     * listener fires once per arming.
     */
    public final AtomicBoolean playing;
    /**
     * Sample offset set by the last seek. getPositionMs adds the track's head position to it.
     */
    public int position;
    public final int sampleRate;
    public final short[] samples;
    public volatile boolean stopped;
    public PlaybackThread thread;
    public AudioTrack track;

    public AudioPlayer(MainActivity activity, AudioSource source) {
        ShortBuffer allocate;
        this.activity = activity;
        this.source = source;
        this.sampleRate = source.sampleRate;
        this.channels = source.channelCount;
        this.handler = new Handler(activity.getMainLooper());
        this.playing = new AtomicBoolean(true);
        this.position = 0;
        // Channel mask 4 is mono and 12 is stereo; encoding 2 is 16-bit PCM.
        int minBufferSize = AudioTrack.getMinBufferSize(this.sampleRate, this.channels == 1 ? 4 : 12, 2);
        this.bufferSize = minBufferSize;
        int rate = this.sampleRate;
        int channelCount = this.channels;
        // One second of 16-bit audio. For example, 44100 Hz stereo gives 44100*2*2 = 176400 bytes,
        // which replaces a smaller minimum.
        int oneSecondBytes = rate * channelCount * 2;
        if (minBufferSize < oneSecondBytes) {
            this.bufferSize = oneSecondBytes;
        }
        // RawAudioInfo has the final say on the size in bytes.
        this.bufferSize = source.audioInfo.getRecommendedPlayerBufferSize(this.bufferSize);
        // Sizes here are in shorts, half the byte count. For example, 176400 bytes gives 88200
        // shorts for both the buffer and the array.
        allocate = ShortBuffer.allocate(this.bufferSize / 2);
        this.buffer = allocate;
        this.samples = new short[this.bufferSize / 2];
        AudioTrack audioTrack = this.track;
        if (audioTrack != null) {
            try {
                audioTrack.stop();
                this.track.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int channelMask = 12;
        if (this.channels == 1) {
            channelMask = 4;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                // Usage 1 is media and content type 2 is music. If the builder throws, the legacy
                // constructor is used with stream 3 (music) and mode 1 (streaming).
                audioTrack = new AudioTrack.Builder().setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(2).build()).setAudioFormat(new AudioFormat.Builder().setEncoding(2).setSampleRate(this.sampleRate).setChannelMask(channelMask).build()).setBufferSizeInBytes(this.bufferSize).build();
            } catch (Exception e) {
                audioTrack = new AudioTrack(3, this.sampleRate, channelMask, 2, this.bufferSize, 1);
            }
        } else {
            audioTrack = new AudioTrack(3, this.sampleRate, channelMask, 2, this.bufferSize, 1);
        }
        this.track = audioTrack;
        audioTrack.flush();
        // Registers the listener that pauses playback and notifies when the end marker set by
        // seekTo is reached.
        this.track.setPlaybackPositionUpdateListener(new PlaybackMarkerListener(this));
        this.thread = null;
        this.stopped = true;
    }

    public final boolean isPlaying() {
        int i;
        AudioTrack audioTrack = this.track;
        // Play state 3 is playing; a null track counts as not playing.
        if (audioTrack == null || audioTrack.getPlayState() != 3) {
            i = 0;
        } else {
            i = 1;
        }
        return i != 0;
    }

    public final int getPositionMs() {
        double samplesPlayed;
        // State 1 means the track is initialized, and only then is the head position added. For
        // example, position 44100 plus head 22050 at 44100 Hz gives 1000/44100*66150 = 1500 ms.
        if (this.track.getState() == 1) {
            samplesPlayed = this.position + this.track.getPlaybackHeadPosition();
        } else {
            samplesPlayed = this.position;
        }
        return (int) ((1000.0d / this.sampleRate) * samplesPlayed);
    }

    public final void seekTo(int positionMs) {
        AudioSource audioSource = this.source;
        // Converts ms to samples, rounds down to whole frames, and clamps at zero. For example,
        // 1500 ms at 44100 Hz is 66150; with frame size 4 that gives 16537 frames, or 66148
        // samples.
        float sampleOffset = positionMs / 1000.0f * audioSource.sampleRate;
        RawAudioInfo audioInfo = audioSource.audioInfo;
        int frames = (int) (sampleOffset / audioInfo.getFrameSize());
        int samplePosition = audioInfo.getFrameSize() * frames;
        if (samplePosition < 0) {
            samplePosition = 0;
        }
        JNI.Companion jni = AudioRenderer.jni;
        // The native decoder seeks to the frame-aligned sample, with MainActivity.reelOffsets
        // passed along.
        jni.seekAudioSample(samplePosition, 2, MainActivity.reelOffsets);
        this.position = samplePosition;
        int estimatedSamples = audioSource.estimatedSamples;
        if (samplePosition > estimatedSamples) {
            this.position = estimatedSamples;
        }
        audioSource.seeking = false;
        audioSource.markerPosition = -1;
        AudioTrack audioTrack = this.track;
        // The marker is placed at the samples remaining minus one. For example, estimatedSamples
        // 100000 and position 66148 give 33851.
        audioTrack.setNotificationMarkerPosition((audioSource.estimatedSamples - 1) - this.position);
        // Rearms the flag so that the next marker callback invokes listener.
        this.playing.set(true);
    }

    public final void pause() {
        int i = 0;
        if (!isPlaying()) {
            AudioTrack audioTrack = this.track;
            // Play state 2 is paused. A track that is neither playing nor paused is only flushed,
            // and the method returns.
            if (audioTrack == null || audioTrack.getPlayState() == 2) {
                i = 1;
            }
            if (i == 0) {
                this.track.flush();
                return;
            }
        }
        this.stopped = false;
        this.track.pause();
        this.track.stop();
        if (this.thread != null) {
            try {
                // Blocks the caller until the playback thread ends. If interrupted, the error is
                // printed and the thread reference is still cleared.
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.thread = null;
        }
        this.track.flush();
    }
}
