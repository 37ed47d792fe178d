/*
 * Rebuilds the layout's waveform from the sound track's audio source and resets the track's
 * positions against it. The coroutine body never suspends: once started it binds the source to the
 * waveform, normalises the PCM values through a 256-bin histogram into squared 0..1 heights, and
 * computes heights for the zoom. It then updates the markers, bounds and filters in that order. It
 * reads and writes state shared by the layout, its sound track and its waveform view.
 */
package app.render;

import android.graphics.Paint;

import app.audio2.AudioSource;
import app.audio2.MusicVoice;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.work.progress.DialogUtils;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.audio.WaveformView;
import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

public final class LoadWaveformCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SoundTrackLayout layout;
    public final int zoom;

    public LoadWaveformCoroutine(SoundTrackLayout layout, int zoom, Continuation continuation) {
        super(2, continuation);
        this.layout = layout;
        this.zoom = zoom;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each start gets a fresh instance that keeps the layout and zoom but binds the new
        // continuation.
        return new LoadWaveformCoroutine(this.layout, this.zoom, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadWaveformCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        SoundTrackLayout soundTrackLayout = this.layout;
        MusicVoice musicVoice = soundTrackLayout.getSoundTrack();
        Intrinsics.checkNotNull(musicVoice);
        AudioSource audioSource = musicVoice.audioSource;
        Unit unit = Unit.INSTANCE;
        // With no source there is nothing to draw, and the waveform is left untouched.
        if (audioSource == null) {
            return unit;
        }
        int zoom = this.zoom;
        // A non-positive zoom falls back to six icon sizes in pixels.
        if (zoom <= 0) {
            boolean z = MainActivity.sideSwipeLocked;
            zoom = MainActivity.iconSizePx * 6;
        }
        WaveformView waveform = soundTrackLayout.getWaveform();
        MusicVoice musicVoice2 = soundTrackLayout.getSoundTrack();
        Intrinsics.checkNotNull(musicVoice2);
        AudioSource audioSource2 = musicVoice2.audioSource;
        MusicVoice musicVoice3 = soundTrackLayout.getSoundTrack();
        Intrinsics.checkNotNull(musicVoice3);
        int waveMode = musicVoice3.zoomLevel;
        waveform.audioData = audioSource2;
        Intrinsics.checkNotNull(audioSource2);
        waveform.sampleRate = audioSource2.sampleRate;
        Intrinsics.checkNotNull(waveform.audioData);
        waveform.samplesPerPixelBase = 1024;
        waveform.zoomLevel = waveMode;
        AudioSource audioData = waveform.audioData;
        Intrinsics.checkNotNull(audioData);
        int[] frameGains = audioData.pcmData;
        Intrinsics.checkNotNull(frameGains);
        int numFrames = frameGains.length;
        AudioSource audioData2 = waveform.audioData;
        Intrinsics.checkNotNull(audioData2);
        int[] frameGains2 = audioData2.pcmData;
        Intrinsics.checkNotNull(frameGains2);
        // maxGain starts at 1, so scaling can only shrink values. With a peak of 510 the factor is
        // 0.5, so values 100 and 510 land in bins 50 and 255. Peaks at or below 255 keep each
        // value in its own bin, and negative values are clamped to bin 0.
        float maxGain = 1.0f;
        for (int j = 0; j < numFrames; j++) {
            float gain = frameGains2[j];
            if (gain > maxGain) {
                maxGain = gain;
            }
        }
        float scaleFactor;
        if (maxGain > 255.0d) {
            scaleFactor = 255 / maxGain;
        } else {
            scaleFactor = 1.0f;
        }
        int[] gainHistogram = new int[256];
        float maxScaledGain = 0.0f;
        for (int j = 0; j < numFrames; j++) {
            int bin = (int) (frameGains2[j] * scaleFactor);
            if (bin < 0) {
                bin = 0;
            } else if (bin > 255) {
                bin = 255;
            }
            float scaledGain = bin;
            if (scaledGain > maxScaledGain) {
                maxScaledGain = scaledGain;
            }
            gainHistogram[bin]++;
        }
        // Skip the quietest 5% and the loudest 1% of frames when scaling the heights.
        float minGain = 0.0f;
        // Each step adds the current bin's count and then moves on, so minGain ends one bin past
        // the point where the running count reached numFrames/20. Example: 1000 frames with bins 0
        // and 1 holding 30 and 25 gives minGain 2. Under 20 frames the threshold is 0 and minGain
        // stays 0. The top loop walks downward the same way but never goes below 2.
        for (int sum = 0; minGain < 255.0f && sum < numFrames / 20; sum += gainHistogram[(int) minGain], minGain += 1.0f) {}
        for (int sum = 0; maxScaledGain > 2.0f && sum < numFrames / 100; sum += gainHistogram[(int) maxScaledGain], maxScaledGain += -1.0f) {}
        waveform.binsRaw = new float[numFrames];
        float range = maxScaledGain - minGain;
        for (int j = 0; j < numFrames; j++) {
            // Values are mapped linearly between the two trimmed bounds, clamped, then squared,
            // which flattens quiet parts. With minGain 2 and maxScaledGain 200, a scaled value of
            // 101 gives 0.5 and a height of 0.25.
            float value = (frameGains2[j] * scaleFactor - minGain) / range;
            if (value < 0.0f) {
                value = 0.0f;
            } else if (value > 1.0f) {
                value = 1.0f;
            }
            float[] frameHeights = waveform.binsRaw;
            Intrinsics.checkNotNull(frameHeights);
            frameHeights[j] = value * value;
        }
        // A zoom level of -1 is replaced by 2. The cached zoomed heights are cleared so that
        // computeHeights rebuilds them from the new binsRaw.
        waveform.zoomLevel = waveform.zoomLevel == -1 ? 2 : waveMode;
        waveform.heightsAtThisZoomLevel = null;
        waveform.zoomedBins = null;
        WaveformView waveform2 = soundTrackLayout.getWaveform();
        float density = soundTrackLayout.density;
        waveform2.heightsAtThisZoomLevel = null;
        waveform2.zoomedBins = null;
        waveform2.textScale = density;
        // An unset timecode paint throws; otherwise the text size follows screen density, so
        // density 2 gives 24 px text.
        Paint paint = waveform2.mTimecodePaint;
        if (paint == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTimecodePaint");
            throw null;
        }
        paint.setTextSize(12 * density);
        soundTrackLayout.getWaveform().computeHeights(zoom);
        MusicVoice musicVoice4 = soundTrackLayout.getSoundTrack();
        Intrinsics.checkNotNull(musicVoice4);
        // The smart threshold is updated only when nReel is 0.
        if (musicVoice4.nReel == 0) {
            soundTrackLayout.getWaveform().updateSmartThreshold();
        }
        MusicVoice musicVoice5 = soundTrackLayout.getSoundTrack();
        Intrinsics.checkNotNull(musicVoice5);
        // Track indices are reset against the rebuilt waveform: maxPos to its length at this
        // zoom, segmentIndex to 0, and startMarkerPos to the pixel for 0 s.
        musicVoice5.maxPos = soundTrackLayout.getWaveform().lenByZoomLevel;
        MusicVoice musicVoice6 = soundTrackLayout.getSoundTrack();
        Intrinsics.checkNotNull(musicVoice6);
        musicVoice6.segmentIndex = 0;
        Intrinsics.checkNotNull(soundTrackLayout.getSoundTrack());
        MusicVoice musicVoice7 = soundTrackLayout.getSoundTrack();
        Intrinsics.checkNotNull(musicVoice7);
        Intrinsics.checkNotNull(musicVoice7.audioSource);
        MusicVoice musicVoice8 = soundTrackLayout.getSoundTrack();
        Intrinsics.checkNotNull(musicVoice8);
        Intrinsics.checkNotNull(musicVoice8.audioSource);
        MusicVoice soundTrack = soundTrackLayout.soundTrack;
        Intrinsics.checkNotNull(soundTrack);
        soundTrack.startMarkerPos = soundTrackLayout.getWaveform().secondsToPixel(0.0d);
        soundTrackLayout.updateWaveformBounds();
        // endMarkerPos is clamped down to the new maximum position, so it stays in range after the
        // rebuild.
        int computeMaxPos = SoundTrackLayout.computeMaxPos(soundTrackLayout);
        MusicVoice musicVoice9 = soundTrackLayout.getSoundTrack();
        Intrinsics.checkNotNull(musicVoice9);
        if (musicVoice9.endMarkerPos > computeMaxPos) {
            MusicVoice musicVoice10 = soundTrackLayout.getSoundTrack();
            Intrinsics.checkNotNull(musicVoice10);
            musicVoice10.endMarkerPos = computeMaxPos;
        }
        // Filter states are refreshed before all filters are redrawn, once the positions above are
        // final.
        soundTrackLayout.refreshFilterStates();
        soundTrackLayout.redrawAllFilters();
        return unit;
    }
}
