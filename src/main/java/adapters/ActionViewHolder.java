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
        View findViewById = this.itemView.findViewById(R.id.image);
        this.image = (ImageView) findViewById;
        View findViewById2 = this.itemView.findViewById(R.id.text);
        this.text = (TextView) findViewById2;
        View findViewById3 = this.itemView.findViewById(R.id.row_item);
        this.row = (LinearLayout) findViewById3;
    }
}
