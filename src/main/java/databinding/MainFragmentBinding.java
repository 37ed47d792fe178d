/*
 * Gathers the editor screen's views in final fields: the panels, player controls, quick-menu
 * buttons, filter buttons, sync panel and the two track layouts. The constructor assigns each of
 * its 41 parameters to the field of the same name and then points the alias fields at those same
 * views. Nothing is copied, so the original name and every alias refer to one view object. Since
 * all fields are final, each one, aliases included, must be assigned exactly once in the
 * constructor.
 */
package databinding;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

/**
 * View binding of layout fr_main (the editor screen). MainFragment looks the views up and builds it.
 * The fields after the constructor's ones are the other names some callers give to the same views.
 */
public final class MainFragmentBinding {
    public final CheckBox autoPlay;
    public final ConstraintLayout content;
    public final ImageButton filAttenuator;
    public final ImageButton filFadeIn;
    public final ImageButton filFadeOut;
    public final ImageButton filMoveEndMarker;
    public final ImageButton filMoveStartMarker;
    public final ImageButton filPlaySelection;
    public final ImageButton filRemoveSelectedFilter;
    public final ImageButton filSmoothAttenuator;
    public final ImageButton filTrim;
    public final ConstraintLayout filterButtonsPanel;
    public final ConstraintLayout mainButtonsPanel;
    public final ScrollView mainLayout;
    public final ImageView musicBgImage;
    /**
     * The music track layout; five alias fields below also refer to it.
     */
    public final SoundTrackLayout musicTrackLayout;
    public final TextView playerCurrTime;
    public final ConstraintLayout playerMenu;
    public final ImageButton playerPlay;
    public final SeekBar playerSlider;
    public final TextView playerTotalTime;
    public final ImageButton qmAddMusic;
    public final ImageButton qmAddVoice;
    public final ImageButton qmAdvanceMusic;
    public final ImageButton qmDelayMusic;
    public final ImageButton qmMagicWand;
    public final ImageButton qmMusicOptions;
    public final ImageButton qmPercentageVolume;
    public final Button qmProportionVolume;
    public final ImageButton qmRecordStudio;
    public final ImageButton qmResetTracks;
    public final ImageButton qmSave;
    public final ImageButton qmVoiceOptions;
    public final ImageButton qmZoom;
    public final Button syncGotIt;
    public final TextView syncInfo;
    public final TextView syncOffset;
    public final ConstraintLayout syncPanel;
    public final FrameLayout tracksContainer;
    public final ImageView voiceBgImage;
    /**
     * The voice track layout; five alias fields below also refer to it.
     */
    public final SoundTrackLayout voiceTrackLayout;

    // Other names of the views above.
    public final CheckBox autoSyncCheckBox;
    /**
     * balanceText is the proportion-volume Button, a Button rather than an ImageButton so it can
     * show text.
     */
    public final Button balanceText;
    /**
     * positionLabel is the player's current time and durationLabel its total time.
     */
    public final TextView positionLabel, durationLabel;
    /**
     * offsetLabel and offsetText are both the sync offset text.
     */
    public final TextView offsetLabel, offsetText;
    /**
     * playButton, seekBar and playerControls are the player's play button, slider and menu panel.
     */
    public final ImageButton playButton;
    public final SeekBar seekBar;
    public final ConstraintLayout playerControls;
    /**
     * The left sync button is the delay-music button and the right one the advance-music button.
     */
    public final ImageButton syncLeftButton, syncRightButton;
    /**
     * All five names are voiceTrackLayout.
     */
    public final SoundTrackLayout voiceSoundTrack, voiceWaveform, playbackTrackLayout, trackLayout, firstTrack;
    /**
     * All five names are musicTrackLayout, so code using secondTrack or syncTrackLayout works on
     * the music track.
     */
    public final SoundTrackLayout musicSoundTrack, musicWaveform, syncTrackLayout, otherTrackLayout, secondTrack;

