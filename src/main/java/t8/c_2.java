package t8;

public final class c_2 extends a_2 {
    /**
     * The empty range 1..0. All empty ranges equal each other and hash to -1.
     */
    public static final c_2 f = new c_2(1, 0);

    public c_2(int first, int last) {
        super(first, last, 1);
    }

    @Override 
    public final boolean equals(Object obj) {
        if (obj instanceof c_2) {
            if (!isEmpty() || !((c_2) obj).isEmpty()) {
                c_2 range = (c_2) obj;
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
        // Example: 2..5 hashes to 2*31+5 = 67.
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
