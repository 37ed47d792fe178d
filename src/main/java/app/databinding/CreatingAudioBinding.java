/*
 * Holds the views of the screen shown while an audio is created and after it completes, as final
 * references set once by the constructor.
 */
package app.databinding;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of layout fr_creating_audio. CreatingAudioFragment looks the views up and builds it.
 */
public final class CreatingAudioBinding {
    /**
     * Together with leftText and cancelCreation, shown only while the creation work runs; its
     * progress is set to the work's percentage.
     */
    public final ProgressBar bar;
    public final Button butContinue;
    public final ImageButton butPlayAudio;
    public final ImageButton butPlayAudio2;
    public final ImageButton butShareAudio;
    public final Button cancelCreation;
    public final ConstraintLayout completedPanel;
    public final LinearLayout creatingPanel;
    public final TextView extension;
    /**
     * Shows the same percentage as text, for example "42%" when the work reports 42.
     */
    public final TextView leftText;
    public final ScrollView mainLayout;
    public final FrameLayout maxNativeAdContainer;

    /**
     * Each view is stored exactly as given, with no null checks.
     */
    public CreatingAudioBinding(ProgressBar bar, Button butContinue, ImageButton butPlayAudio,
            ImageButton butPlayAudio2, ImageButton butShareAudio, Button cancelCreation,
            ConstraintLayout completedPanel, LinearLayout creatingPanel, TextView extension,
            TextView leftText, ScrollView mainLayout, FrameLayout maxNativeAdContainer) {
        this.bar = bar;
        this.butContinue = butContinue;
        this.butPlayAudio = butPlayAudio;
        this.butPlayAudio2 = butPlayAudio2;
        this.butShareAudio = butShareAudio;
        this.cancelCreation = cancelCreation;
        this.completedPanel = completedPanel;
        this.creatingPanel = creatingPanel;
        this.extension = extension;
        this.leftText = leftText;
        this.mainLayout = mainLayout;
        this.maxNativeAdContainer = maxNativeAdContainer;
    }
}
