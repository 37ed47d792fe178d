/*
 * Collects a sequence into a list in a single pass. It returns the shared empty list for no
 * elements, listOf for exactly one, and an ArrayList for two or more.
 */
package app.sequence;

import collections.CollectionExtensions;
import collections.EmptyList;

import support.KotlinSupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Sequences extends CollectionExtensions {
    public static final List toList(Sequence toList) {
        Iterator iterator = toList.iterator();
        if (!iterator.hasNext()) {
            return EmptyList.INSTANCE;
        }
        // The first element is read before the list type is chosen, so a single-item sequence
        // never allocates an ArrayList.
        Object first = iterator.next();
        if (!iterator.hasNext()) {
            return KotlinSupport.listOf(first);
        }
        ArrayList destination = new ArrayList();
        destination.add(first);
        while (iterator.hasNext()) {
            destination.add(iterator.next());
        }
        return destination;
    }
}
