/*
 * A lazy iterator with two modes, chosen by which constructor is used. Kind 0 serves
 * FilteringSequence and skips items whose predicate result differs from sendWhen. Kind 1 serves
 * TransformingSequence and yields items only until the callback first rejects one, then ends.
 * state caches the lookahead: -1 means not yet computed, 0 means exhausted, and 1 means nextItem
 * holds the next element. hasNext and next both compute it only when state is -1.
 */
package app.sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilteringIterator implements Iterator, markers.MappedMarker {
    public Object nextItem;
    public final int kind;
    public final Sequence owner;
    public final Iterator iterator;
    /**
     * Starts at -1, so nothing is read from the source until hasNext or next is first called.
     */
    public int state;

    public FilteringIterator(FilteringSequence filtering) {
        kind = 0;
        owner = filtering;
        iterator = filtering.sequence.iterator();
        state = -1;
    }

    @Override
    public void remove() {
        switch (kind) {
            case 0: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
            default: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
    }

    private void computeNext() {
        switch (kind) {
            case 0: {
                Iterator localIterator = iterator;
                FilteringSequence localFiltering = (FilteringSequence) owner;
                while (localIterator.hasNext()) {
                    Object item = localIterator.next();
                    if (((Boolean) localFiltering.predicate.invoke(item)).booleanValue() == localFiltering.sendWhen) {
                        nextItem = item;
                        state = 1;
                        return;
                    }
                }
                // Reached when the source runs out. Later calls return false, or throw from next,
                // without reading the source again.
                state = 0;
                return;
            }
            default: {
                // Stops at the first element the function rejects
                Iterator localIterator = iterator;
                TransformingSequence localTransforming = (TransformingSequence) owner;
                if (localIterator.hasNext()) {
                    Object item = localIterator.next();
                    if ((Boolean) localTransforming.function.invoke(item)) {
                        state = 1;
                        nextItem = item;
                        return;
                    }
                }
                state = 0;
                return;
            }
        }
    }

    @Override
    public boolean hasNext() {
        switch (kind) {
            case 0: {
                if (state == -1) {
                    computeNext();
                }
                return state == 1;
            }
            default: {
                if (state == -1) {
                    computeNext();
                }
                return state == 1;
            }
        }
    }

    @Override
    public Object next() {
        switch (kind) {
            case 0: {
                if (state == -1) {
                    computeNext();
                }
                if (state == 0) {
                    throw new NoSuchElementException();
                }
                Object value = nextItem;
                // The reference is cleared after it is handed out, and state returns to -1 so the
                // next call fetches a new item.
                nextItem = null;
                state = -1;
                return value;
            }
            default: {
                if (state == -1) {
                    computeNext();
                }
                if (state == 0) {
                    throw new NoSuchElementException();
                }
                Object value = nextItem;
                nextItem = null;
                state = -1;
                return value;
            }
        }
    }

    public FilteringIterator(TransformingSequence transforming) {
        kind = 1;
        owner = transforming;
        iterator = ((Sequence) transforming.sequence).iterator();
        state = -1;
    }
}
