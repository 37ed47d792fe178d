/*
 * Inflates the shared list layout and keeps its floating button, root, empty message and recycler
 * view in final fields. The static inflate methods are the entry point: they build the view tree,
 * look up the three child views by id and hand them with the root to the constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pellania.addmusictovoice.R;

/**
 * View binding of layout fr_choose_song, the list screen shared by choose song, my audios and
 * recordings. emptyText is another name of noAudiosMessage.
 */
public final class ListBinding {
    public final FloatingActionButton fab;
    public final ConstraintLayout mainLayout;
    public final TextView noAudiosMessage, emptyText;
    public final RecyclerView recyclerView;

    public ListBinding(FloatingActionButton fab, ConstraintLayout mainLayout, TextView noAudiosMessage, RecyclerView recyclerView) {
        this.fab = fab;
        this.mainLayout = mainLayout;
        // The chained assignment stores one reference in both fields, so setting text or
        // visibility through either name changes the same view.
        this.noAudiosMessage = emptyText = noAudiosMessage;
        this.recyclerView = recyclerView;
    }

    /**
     * The two-argument form never attaches the root to the parent.
     */
    public static ListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflate(inflater, parent, false);
    }

    public static ListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is always given false so the root gets layout parameters from the parent
        // without being added; it is added by hand only when attachToParent is true.
        View root = inflater.inflate(R.layout.fr_choose_song, parent, false);
        if (attachToParent) parent.addView(root);
        // The root is cast to ConstraintLayout, so the layout's top view must be one or this cast
        // throws.
        return new ListBinding(root.findViewById(R.id.fab_open_fab), (ConstraintLayout) root,
                root.findViewById(R.id.no_audios_message), root.findViewById(R.id.recycler_view));
    }
}
