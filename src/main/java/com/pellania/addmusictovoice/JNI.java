/*
 * Bridges the app to a native audio engine. A single Companion instance declares the native entry
 * points, and the outer class's static wrappers forward trim, filter, volume and stop calls to
 * AudioRenderer.jni. Companion also has two plain Java methods: one cancels rendering through its
 * own native stop call, and the other passes a progress value to whatever listener AudioRenderer
 * currently holds.
 */
package com.pellania.addmusictovoice;

import androidx.annotation.Keep;

import com.pellania.addmusictovoice.audio.RawAudioInfo;

import java.nio.ByteBuffer;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.audio.NativeTaskListener;
import app.audio.AudioRenderer;

/**
 * Holds the engine's single Companion object, and the static calls that callers make on JNI
 * itself.
 */
public final class JNI {
    /**
     * The only Companion instance; it is built through the marker constructor because the
     * no-argument one is private.
     */
    public static final Companion Companion = new Companion(null);

    // These go through AudioRenderer.jni, whose first use loads the library.
    public static void stopItJni(boolean cancel) {
        // Static form of the stop call, so callers need not reach the Companion instance; cancel
        // is passed through unchanged.
        AudioRenderer.jni.stopItJni(cancel);
    }

    /**
     * Forwards the trim indices with the start and end bounds exactly as given; no checks happen
     * on the Java side.
     */
    public static void updateTrimsArray(int[] tracksIndices, int start, int end) {
        AudioRenderer.jni.updateTrimsArray(tracksIndices, start, end);
    }

    public static void updateFiltersArray(float[] filtersIndices, int start, int end) {
        AudioRenderer.jni.updateFiltersArray(filtersIndices, start, end);
    }

    public static void updateGlobalVolume(float left, float right) {
        AudioRenderer.jni.updateGlobalVolume(left, right);
    }

@Keep
public static final class Companion {
    /**
     * The marker argument is ignored; it only exists so the static field can create the instance
     * while the no-argument constructor stays private.
     */
    public Companion(DefaultConstructorMarker marker) {
        this();
    }

    private Companion() {
    }

    public final void cancelAudioCreation() {
        // Inside Companion this resolves to Companion's own native stopItJni, not the outer static
        // wrapper, so it runs on this instance with cancel set to true.
        stopItJni(true);
    }

    public final void updateJniWorkProgress(int postproduction) {
        // Reads the listener once into a local, so the null check and the call use the same
        // reference; with no listener the progress value is dropped.
        NativeTaskListener listener = AudioRenderer.listener;
        if (listener != null) {
            listener.onProgress(postproduction);
        }
    }

    /**
     * The native methods below are instance methods, so they must be called on the Companion
     * object; their results and buffer rules are set by the native side.
     */
    public final native int getFrameGainsJni(ByteBuffer buffer, int length, int srcIndex);

    public final native int getRawSamplesJni(ByteBuffer buffer, int nSamplesPerChannel, int srcIndex);

    public final native int renderAudio(String dbFilesSeparator);

    public final native float getMusicNormFactor();

    public final native RawAudioInfo getRawAudioInfo(int audioIndex);

    public final native float getVoiceNormFactor();

    public final native void initialize();

    public final native boolean isSourceLoaded(String sourcePath);

    public final native void muteUnmuteMasterTrack(boolean mute);

    public final native void releaseAudioSource(String sourcePath);

    public final native boolean seekAudioSample(int srcIndex, int nSample, int[] resultArray);

    public final native int setAudioSources(String[] soundTracks, int[] effectsIndices);

    public final native void setBitrate(int bitrate);

    public final native void setMusicNormFactor(float musicNormFactor);

    public final native void setVoiceNormFactor(float voiceNormFactor);

    public final native boolean sourcesAreLoaded();

    public final native void stopItJni(boolean cancel);

    public final native void updateFiltersArray(float[] filtersIndices, int start, int end);

    public final native void updateGlobalVolume(float left, float right);

    public final native void updateTrimsArray(int[] tracksIndices, int start, int end);

    public final native void updateVolumeProportion(float proportion);
}
}
