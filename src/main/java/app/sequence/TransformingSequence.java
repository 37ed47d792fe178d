/*
 * Chooses the iterator by kind. Kind 0 uses FilteringIterator, which yields elements until the
 * callback first rejects one. Kind 1 uses TransformingIterator, which maps each element through
 * the callback. Any other kind uses SequenceIterator. The second constructor fixes kind at 2, so
 * it always takes that last path.
 */
package app.sequence;

import androidx.lifecycle.a1_2;
import androidx.lifecycle.b1_2;

import java.util.Iterator;

import functions.BooleanCallback;

public final class TransformingSequence implements Sequence {
    public final int kind;
    public final Object sequence;
    public final BooleanCallback function;

    @Override
    public Iterator iterator() {
        switch (kind) {
            case 0:
                return new FilteringIterator(this);
            case 1:
                return new TransformingIterator(this);
            default:
                return new SequenceIterator(this);
        }
    }

    public TransformingSequence(Sequence sequence, BooleanCallback function, int kind) {
        // Both branches store the same values, so kind alone decides the later behavior.
        this.kind = kind;
        if (kind != 1) {
            this.sequence = sequence;
            this.function = function;
            return;
        }
        this.sequence = sequence;
        this.function = function;
    }

    public TransformingSequence(b1_2 source, a1_2 predicate) {
        kind = 2;
        this.sequence = source;
        this.function = predicate;
    }
}
