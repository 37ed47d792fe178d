/*
 * A closed int range with step 1, where c is read as the first value and d as the last. The range
 * is empty when first exceeds last, as in the shared constant f (1..0). All empty ranges are equal
 * and hash to -1, so 5..2 equals 1..0.
 */
package kotlin.ranges;

public final class IntRange extends IntProgression {
    public static final IntRange f = new IntRange(1, 0);

    public IntRange(int first, int last) {
        super(first, last, 1);
    }

    @Override 
    public final boolean equals(Object obj) {
        if (obj instanceof IntRange) {
            // Only when both ranges are empty does the bounds check get skipped.
            if (!isEmpty() || !((IntRange) obj).isEmpty()) {
                IntRange range = (IntRange) obj;
                if (!(this.c == range.c && this.d == range.d)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override 
    public final int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        return (this.c * 31) + this.d;
    }

    @Override 
    public final boolean isEmpty() {
        return this.c > this.d;
    }

    @Override 
    public final String toString() {
        return this.c + ".." + this.d;
    }
}
