/*
 * Lazily maps each source element through the sequence's callback, one call per next. hasNext
 * never invokes the callback.
 */
package app.sequence;

import java.util.Iterator;

public final class TransformingIterator implements Iterator, markers.MappedMarker {
    public final TransformingSequence sequence;
    public final Iterator iterator;

    public TransformingIterator(TransformingSequence transforming) {
        sequence = transforming;
        iterator = ((Sequence) transforming.sequence).iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        return sequence.function.invoke(iterator.next());
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
