/*
 * Ramp filter that scales each sample in a range by a factor eased from startGain to endGain. It
 * stores the two gains after the base fields, as base;;startGain;endGain. Its text form differs
 * from SmoothRampFilter's only in the type index, 2 here.
 */
package app.clip;

import com.google.android.gms.internal.ads.MathStringHelper;

import java.util.Collection;

import kotlin.text.StringsKt;

public final class SmoothStepFilter extends AudioFilter {
    public float endGain;
    public float startGain;

    public SmoothStepFilter(float startGain, float endGain, int start, int end) {
        super(start, end);
        this.startGain = startGain;
        this.endGain = endGain;
    }

    @Override // app.clip.AudioFilter
    public void apply(int from, int to, int[] samples) {
        int count = to - from;
        for (int index = from; index < to; index++) {
            // The position goes from 0 at from to 1 at to - 1. A 5-sample range gives 0, 0.25, 0.5,
            // 0.75, 1.
            float position = (index - from) / ((count - 1) * 1.0f);
            if (position < 0.0f) {
                position = 0.0f;
            } else if (position > 1.0f) {
                position = 1.0f;
            }
            // smoothstep easing from startGain to endGain across the range
            float eased = (3 - (position * 2)) * (position * position);
            float endGain = this.endGain;
            float startGain = this.startGain;
            // The factor comes from MathStringHelper.blend(endGain, startGain, eased, startGain),
            // and the int cast truncates the scaled sample toward zero.
            samples[index] = (int) (samples[index] * (MathStringHelper.blend(endGain, startGain, eased, startGain)));
        }
    }

    @Override // app.clip.AudioFilter
    public AudioFilter copy() {
        // The copy carries the span, both gains, trims, sourceOffset and groupId; margins,
        // priority and links keep their defaults.
        SmoothStepFilter smoothStepFilter = new SmoothStepFilter(this.startGain, this.endGain, this.start, this.end);
        smoothStepFilter.trimStart = this.trimStart;
        smoothStepFilter.trimEnd = this.trimEnd;
        smoothStepFilter.sourceOffset = this.sourceOffset;
        smoothStepFilter.groupId = this.groupId;
        return smoothStepFilter;
    }

    @Override // app.clip.AudioFilter
    public boolean isSameAs(AudioFilter audioFilter) {
        // Only another SmoothStepFilter matches, and only with the same span and trims and exactly
        // equal float gains.
        if (!(audioFilter instanceof SmoothStepFilter)) {
            return false;
        }
        if (super.isSameAs(audioFilter)) {
            float startGain = this.startGain;
            SmoothStepFilter smoothStepFilter = (SmoothStepFilter) audioFilter;
            if (startGain == smoothStepFilter.startGain && this.endGain == smoothStepFilter.endGain) {
                return true;
            }
        }
        return false;
    }

    @Override // app.clip.AudioFilter
    public void parseParams(String filterStr) {
        // The text after ';;' is startGain;endGain. Example: 2;0;100;-1;-1;-1;-1;-1;;1.0;0.0 sets
        // startGain 1.0 and endGain 0.0, then the base fields. A missing gain throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = (String[]) ((Collection) StringsKt.split(filterStr, new String[]{";;"}, false, 0)).toArray(new String[0]);
        String baseStr = parts[0];
        String[] gains = (String[]) ((Collection) StringsKt.split(parts[1], new String[]{";"}, false, 0)).toArray(new String[0]);
        this.startGain = Float.parseFloat(gains[0]);
        this.endGain = Float.parseFloat(gains[1]);
        super.parseParams(baseStr);
    }

    @Override // app.clip.AudioFilter
    public String serialize() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.serialize());
        sb.append(";;");
        sb.append(this.startGain);
        sb.append(";");
        sb.append(this.endGain);
        return sb.toString();
    }

    public float getStartLevel() { return startGain; }
    public void setStartLevel(float v) { startGain = v; }
    public float getEndLevel() { return endGain; }
    public void setEndLevel(float v) { endGain = v; }
}
