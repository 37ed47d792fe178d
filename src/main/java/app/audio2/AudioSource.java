/*
 * Holds decoding state for one native audio feed. Format and sample estimates come from
 * RawAudioInfo, and the buffer size is computed the same way as in AudioPlayer. Two direct
 * ByteBuffers, each four times that size, are allocated, and activeBuffer starts on the primary
 * one. AudioPlayer, PlaybackPositionUpdater and SoundTrackUpdater read and update these public
 * fields for seek, marker and PCM state.
 */
package app.audio2;

import android.media.AudioTrack;

import com.pellania.addmusictovoice.audio.RawAudioInfo;

import java.nio.ByteBuffer;
import java.util.Collection;

import app.audio.AudioRenderer;

import app.util.CallbackAdapter;

import kotlin.text.StringsKt;

public final class AudioSource {
    /**
     * Held by PlaybackPositionUpdater while it resets the marker, the active buffer and the flags.
     */
    public final Object lock;
    public final AudioRenderer playerModel;
    public final RawAudioInfo audioInfo;
    public final CallbackAdapter updater;
    public final int bufferBytes;
    public int bufferSize;
    public int channelCount;
    public int endSample;
    public int estimatedSamples;
    /**
     * -1 means no marker is set; AudioPlayer.seekTo resets it to -1.
     */
    public int markerPosition;
    /**
     * Starts at -1. PlaybackPositionUpdater derives playPosition and markerPosition from it.
     */
    public int totalSamples;
    public final int totalEstimate;
    public final int sampleRate;
    public int startSample;
    public boolean paused;
    public boolean seeking;
    public ByteBuffer activeBuffer;
    public ByteBuffer primaryBuffer;
    public ByteBuffer secondaryBuffer;
    public int playPosition;
    public ByteBuffer rawBuffer;
    /**
     * Filled either by parseSampleMarkers or, in SoundTrackUpdater.onDone, from rawBuffer.
     */
    public int[] pcmData;
    public int bufferedBytes, startFrame, primaryEndFrame, secondaryEndFrame;
    public boolean pending;

    public AudioSource(int audioFeedIndex) {
        this.channelCount = 2;
        this.markerPosition = -1;
        this.totalSamples = -1;
        this.playerModel = new AudioRenderer();
        this.audioInfo = AudioRenderer.jni.getRawAudioInfo(audioFeedIndex);
        this.lock = new Object();
        this.updater = new CallbackAdapter(this, 1);
        this.channelCount = this.audioInfo.getNChannels();
        this.estimatedSamples = this.audioInfo.getEstimatedNumSamples();
        this.totalEstimate = this.audioInfo.getEstimatedNumSamples();
        this.sampleRate = this.audioInfo.getSampleRate();
        this.bufferSize = AudioTrack.getMinBufferSize(this.sampleRate, this.channelCount == 1 ? 4 : 12, 2);
        int sampleCount = this.channelCount * this.sampleRate * 2;
        if (this.bufferSize < sampleCount) {
            this.bufferSize = sampleCount;
        }
        this.bufferSize = this.audioInfo.getRecommendedPlayerBufferSize(this.bufferSize);
        // Each direct buffer holds four times bufferSize. For example, 176400 gives 705600 bytes
        // per buffer, or 1411200 bytes for both.
        this.bufferBytes = this.bufferSize * 4;
        this.primaryBuffer = null;
        this.primaryBuffer = ByteBuffer.allocateDirect(this.bufferBytes);
        this.secondaryBuffer = null;
        this.secondaryBuffer = ByteBuffer.allocateDirect(this.bufferBytes);
        this.activeBuffer = this.primaryBuffer;
    }

    /**
     * Splits on semicolons and parses each part, so "10;20;30" gives [10, 20, 30]. An empty string
     * or a trailing semicolon yields an empty part, and parseInt then throws
     * NumberFormatException, as it does for any non-integer part.
     */
    public final void parseSampleMarkers(String markersString) {
        Collection parts = (Collection) StringsKt.split(markersString, new String[]{";"}, false, 0);
        int i = 0;
        String[] split = (String[]) parts.toArray(new String[0]);
        int length = split.length;
        this.pcmData = new int[length];
        for (; i < length; i++) {
            this.pcmData[i] = Integer.parseInt(split[i]);
        }
    }
}
