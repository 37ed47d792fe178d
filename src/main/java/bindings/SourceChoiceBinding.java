package bindings;

import android.view.View;

/**
 * Binding of diag_from_mic_or_storage, read by position: fourth the karaoke button, fifth the
 * microphone, sixth the storage, seventh the root.
 */
public final class SourceChoiceBinding {
    public final View third, fourth, fifth, sixth, seventh;

    public SourceChoiceBinding(View third, View fourth, View fifth, View sixth, View seventh) {
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
    }
}
