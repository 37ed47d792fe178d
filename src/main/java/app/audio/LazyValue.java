/*
 * Exposes the fixed value SetupStep.STEP_FALSE through the e_2 interface. a() returns it, and
 * equals and hashCode both follow that value.
 */
package app.audio;

import e8.a_2;
import p8.e_2;

public final class LazyValue implements e_2 {
    public final o8.a_2 value = SetupStep.STEP_FALSE;

    @Override
    public final a_2 a() {
        return this.value;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof LazyValue && (obj instanceof e_2 && c7.a_2.d(this.value, ((e_2) obj).a()));
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }
}
