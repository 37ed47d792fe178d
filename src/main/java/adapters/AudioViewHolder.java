package adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.addmusictovoice.R;

/**
 * Caches the eight views of one audio row so binding skips repeated lookups.
 */
public final class AudioViewHolder extends RecyclerView.ViewHolder {
    public final View background;
    public final View circleBackground;
    public final CheckBox checkbox;
    public final TextView extension;
    public final ConstraintLayout root;
    public final ImageButton showMoreButton;
    public final ImageView symbol;
    public final TextView title;

    /**
     * Each cast throws ClassCastException if the layout's view at that id has a different type.
     * The background and circleBackground fields stay plain View, so any view type fits.
     */
    public AudioViewHolder(View view) {
        super(view);
        View findViewById = this.itemView.findViewById(R.id.audio_title);
        this.title = (TextView) findViewById;
        View findViewById2 = this.itemView.findViewById(R.id.row_extension);
        this.extension = (TextView) findViewById2;
        View findViewById3 = this.itemView.findViewById(R.id.circle_bg);
        this.circleBackground = findViewById3;
        View findViewById4 = this.itemView.findViewById(R.id.left_checkbox);
        this.checkbox = (CheckBox) findViewById4;
        View findViewById5 = this.itemView.findViewById(R.id.row_music_symbol);
        this.symbol = (ImageView) findViewById5;
        View findViewById6 = this.itemView.findViewById(R.id.show_more);
        this.showMoreButton = (ImageButton) findViewById6;
        View findViewById7 = this.itemView.findViewById(R.id.bg_layer);
        this.background = findViewById7;
        View findViewById8 = this.itemView.findViewById(R.id.root);
        this.root = (ConstraintLayout) findViewById8;
    }
}
