package app.clip;

import com.google.android.gms.internal.ads.MathStringHelper;

import java.util.Collection;

import kotlin.text.StringsKt;

/**
 * Same easing as SmoothRampFilter, but typeIndex tags it 2, so serialized strings keep the two
 * apart.
 */
public final class SmoothStepFilter extends AudioFilter {
    public float endGain;
    public float startGain;

    public SmoothStepFilter(float f, float f2, int i, int i2) {
        super(i, i2);
        this.startGain = f;
        this.endGain = f2;
    }

    @Override // app.clip.AudioFilter
    public void apply(int i, int i2, int[] iArr) {
        int i3 = i2 - i;
        for (int i4 = i; i4 < i2; i4++) {
            // Position f goes from 0 at i to 1 at i2 - 1. A 5-sample range gives f = 0, 0.25, 0.5,
            // 0.75, 1.
            float f = (i4 - i) / ((i3 - 1) * 1.0f);
            if (f < 0.0f) {
                f = 0.0f;
            } else if (f > 1.0f) {
                f = 1.0f;
            }
            // smoothstep easing from startGain to endGain across the range
            float f2 = (3 - (f * 2)) * (f * f);
            float f3 = this.endGain;
            float f4 = this.startGain;
            // The scaled sample is truncated to int by the cast.
            iArr[i4] = (int) (iArr[i4] * (MathStringHelper.blend(f3, f4, f2, f4)));
        }
    }

    @Override // app.clip.AudioFilter
    public AudioFilter copy() {
        // The constructor takes gains first and range second. Margins and priority are not copied,
        // so they stay -1.
        SmoothStepFilter smoothStepFilter = new SmoothStepFilter(this.startGain, this.endGain, this.start, this.end);
        smoothStepFilter.trimStart = this.trimStart;
        smoothStepFilter.trimEnd = this.trimEnd;
        smoothStepFilter.sourceOffset = this.sourceOffset;
        smoothStepFilter.groupId = this.groupId;
        return smoothStepFilter;
    }

    @Override // app.clip.AudioFilter
    public boolean isSameAs(AudioFilter audioFilter) {
        if (!(audioFilter instanceof SmoothStepFilter)) {
            return false;
        }
        if (super.isSameAs(audioFilter)) {
            float f = this.startGain;
            SmoothStepFilter smoothStepFilter = (SmoothStepFilter) audioFilter;
            // Both gains must match with exact float equality.
            if (f == smoothStepFilter.startGain && this.endGain == smoothStepFilter.endGain) {
                return true;
            }
        }
        return false;
    }

    @Override // app.clip.AudioFilter
    public void parseParams(String str) {
        String[] parts = (String[]) ((Collection) StringsKt.split(str, new String[]{";;"}, false, 0)).toArray(new String[0]);
        String str2 = parts[0];
        // The text after ";;" is "startGain;endGain", the same order serialize writes.
        String[] gains = (String[]) ((Collection) StringsKt.split(parts[1], new String[]{";"}, false, 0)).toArray(new String[0]);
        this.startGain = Float.parseFloat(gains[0]);
        this.endGain = Float.parseFloat(gains[1]);
        super.parseParams(str2);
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
