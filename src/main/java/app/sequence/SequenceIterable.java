/*
 * Wraps a sequence as an Iterable for use in for-each loops, asking it for a new iterator on each
 * call.
 */
package app.sequence;

import text.MatchSequence;

import java.util.Iterator;

public final class SequenceIterable implements Iterable, markers.MappedMarker {
    public final Sequence sequence;

    @Override
    public Iterator iterator() {
        return sequence.iterator();
    }

    public SequenceIterable(MatchSequence matchSequence) {
        sequence = matchSequence;
    }
}
