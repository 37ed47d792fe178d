/*
 * Holds the views of the voice recording screen in final fields, each filled once by the
 * constructor and never reassigned, so the screen can reach its buttons, the timer and the
 * configuration text without looking them up again. The binding only passes views on and adds no
 * behaviour of its own.
 */
package common;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * View binding of layout fr_record_voice. RecordVoiceFragment looks the views up and builds it; the
 * root comes twice (root and main layout).
 */
public final class RecordVoiceBinding {
    /**
     * The fields are in alphabetical order, the same order as the constructor's parameters after
     * the root.
     */
    public final ImageButton acceptRecording;
    public final ImageButton cancelRecording;
    public final TextView currentConf;
    public final ImageButton editDefaults;
    public final ScrollView mainLayout;
    public final ImageButton pauseRecording;
    public final ImageButton playRecording;
    public final ImageButton restoreDefaults;
    public final ImageButton resumeRecording;
    public final ImageButton startRecording;
    public final ImageButton stopRecording;
    public final TextView timer;
    public final LinearLayout timerContainer;

    /**
     * Every view must already be found before the constructor runs, because the fields are final
     * and cannot be set later. Arguments of the same type, such as the nine ImageButtons, are easy
     * to swap by mistake.
     */
    public RecordVoiceBinding(ScrollView root, ImageButton acceptRecording, ImageButton cancelRecording,
            TextView currentConf, ImageButton editDefaults, ScrollView mainLayout, ImageButton pauseRecording,
            ImageButton playRecording, ImageButton restoreDefaults, ImageButton resumeRecording,
            ImageButton startRecording, ImageButton stopRecording, TextView timer, LinearLayout timerContainer) {
        // Each argument goes to the field of the same name, so keeping the parameter order and the
        // field order the same keeps the mapping one to one.
        this.acceptRecording = acceptRecording;
        this.cancelRecording = cancelRecording;
        this.currentConf = currentConf;
        this.editDefaults = editDefaults;
        this.mainLayout = mainLayout;
        this.pauseRecording = pauseRecording;
        this.playRecording = playRecording;
        this.restoreDefaults = restoreDefaults;
        this.resumeRecording = resumeRecording;
        this.startRecording = startRecording;
        this.stopRecording = stopRecording;
        this.timer = timer;
        this.timerContainer = timerContainer;
    }
}
