/*
 * Base model for a timed edit on an int sample array: a span from start to end, optional trims on
 * each side, links to other filters (next, prev, parent, children) and a semicolon-separated text
 * form. Subclasses override apply to change samples in place, and override copy, isSameAs,
 * parseParams and serialize to carry their own values. serialize writes the fields parseParams
 * reads, with the type index first. The accessors at the bottom read and write the same fields
 * under other names.
 */
package app.clip;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.text.StringsKt;

public class AudioFilter implements Comparable {
    public ArrayList<AudioFilter> children;
    public int end;
    public AudioFilter next;
    public AudioFilter parent;
    public AudioFilter prev;
    public int start;
    /**
     * Fields that start at -1 keep that value until parseParams or a setter changes them, and
     * serialize writes -1 as it is.
     */
    public int sourceOffset = -1;
    public int groupId = -1;
    public int marginLeft = -1;
    public int marginRight = -1;
    public int priority = -1;
    public int size;
    /**
     * Trims are not in the text form, so a parse leaves them as they were.
     */
    public int trimStart = 0;
    public int trimEnd = 0;

    public AudioFilter(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /**
     * The base version leaves samples untouched; GainEffect, SmoothRampFilter and SmoothStepFilter
     * scale indexes from `from` up to, but not including, `to`.
     */
    public void apply(int from, int to, int[] samples) {
    }

    public AudioFilter copy() {
        return new AudioFilter(0, 0);
    }

    /**
     * Example: start 10, end 110, trimStart 5, trimEnd 20 gives (110 - 20) - (10 + 5) = 75.
     */
    public int remainingLength() {
        return (this.end - this.trimEnd) - (this.start + this.trimStart);
    }

    /**
     * Orders by start alone, so two filters with the same start compare equal whatever their ends.
     */
    @Override // java.lang.Comparable
    public final int compareTo(Object other) {
        AudioFilter audioFilter = (AudioFilter) other;
        return this.start - audioFilter.start;
    }

    /**
     * SmoothRampFilter gives 0, GainEffect 1, SmoothStepFilter 2 and GroupFilter 4; any other
     * class, including ResampleFilter and the base class, gives 3.
     */
    public final int typeIndex() {
        return this instanceof SmoothRampFilter ? 0 : this instanceof SmoothStepFilter ? 2 : this instanceof GainEffect ? 1 : this instanceof GroupFilter ? 4 : 3;
    }

    /**
     * Only the span and the trims are compared; margins, priority, groupId, sourceOffset and links
     * are ignored.
     */
    public boolean isSameAs(AudioFilter audioFilter) {
        return this.start == audioFilter.start && this.end == audioFilter.end && this.trimStart == audioFilter.trimStart && this.trimEnd == audioFilter.trimEnd;
    }

    public final void addChild(AudioFilter audioFilter) {
        // children stays null until the first add, so readers must accept null, as
        // GroupFilter.sumLength does.
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.add(audioFilter);
    }

    public void parseParams(String filterStr) {
        // parts[0], the type index, is skipped. Fewer than eight parts throws
        // ArrayIndexOutOfBoundsException, and a non-integer part throws NumberFormatException.
        String[] parts = (String[]) ((Collection) StringsKt.split(filterStr, new String[]{";"}, false, 0)).toArray(new String[0]);
        this.start = Integer.parseInt(parts[1]);
        this.end = Integer.parseInt(parts[2]);
        this.sourceOffset = Integer.parseInt(parts[3]);
        this.marginLeft = Integer.parseInt(parts[4]);
        this.marginRight = Integer.parseInt(parts[5]);
        this.priority = Integer.parseInt(parts[6]);
        this.groupId = Integer.parseInt(parts[7]);
    }

    public String serialize() {
        StringBuilder sb = new StringBuilder();
        // Example: a plain AudioFilter from 0 to 100 with its defaults gives
        // 3;0;100;-1;-1;-1;-1;-1.
        sb.append(typeIndex());
        sb.append(';');
        sb.append(this.start);
        sb.append(';');
        sb.append(this.end);
        sb.append(';');
        sb.append(this.sourceOffset);
        sb.append(';');
        sb.append(this.marginLeft);
        sb.append(';');
        sb.append(this.marginRight);
        sb.append(';');
        sb.append(this.priority);
        sb.append(';');
        sb.append(this.groupId);
        return sb.toString();
    }

    public final void clampTrim(int trimStart, int trimEnd) {
        this.trimStart = trimStart;
        this.trimEnd = trimEnd;
        // Both trims are stored first. The end trim is checked only when the start trim fits the
        // span. Example: span 100 with trims 150 and 30 gives 100 and 30, and trims 20 and 150
        // give 20 and 100.
        int length = this.end - this.start;
        if (trimStart > length) {
            this.trimStart = length;
        } else if (trimEnd > length) {
            this.trimEnd = length;
        }
    }

    // The editor's names for these fields: a copy being edited is the replacement (prev) of the
    // filter it shadows, which is its original (next, or child). groupId is the family tag shared
    // by the magic wand's filters, sourceOffset the guide sample in the middle of the selection,
    // and size the length of the groups nested in a group.
    public int getStartTrim() { return trimStart; }
    public void setStartTrim(int v) { trimStart = v; }
    public int getEndTrim() { return trimEnd; }
    public void setEndTrim(int v) { trimEnd = v; }
    /**
     * next is reached under two names, original and child, so setting either one replaces the same
     * link.
     */
    public AudioFilter getOriginal() { return next; }
    public void setOriginal(AudioFilter f) { next = f; }
    public AudioFilter getChild() { return next; }
    public void setChild(AudioFilter f) { next = f; }
    public AudioFilter getReplacement() { return prev; }
    public void setReplacement(AudioFilter f) { prev = f; }
    public int getTag() { return groupId; }
    public void setTag(int v) { groupId = v; }
    public int getFamilyId() { return groupId; }
    public void setFamilyId(int v) { groupId = v; }
    public int getCenter() { return sourceOffset; }
    public void setCenter(int v) { sourceOffset = v; }
    public int getGuide() { return sourceOffset; }
    public void setGuide(int v) { sourceOffset = v; }
    public int getChildrenLength() { return size; }
    public void setChildrenLength(int v) { size = v; }
    /** The editor's filter kinds: 0 fade in, 1 gain, 2 fade out, 3 smooth attenuator, 4 trim. */
    public final int type() { return typeIndex(); }
    /**
     * These final wrappers forward to the overridable methods, so each one runs the subclass
     * version.
     */
    public final AudioFilter duplicate() { return copy(); }
    public final boolean sameAs(AudioFilter f) { return isSameAs(f); }
    public final void setTrims(int start, int end) { clampTrim(start, end); }
    public final int length() { return remainingLength(); }
}
