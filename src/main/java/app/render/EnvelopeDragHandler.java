/*
 * Turns a vertical drag of an envelope control point into a gain on the track's selected filter.
 * updateEnvelope maps screenY to a 0..1 fraction over the upper half of the waveform and inverts
 * it into a level. The level goes to the start gain for point 0, the end gain for any other point,
 * or the single gain, depending on the filter type. After a write it refreshes the filter range,
 * reapplies the filter and redraws the envelope and the waveform.
 */
package app.render;

import app.audio2.MusicVoice;
import app.clip.AudioFilter;
import app.clip.GainEffect;
import app.clip.ResampleFilter;
import app.clip.SmoothRampFilter;
import app.clip.SmoothStepFilter;
import kotlin.jvm.internal.Intrinsics;

import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

public final class EnvelopeDragHandler implements ControlPointListener {
    public final SoundTrackLayout layout;

    public EnvelopeDragHandler(SoundTrackLayout soundTrackLayout) {
        this.layout = soundTrackLayout;
    }

    @Override
    public final void updateEnvelope(int pointIndex, int screenY) {
        float fraction;
        SoundTrackLayout soundTrackLayout = this.layout;
        // The offset centres the waveform inside the taller envelope view, and the fraction
        // divides by half the waveform height, so it reaches 1 at the waveform's vertical middle.
        // Example: with an envelope of 300 px and a waveform of 200 px the offset is 50, so
        // screenY 100 gives fraction 0.5 and gain 0.5, screenY 50 or above gives gain 1, and 150
        // or below gives gain 0.
        float offset = (soundTrackLayout.getEnvolvente().getHeight() - soundTrackLayout.getWaveform().getHeight()) / 2.0f;
        float unclamped = (screenY - offset) / (soundTrackLayout.getWaveform().getHeight() / 2.0f);
        if (unclamped < 0.0f) {
            fraction = 0.0f;
        } else if (unclamped > 1.0f) {
            fraction = 1.0f;
        } else {
            fraction = unclamped;
        }
        MusicVoice musicVoice = soundTrackLayout.getSoundTrack();
        // Throws NullPointerException when the layout has no sound track; a filter of none of the
        // four handled types leaves everything unchanged.
        Intrinsics.checkNotNull(musicVoice);
        AudioFilter audioFilter = musicVoice.selectedFilter;
        if (audioFilter instanceof SmoothRampFilter) {
            if (pointIndex == 0) {
                ((SmoothRampFilter) audioFilter).startGain = 1.0f - fraction;
            } else {
                ((SmoothRampFilter) audioFilter).endGain = 1.0f - fraction;
            }
            // The filter is reapplied before the envelope redraw and the invalidate, so both views
            // draw with the new gain.
            soundTrackLayout.getWaveform().refreshFilterRange(audioFilter);
            soundTrackLayout.getWaveform().applyFilter(audioFilter);
            soundTrackLayout.redrawEnvelope();
            soundTrackLayout.getWaveform().invalidate();
            return;
        }
        if (audioFilter instanceof GainEffect) {
            ((GainEffect) audioFilter).gain = 1.0f - fraction;
            soundTrackLayout.getWaveform().refreshFilterRange(audioFilter);
            soundTrackLayout.getWaveform().applyFilter(audioFilter);
            soundTrackLayout.redrawEnvelope();
            soundTrackLayout.getWaveform().invalidate();
            return;
        }
        if (audioFilter instanceof ResampleFilter) {
            float level = 1.0f - fraction;
            if (pointIndex == 0) {
                // Resample levels go through the layout's applyDragValue instead of the refresh
                // steps used by the other branches, with the flag false for point 0 and true for
                // any other point.
                SoundTrackLayout.applyDragValue(soundTrackLayout, level, false);
                return;
            } else {
                SoundTrackLayout.applyDragValue(soundTrackLayout, level, true);
                return;
            }
        }
        if (audioFilter instanceof SmoothStepFilter) {
            if (pointIndex == 0) {
                ((SmoothStepFilter) audioFilter).startGain = 1.0f - fraction;
            } else {
                ((SmoothStepFilter) audioFilter).endGain = 1.0f - fraction;
            }
            soundTrackLayout.getWaveform().refreshFilterRange(audioFilter);
            soundTrackLayout.getWaveform().applyFilter(audioFilter);
            soundTrackLayout.redrawEnvelope();
            soundTrackLayout.getWaveform().invalidate();
        }
    }
}
