package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.myviews.RulerDecimal;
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
    public final ImageButton playMusic, startRecording, pauseRecording, resumeRecording, stopRecording;
    public final TextView timer, currentConf;
    public final CheckBox autoScroll;
    public final ImageButton editDefaults, restoreDefaults;
    public final FrameLayout rulerPanel;
    public final RulerDecimal studioRuler;

    public RecordStudioFragmentBinding(View root) {
        this.rootView = (LinearLayout) root;
        this.musicTrackLayout = soundTrackLayout = trackLayout = waveformView = root.findViewById(R.id.music_track_layout);
        this.scrollView = root.findViewById(R.id.scroll_view);
        this.lyricsText = root.findViewById(R.id.lyrics_text);
        this.playMusic = root.findViewById(R.id.play_music);
        this.startRecording = root.findViewById(R.id.start_recording);
        this.pauseRecording = root.findViewById(R.id.pause_recording);
        this.resumeRecording = root.findViewById(R.id.resume_recording);
        this.stopRecording = root.findViewById(R.id.stop_recording);
        this.timer = root.findViewById(R.id.timer);
        this.autoScroll = root.findViewById(R.id.auto_scroll);
        this.currentConf = root.findViewById(R.id.current_conf);
        this.editDefaults = root.findViewById(R.id.edit_defaults);
        this.restoreDefaults = root.findViewById(R.id.restore_defaults);
        this.rulerPanel = root.findViewById(R.id.ruler_panel);
        this.studioRuler = root.findViewById(R.id.studio_ruler);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static RecordStudioFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fr_record_studio, parent, false);
        if (attachToParent) parent.addView(root);
        return new RecordStudioFragmentBinding(root);
    }
}
