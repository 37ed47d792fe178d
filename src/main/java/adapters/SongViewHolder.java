package adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.addmusictovoice.R;

public final class SongViewHolder extends RecyclerView.ViewHolder {
    public final TextView album;
    public final TextView artist;
    public final ImageView icon;
    public final TextView title;

    /**
     * Looks up each row view once per holder. A cast throws ClassCastException if the layout's
     * view at that id has another type.
     */
    public SongViewHolder(View view) {
        super(view);
        View findViewById = this.itemView.findViewById(R.id.row_title);
        this.title = (TextView) findViewById;
        View findViewById2 = this.itemView.findViewById(R.id.row_artist);
        this.artist = (TextView) findViewById2;
        View findViewById3 = this.itemView.findViewById(R.id.row_album);
        this.album = (TextView) findViewById3;
        View findViewById4 = this.itemView.findViewById(R.id.row_icon);
        this.icon = (ImageView) findViewById4;
    }
}
