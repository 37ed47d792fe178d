package app.clip;

import java.util.Collection;

import kotlin.text.StringsKt;

/**
 * Does not override apply, so the base no-op leaves samples unchanged. typeIndex falls through to
 * 3.
 */
public final class ResampleFilter extends AudioFilter {
    public int fadeInSamples;
    public int fadeOutSamples;
    public float edgeLevel;
    public float level;

    public ResampleFilter(float level, float edgeLevel, int start, int end) {
        super(start, end);
        this.level = level;
        this.edgeLevel = edgeLevel;
        // Both ramps start at 22050 samples and change only through parseParams or copy.
        this.fadeInSamples = 22050;
        this.fadeOutSamples = 22050;
    }

    @Override // app.clip.AudioFilter
    public AudioFilter copy() {
        // The copy takes this filter's ramp lengths over the constructor's 22050.
        ResampleFilter resampleFilter = new ResampleFilter(this.level, this.edgeLevel, this.start, this.end);
        resampleFilter.fadeInSamples = this.fadeInSamples;
        resampleFilter.fadeOutSamples = this.fadeOutSamples;
        resampleFilter.trimStart = this.trimStart;
        resampleFilter.trimEnd = this.trimEnd;
        resampleFilter.sourceOffset = this.sourceOffset;
        resampleFilter.groupId = this.groupId;
        return resampleFilter;
    }

    @Override // app.clip.AudioFilter
    public boolean isSameAs(AudioFilter audioFilter) {
        if (!(audioFilter instanceof ResampleFilter)) {
            return false;
        }
        if (super.isSameAs(audioFilter)) {
            float level = this.level;
            ResampleFilter resampleFilter = (ResampleFilter) audioFilter;
            // Only range, trim, level and edgeLevel are compared. The ramp lengths are not.
            if (level == resampleFilter.level && this.edgeLevel == resampleFilter.edgeLevel) {
                return true;
            }
        }
        return false;
    }

    @Override // app.clip.AudioFilter
    public void parseParams(String filterStr) {
        String[] parts = (String[]) ((Collection) StringsKt.split(filterStr, new String[]{";;"}, false, 0)).toArray(new String[0]);
        String baseStr = parts[0];
        // The order is fadeInSamples;fadeOutSamples;edgeLevel;level. edgeLevel comes before level
        // here, while the constructor takes level first.
        String[] values = (String[]) ((Collection) StringsKt.split(parts[1], new String[]{";"}, false, 0)).toArray(new String[0]);
        this.fadeInSamples = Integer.parseInt(values[0]);
        this.fadeOutSamples = Integer.parseInt(values[1]);
        this.edgeLevel = Float.parseFloat(values[2]);
        this.level = Float.parseFloat(values[3]);
        super.parseParams(baseStr);
    }

    @Override // app.clip.AudioFilter
    public String serialize() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.serialize());
        sb.append(";;");
        sb.append(this.fadeInSamples);
        sb.append(";");
        sb.append(this.fadeOutSamples);
        sb.append(";");
        sb.append(this.edgeLevel);
        sb.append(";");
        sb.append(this.level);
        return sb.toString();
    }

    // The smooth attenuator: level is the level of its body, edgeLevel the level at its edges, and
    // fadeInSamples and fadeOutSamples the lengths in samples of its two ramps.
    public float getLevel() { return level; }
    public void setLevel(float v) { level = v; }
    public float getGain() { return level; }
    public float getEdgeLevel() { return edgeLevel; }
    public void setEdgeLevel(float v) { edgeLevel = v; }
    public float getCurve() { return edgeLevel; }
    public int getFadeSamples() { return fadeInSamples; }
}
