package eventloop;

import android.view.View;

/** Looks a view up by id in an inflated layout, as generated view bindings do. */
public final class ViewFinder {
    private ViewFinder() {}

    /** The view with id under root (root included), or null when the layout has none. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(int id, View root) {
        return (T) root.findViewById(id);
    }
}
