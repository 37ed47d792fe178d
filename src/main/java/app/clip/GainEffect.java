/*
 * Gain filter that multiplies every sample in a range by one fixed factor. It stores that factor
 * after the base fields, as base;;gain.
 */
package app.clip;

import java.util.Collection;

import kotlin.text.StringsKt;

public final class GainEffect extends AudioFilter {
    public float gain;

    public GainEffect(int start, int end, float gain) {
        super(start, end);
        this.gain = gain;
    }

    @Override // app.clip.AudioFilter
    public void apply(int from, int to, int[] samples) {
        // Scales samples in [from, to) in place. The int cast truncates toward zero, so 101 * 0.5
        // gives 50.
        while (from < to) {
            samples[from] = (int) (samples[from] * this.gain);
            from++;
        }
    }

    @Override // app.clip.AudioFilter
    public AudioFilter copy() {
        GainEffect gainEffect = new GainEffect(this.start, this.end, this.gain);
        gainEffect.trimStart = this.trimStart;
        gainEffect.trimEnd = this.trimEnd;
        gainEffect.sourceOffset = this.sourceOffset;
        gainEffect.groupId = this.groupId;
        return gainEffect;
    }

    @Override // app.clip.AudioFilter
    public boolean isSameAs(AudioFilter audioFilter) {
        // Only another GainEffect can match, and the gains must be exactly equal floats, so 0.5
        // and 0.50001 do not match.
        if (!(audioFilter instanceof GainEffect)) {
            return false;
        }
        return super.isSameAs(audioFilter) && this.gain == ((GainEffect) audioFilter).gain;
    }

    @Override // app.clip.AudioFilter
    public void parseParams(String filterStr) {
        // Splits on the ';;' that serialize puts before the gain; the base part uses single ';'
        // separators. Example: 1;0;100;-1;-1;-1;-1;-1;;0.5 sets gain 0.5, then the base fields.
        String[] parts = (String[]) ((Collection) StringsKt.split(filterStr, new String[]{";;"}, false, 0)).toArray(new String[0]);
        String baseStr = parts[0];
        this.gain = Float.parseFloat(parts[1]);
        super.parseParams(baseStr);
    }

    @Override // app.clip.AudioFilter
    public String serialize() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.serialize());
        sb.append(";;");
        sb.append(this.gain);
        return sb.toString();
    }

    public float getLevel() { return gain; }
    public void setLevel(float v) { gain = v; }
}
