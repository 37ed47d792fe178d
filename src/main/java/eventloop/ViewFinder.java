package eventloop;

import android.view.View;

/** Looks a view up by id in an inflated layout, as generated view bindings do. */
public final class ViewFinder {
    private ViewFinder() {}

    /** The view with id under root (root included), or null when the layout has none. */
    public static View findChildViewById(int id, View root) { return root.findViewById(id); }

    /** findChildViewById typed for Java callers that assign without a cast. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildView(int id, View root) { return (T) root.findViewById(id); }
}
