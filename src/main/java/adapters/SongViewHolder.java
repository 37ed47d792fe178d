/*
 * Holds the three text views and the icon of one row from item_eligible_audios. AudioListAdapter
 * builds these holders and fills title, artist, album and icon for each AudioInfo.
 */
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

    public SongViewHolder(View view) {
        super(view);
        this.title = (TextView) this.itemView.findViewById(R.id.row_title);
        this.artist = (TextView) this.itemView.findViewById(R.id.row_artist);
        this.album = (TextView) this.itemView.findViewById(R.id.row_album);
        this.icon = (ImageView) this.itemView.findViewById(R.id.row_icon);
    }
}
