/*
 * Walks the integers from first toward last by step, including last. The constructor decides at
 * the start whether any element exists. With a positive step that needs first <= last, and with a
 * zero or negative step it needs first >= last. f holds the next value and e whether one remains,
 * which hasNext returns.
 */
package kotlin.ranges;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntProgressionIterator implements kotlin.jvm.internal.markers.KMappedMarker, Iterator {
    public boolean e;
    public final int d;
    public int f;
    public final int c;

    public IntProgressionIterator(int first, int last, int step) {
        this.c = step;
        this.d = last;
        boolean hasElements = true;
        if (step > 0) {
            if (first > last) {
                hasElements = false;
            }
        } else if (first < last) {
            hasElements = false;
        }
        this.e = hasElements;
        // With no elements, f starts at last and e is already false, so the first b call throws.
        this.f = !hasElements ? last : first;
    }

    public final Object a() {
        return b();
    }

    public final int b() {
        int current = this.f;
        // Reaching last clears e instead of stepping. For example, 1, 3 and step 1 yield 1, 2 and
        // 3, and a fourth call throws NoSuchElementException. last must be hit exactly by whole
        // steps.
        if (current == this.d) {
            if (this.e) {
                this.e = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.f = this.c + current;
        }
        return current;
    }

    public final void c() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override 
    public final boolean hasNext() {
        return this.e;
    }

    @Override
    public final Object next() {
        return a();
    }

    @Override
    public final void remove() {
        c();
        // c always throws, so this line is never reached.
        throw null;
    }
}
