/*
 * Parcelable view state that adds a Bundle to its parent state. writeToParcel writes the parent
 * state and then the bundle, and the parcel constructor reads them in that order, so the two
 * orders must match.
 */
package navigation;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.widget.q3_2;

import viewstate.ParcelableState;

public final class SavedState extends ParcelableState {
    public static final Parcelable.Creator<SavedState> CREATOR = new q3_2(11);
    public Bundle savedBundle;

    public SavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        this.savedBundle = parcel.readBundle(classLoader);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.superState, flags);
        parcel.writeBundle(this.savedBundle);
    }

    public SavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
