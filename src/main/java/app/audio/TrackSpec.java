/*
 * Mutable record of one track entry: a path, an integer offset and an enabled flag. It has value
 * equality over all three fields and a ';'-separated text form.
 */
package app.audio;

import kotlin.jvm.internal.Intrinsics;

public final class TrackSpec {
    public final String path;
    /**
     * offset and enabled can change and feed hashCode, so changing them while the object is a hash
     * key or a set member breaks later lookups.
     */
    public int offset;
    public boolean enabled;

    public TrackSpec(String path, int offset, boolean enabled) {
        Intrinsics.checkNotNullParameter(path, "path");
        this.path = path;
        this.offset = offset;
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TrackSpec)) return false;
        TrackSpec other_track_spec = (TrackSpec) other;
        if (!Intrinsics.areEqual(path, other_track_spec.path)) return false;
        if (offset != other_track_spec.offset) return false;
        return enabled == other_track_spec.enabled;
    }

    @Override
    public final int hashCode() {
        int result = path.hashCode();
        result = result * 31 + offset;
        result = result * 31 + (enabled ? 1 : 0);
        return result;
    }

    @Override
    public final String toString() {
        String string = path;
        Intrinsics.checkNotNullParameter(string, "<this>");

        // Escape the separator characters so the path can be stored in a ';'-separated record
        String escaped = string.replace("%", "%37");
        for (int i = 0; i < 2; i++) {
            char current_char = ",;".charAt(i);
            String character = String.valueOf(current_char);
            escaped = escaped.replace(character, "%" + (int) current_char);
        }

        return escaped + ";" + offset + ";" + enabled;
    }
}
