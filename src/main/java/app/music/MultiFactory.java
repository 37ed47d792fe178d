/*
 * Rebuilds a TrackSpec from a semicolon-separated descriptor by splitting it into name, number and
 * flag fields and undoing escapes in the name; kind is only stored.
 */
package app.music;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;

import app.audio.TrackSpec;

public final class MultiFactory {
    public final int kind;

    public MultiFactory(int kind) {
        this.kind = kind;
    }

    // Parses "name;number;flag", unescaping "%," and "%;" and then "%37" in the name.
    public static TrackSpec parseDescriptor(String string) {
        String current;
        Intrinsics.checkNotNullParameter(string, "string");
        // The split has no limit, so a descriptor with fewer than three fields throws when a
        // missing field is read.
        List list = StringsKt.split(string, new String[]{";"}, false, 0);
        String name = (String) list.get(0);
        Intrinsics.checkNotNullParameter(name, "<this>");
        String escaped = ",;";
        int index = 0;
        while (true) {
            current = name;
            if (index < 2) {
                char ch = escaped.charAt(index);
                String escape = "%" + ch;
                index++;
                name = StringsKt.replace(current, escape, String.valueOf(ch), false);
            } else {
                // Replacing "%37" last turns "a%,b%37" into "a,b%". A non-numeric second field
                // throws NumberFormatException, while any third field other than "true" in any
                // case gives false.
                return new TrackSpec(StringsKt.replace(current, "%37", "%", false), Integer.parseInt((String) list.get(1)), Boolean.parseBoolean((String) list.get(2)));
            }
        }
    }
}
