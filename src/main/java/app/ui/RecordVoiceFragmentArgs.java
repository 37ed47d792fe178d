/*
 * Navigation arguments for the record-voice screen, holding one required Boolean,
 * updateVoicePaths. Equality is by value, so two instances with the same flag compare equal and
 * hash to the same 1 or 0.
 */
package app.ui;

import android.os.Bundle;

import androidx.navigation.NavArgs;

public final class RecordVoiceFragmentArgs implements NavArgs {
    public final boolean updateVoicePaths;

    public RecordVoiceFragmentArgs(boolean updateVoicePaths) {
        this.updateVoicePaths = updateVoicePaths;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RecordVoiceFragmentArgs)) {
            return false;
        }
        return this.updateVoicePaths == ((RecordVoiceFragmentArgs) obj).updateVoicePaths;
    }

    public final int hashCode() {
        return this.updateVoicePaths ? 1 : 0;
    }

    public final String toString() {
        return "RecordVoiceFragmentArgs(updateVoicePaths=" + this.updateVoicePaths + ")";
    }

    /**
     * Sets the bundle's class loader before reading, then requires the key. A bundle without it
     * throws IllegalArgumentException instead of yielding getBoolean's false default.
     */
    public static final RecordVoiceFragmentArgs fromBundle(Bundle bundle) {
        bundle.setClassLoader(RecordVoiceFragmentArgs.class.getClassLoader());
        if (!bundle.containsKey("updateVoicePaths")) {
            throw new IllegalArgumentException("Required argument \"updateVoicePaths\" is missing and does not have an android:defaultValue");
        }
        return new RecordVoiceFragmentArgs(bundle.getBoolean("updateVoicePaths"));
    }
}
