package app.clip;

import java.util.Collection;

import kotlin.text.StringsKt;

/**
 * Does not override apply, so the base no-op leaves samples unchanged. typeIndex falls through to
 * 3.
 */
public final class ResampleFilter extends AudioFilter {
    public int inputRate;
    public int outputRate;
    public float pitch;
    public float tempo;

    public ResampleFilter(float tempo, float pitch, int start, int end) {
        super(start, end);
        this.tempo = tempo;
        this.pitch = pitch;
        // Both rates start at 22050 and change only through parseParams or copy.
        this.inputRate = 22050;
        this.outputRate = 22050;
    }

    @Override // app.clip.AudioFilter
    public AudioFilter copy() {
        // The copy takes this filter's rates over the constructor's 22050.
        ResampleFilter resampleFilter = new ResampleFilter(this.tempo, this.pitch, this.start, this.end);
        resampleFilter.inputRate = this.inputRate;
        resampleFilter.outputRate = this.outputRate;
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
            float tempo = this.tempo;
            ResampleFilter resampleFilter = (ResampleFilter) audioFilter;
            // Only range, trim, tempo and pitch are compared. The rates are not.
            if (tempo == resampleFilter.tempo && this.pitch == resampleFilter.pitch) {
                return true;
            }
        }
        return false;
    }

    @Override // app.clip.AudioFilter
    public void parseParams(String filterStr) {
        String[] parts = (String[]) ((Collection) StringsKt.split(filterStr, new String[]{";;"}, false, 0)).toArray(new String[0]);
        String baseStr = parts[0];
        // The order is inputRate;outputRate;pitch;tempo. Pitch comes before tempo here, while the
        // constructor takes tempo first.
        String[] values = (String[]) ((Collection) StringsKt.split(parts[1], new String[]{";"}, false, 0)).toArray(new String[0]);
        this.inputRate = Integer.parseInt(values[0]);
        this.outputRate = Integer.parseInt(values[1]);
        this.pitch = Float.parseFloat(values[2]);
        this.tempo = Float.parseFloat(values[3]);
        super.parseParams(baseStr);
    }

    @Override // app.clip.AudioFilter
    public String serialize() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.serialize());
        sb.append(";;");
        sb.append(this.inputRate);
        sb.append(";");
        sb.append(this.outputRate);
        sb.append(";");
        sb.append(this.pitch);
        sb.append(";");
        sb.append(this.tempo);
        return sb.toString();
    }

    // The smooth attenuator: tempo is the level of its body, pitch the level at its edges, and
    // inputRate and outputRate the lengths in samples of its two ramps.
    public float getLevel() { return tempo; }
    public void setLevel(float v) { tempo = v; }
    public float getGain() { return tempo; }
    public float getEdgeLevel() { return pitch; }
    public void setEdgeLevel(float v) { pitch = v; }
    public float getCurve() { return pitch; }
    public int getFadeSamples() { return inputRate; }
}
