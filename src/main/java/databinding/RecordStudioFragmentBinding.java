package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

/**
 * View binding of layout fr_record_studio (the karaoke screen). The song's track goes by several
 * names in its callers.
 */
public final class RecordStudioFragmentBinding {
    public final LinearLayout rootView;
    public final SoundTrackLayout musicTrackLayout, soundTrackLayout, trackLayout, waveformView;
    public final ScrollView scrollView;
    public final EditText lyricsText;

    public RecordStudioFragmentBinding(LinearLayout rootView, SoundTrackLayout musicTrackLayout,
            ScrollView scrollView, EditText lyricsText) {
        this.rootView = rootView;
        this.musicTrackLayout = soundTrackLayout = trackLayout = waveformView = musicTrackLayout;
        this.scrollView = scrollView;
        this.lyricsText = lyricsText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static RecordStudioFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fr_record_studio, parent, false);
        if (attachToParent) parent.addView(root);
        return new RecordStudioFragmentBinding((LinearLayout) root, root.findViewById(R.id.music_track_layout),
                root.findViewById(R.id.scroll_view), root.findViewById(R.id.lyrics_text));
    }
}
