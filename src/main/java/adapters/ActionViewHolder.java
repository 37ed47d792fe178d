/*
 * Holds the icon, label and clickable row of one action row, found once when the holder is built
 * so binding needs no further lookups.
 */
package adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.addmusictovoice.R;

public final class ActionViewHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final LinearLayout row;
    public final TextView text;

    public ActionViewHolder(View view) {
        super(view);
        // The inflated layout must contain all three.
        this.image = (ImageView) this.itemView.findViewById(R.id.image);
        this.text = (TextView) this.itemView.findViewById(R.id.text);
        // ActionListAdapter attaches its click handler to this view.
        this.row = (LinearLayout) this.itemView.findViewById(R.id.row_item);
    }
}
