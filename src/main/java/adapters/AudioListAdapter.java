/*
 * Shows AudioInfo rows, each with three text lines and an icon, from a list held by an
 * AsyncListDiffer that matches items by durationMs. Each inflated row root gets the one click
 * listener shared by all rows and a new long-click listener built from this adapter.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.AsyncListDiffer;

import app.audio.AudioInfo;

import com.pellania.addmusictovoice.R;

import kotlin.jvm.functions.Function1;

public final class AudioListAdapter extends RecyclerView.Adapter {
    public final AsyncListDiffer<AudioInfo> differ;
    public Function1 onItemClick;
    public Function1 onItemLongClick;
    public final RecyclerView recyclerView;
    public final com.google.android.material.datepicker.ClickDispatcher clickListener;

    public AudioListAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        AsyncListDiffer<AudioInfo> listDiffer = new AsyncListDiffer<AudioInfo>(this, new ItemKindCallback(0));
        this.differ = listDiffer;
        // Created once here and attached to every row root in onCreateViewHolder.
        this.clickListener = new com.google.android.material.datepicker.ClickDispatcher(this, 7);
    }

    @Override 
    public int getItemCount() {
        return this.differ.getCurrentList().size();
    }

    @Override 
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SongViewHolder songViewHolder = (SongViewHolder) holder;
        try {
            String str;
            AudioInfo audioInfo = this.differ.getCurrentList().get(position);
            // The loader fills the title, artist, album and dataPath slots with the path, title,
            // artist and album, so the row reads title, artist and album.
            songViewHolder.title.setText(audioInfo.artist);
            TextView text = songViewHolder.artist;
            String str2 = audioInfo.album;
            // A null value or the literal "<unknown>" shows as an empty line instead of that
            // marker. For example, album "<unknown>" gives "".
            if (str2 != null && !str2.equals("<unknown>")) {
                str = str2;
            } else {
                str = "";
            }
            text.setText(str);
            String str3 = audioInfo.dataPath;
            if (str3 == null || str3.equals("<unknown>")) {
                str3 = "";
            }
            songViewHolder.album.setText(str3);
            // Icons are checked in order: isRecording beats isFavorite, which beats isLocal. A row
            // with none of these flags gets the music note.
            if (audioInfo.isRecording) {
                songViewHolder.icon.setImageResource(R.drawable.ic_phone_24dp);
            } else if (audioInfo.isFavorite) {
                songViewHolder.icon.setImageResource(R.drawable.ic_alarm_24dp);
            } else if (audioInfo.isLocal) {
                songViewHolder.icon.setImageResource(R.drawable.ic_notifications_24dp);
            } else {
                songViewHolder.icon.setImageResource(R.drawable.ic_music_note_24dp);
            }
        } catch (Exception e) {
            // A failure while binding is only logged, so any views not yet set keep the values
            // from their previous binding.
            e.printStackTrace();
        }
    }

    @Override 
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eligible_audios, parent, false);
        LinearLayout root = (LinearLayout) inflate.findViewById(R.id.root);
        root.setOnClickListener(this.clickListener);
        // Unlike the click listener, a new long-click listener is made for each row, built from
        // the adapter and the constant 0.
        root.setOnLongClickListener(new ItemLongClickListener(this, 0));
        return new SongViewHolder(inflate);
    }
}
