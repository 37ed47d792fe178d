/*
 * Group filter whose text form replaces end with start plus the span of the whole group tree.
 * sumLength walks only the nested GroupFilter children, recursively, to reach that total.
 */
package app.clip;

import java.util.ArrayList;

public final class GroupFilter extends AudioFilter {
    // Span of the group plus the spans of all nested groups
    public static int sumLength(GroupFilter groupFilter) {
        ArrayList<AudioFilter> children = groupFilter.children;
        int total = 0;
        // A null child list adds nothing, and so do non-group children. Example: a group from 0 to
        // 100 holding a group from 10 to 30 gives 100 + 20 = 120.
        if (children != null) {
            for (AudioFilter child : children) {
                if (child instanceof GroupFilter) {
                    total += sumLength((GroupFilter) child);
                }
            }
        }
        return groupFilter.end - groupFilter.start + total;
    }

    @Override // app.clip.AudioFilter
    public int remainingLength() {
        return (this.end - this.trimEnd) - (this.start + this.trimStart);
    }

    @Override // app.clip.AudioFilter
    public String serialize() {
        int start = this.start;
        int end = this.end;
        // This reduces to start + sumLength(this). Example: start 50, end 150 and one nested group
        // of span 20 give 170, which a later parse reads back as end.
        int totalEnd = (((end - start) + start) + sumLength(this)) - (end - this.start);
        StringBuilder sb = new StringBuilder();
        sb.append(typeIndex());
        sb.append(';');
        sb.append(this.start);
        sb.append(';');
        sb.append(totalEnd);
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

    public GroupFilter(int start, int end) {
        super(start, end);
    }
}
