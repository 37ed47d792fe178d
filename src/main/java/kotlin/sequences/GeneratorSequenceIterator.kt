/*
 * Lazily yields values: the first comes from invoking e.b, each later one from e.c applied to the
 * previous value, and a null result ends the sequence.
 */
package kotlin.sequences

import java.util.NoSuchElementException

class GeneratorSequenceIterator<T : Any>(val e: GeneratorSequence<T>) : Iterator<T> {

    var d = -2 // -2 before the first value, -1 for unknown, 0 for done, 1 for continue
    var c: T? = null

    fun a() {
        c = if (d == -2) (e.b as () -> T?).invoke() else e.c(c!!)
        d = if (c == null) 0 else 1
    }

    override fun next(): T {
        if (d < 0) {
            a()
        }
        if (d == 0) throw NoSuchElementException()
        val result = c
        // Marks the value as consumed so that the next hasNext or next call computes the one after
        // it.
        d = -1
        return result as T
    }

    override fun hasNext(): Boolean {
        if (d < 0) {
            a()
        }
        return d == 1
    }
}
