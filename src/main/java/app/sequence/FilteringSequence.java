/*
 * Makes a sequence that keeps only the items of a TransformingSequence for which a fixed callback
 * returns false, with the work done lazily by FilteringIterator.
 */
package app.sequence;

import androidx.lifecycle.a1_2;

import java.util.Iterator;

import functions.BooleanCallback;

public final class FilteringSequence implements Sequence {
    public final Sequence sequence;
    public final boolean sendWhen;
    public final BooleanCallback predicate;

    public FilteringSequence(TransformingSequence sequence) {
        a1_2 predicate = a1_2.t;

        this.sequence = sequence;
        // With sendWhen false, an item passes only when the predicate returns false.
        sendWhen = false;
        this.predicate = predicate;
    }

    @Override
    public Iterator iterator() {
        return new FilteringIterator(this);
    }
}
