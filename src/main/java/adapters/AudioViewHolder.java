/*
 * Looks up, once per holder, the views of an audio row laid out in a ConstraintLayout. These are
 * title and extension text, a circle background and music symbol, a left checkbox, a show-more
 * button and a background layer. If an id is missing from the inflated layout, its field is left
 * null, because findViewById returns null and casting null succeeds.
 */
package adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.addmusictovoice.R;

public final class AudioViewHolder extends RecyclerView.ViewHolder {
    public final View background;
    public final View circleBackground;
    public final CheckBox checkbox;
    public final TextView extension;
    public final ConstraintLayout root;
    public final ImageButton showMoreButton;
    public final ImageView symbol;
    public final TextView title;

    public AudioViewHolder(View view) {
        super(view);
        this.title = (TextView) this.itemView.findViewById(R.id.audio_title);
        this.extension = (TextView) this.itemView.findViewById(R.id.row_extension);
        // circle_bg and bg_layer are kept as plain Views, so any view type in the layout fits.
        this.circleBackground = this.itemView.findViewById(R.id.circle_bg);
        this.checkbox = (CheckBox) this.itemView.findViewById(R.id.left_checkbox);
        this.symbol = (ImageView) this.itemView.findViewById(R.id.row_music_symbol);
        this.showMoreButton = (ImageButton) this.itemView.findViewById(R.id.show_more);
        this.background = this.itemView.findViewById(R.id.bg_layer);
        this.root = (ConstraintLayout) this.itemView.findViewById(R.id.root);
    }
}