    /**
     * The parameters follow the alphabetical order of the fields above. Several share a type, such
     * as the ImageButtons and ConstraintLayouts, so a swapped argument still compiles and binds
     * the wrong view.
     */
    public MainFragmentBinding(CheckBox autoPlay, ConstraintLayout content, ImageButton filAttenuator,
            ImageButton filFadeIn, ImageButton filFadeOut, ImageButton filMoveEndMarker,
            ImageButton filMoveStartMarker, ImageButton filPlaySelection, ImageButton filRemoveSelectedFilter,
            ImageButton filSmoothAttenuator, ImageButton filTrim, ConstraintLayout filterButtonsPanel,
            ConstraintLayout mainButtonsPanel, ScrollView mainLayout, ImageView musicBgImage,
            SoundTrackLayout musicTrackLayout, TextView playerCurrTime, ConstraintLayout playerMenu,
            ImageButton playerPlay, SeekBar playerSlider, TextView playerTotalTime, ImageButton qmAddMusic,
            ImageButton qmAddVoice, ImageButton qmAdvanceMusic, ImageButton qmDelayMusic,
            ImageButton qmMagicWand, ImageButton qmMusicOptions, ImageButton qmPercentageVolume,
            Button qmProportionVolume, ImageButton qmRecordStudio, ImageButton qmResetTracks,
            ImageButton qmSave, ImageButton qmVoiceOptions, ImageButton qmZoom, Button syncGotIt,
            TextView syncInfo, TextView syncOffset, ConstraintLayout syncPanel, FrameLayout tracksContainer,
            ImageView voiceBgImage, SoundTrackLayout voiceTrackLayout) {
        this.autoPlay = autoPlay;
        this.content = content;
        this.filAttenuator = filAttenuator;
        this.filFadeIn = filFadeIn;
        this.filFadeOut = filFadeOut;
        this.filMoveEndMarker = filMoveEndMarker;
        this.filMoveStartMarker = filMoveStartMarker;
        this.filPlaySelection = filPlaySelection;
        this.filRemoveSelectedFilter = filRemoveSelectedFilter;
        this.filSmoothAttenuator = filSmoothAttenuator;
        this.filTrim = filTrim;
        this.filterButtonsPanel = filterButtonsPanel;
        this.mainButtonsPanel = mainButtonsPanel;
        this.mainLayout = mainLayout;
        this.musicBgImage = musicBgImage;
        this.musicTrackLayout = musicTrackLayout;
        this.playerCurrTime = playerCurrTime;
        this.playerMenu = playerMenu;
        this.playerPlay = playerPlay;
        this.playerSlider = playerSlider;
        this.playerTotalTime = playerTotalTime;
        this.qmAddMusic = qmAddMusic;
        this.qmAddVoice = qmAddVoice;
        this.qmAdvanceMusic = qmAdvanceMusic;
        this.qmDelayMusic = qmDelayMusic;
        this.qmMagicWand = qmMagicWand;
        this.qmMusicOptions = qmMusicOptions;
        this.qmPercentageVolume = qmPercentageVolume;
        this.qmProportionVolume = qmProportionVolume;
        this.qmRecordStudio = qmRecordStudio;
        this.qmResetTracks = qmResetTracks;
        this.qmSave = qmSave;
        this.qmVoiceOptions = qmVoiceOptions;
        this.qmZoom = qmZoom;
        this.syncGotIt = syncGotIt;
        this.syncInfo = syncInfo;
        this.syncOffset = syncOffset;
        this.syncPanel = syncPanel;
        this.tracksContainer = tracksContainer;
        this.voiceBgImage = voiceBgImage;
        this.voiceTrackLayout = voiceTrackLayout;
        // Aliases are set only after the originals, from the parameters rather than from other
        // fields.
        autoSyncCheckBox = autoPlay;
        balanceText = qmProportionVolume;
        positionLabel = playerCurrTime;
        durationLabel = playerTotalTime;
        // The chained assignment gives offsetLabel and offsetText the same syncOffset view.
        offsetLabel = offsetText = syncOffset;
        // Because playButton is playerPlay, a click listener set through either name replaces the
        // one set through the other.
        playButton = playerPlay;
        seekBar = playerSlider;
        playerControls = playerMenu;
        // Delaying the music is the left sync control and advancing it the right one.
        syncLeftButton = qmDelayMusic;
        syncRightButton = qmAdvanceMusic;
        // A chained assignment runs right to left, so every voice alias ends up holding the
        // voiceTrackLayout reference.
        voiceSoundTrack = voiceWaveform = playbackTrackLayout = trackLayout = firstTrack = voiceTrackLayout;
        // Likewise every music alias holds musicTrackLayout; adding an alias field means adding it
        // to this chain, or the final field is left unassigned and the class fails to compile.
        musicSoundTrack = musicWaveform = syncTrackLayout = otherTrackLayout = secondTrack = musicTrackLayout;
    }
}
