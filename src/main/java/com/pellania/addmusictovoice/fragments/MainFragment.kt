package com.pellania.addmusictovoice.fragments

import app.ui.MainBaseFragment
import app.ui.FragmentActionHandler
import app.ui.MainClickListener
import app.ui.SyncPanelAction
import app.ui.MainFragmentLambda
import app.ui.MainFragmentRequestLambda
import app.ui.FragmentSettingsLambda
import app.ui.SoundTrackTransitionListener
import app.ui.RulerButtonClickListener
import app.ui.TrimAnimatorUpdateListener
import app.ui.WaveformAnimatorListener
import app.ui.ActionHomeToMyAudios
import app.ui.ActionHomeToRecordVoice
import app.ui.WaveformSeekListener
import app.ui.MainFragmentActions
import app.ui.SoundTrackReverseListener
import app.ui.TrackLayoutAction
import app.audio.VolumeChangeAction
import app.ui.SideSwipeCallback
import android.Manifest
import android.animation.ValueAnimator
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewAction
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.pellania.addmusictovoice.JNI
import com.pellania.addmusictovoice.MainActivity
import com.pellania.addmusictovoice.myviews.RulerDecimal
import com.pellania.addmusictovoice.myviews.SoundTrackLayout
import com.pellania.addmusictovoice.R
import app.music.MediaFileReader
import undo.TrackAction
import undo.FilterTrackAction
import undo.CompositeTrackAction
import actions.FadeParamsAction
import callbacks.TrackChosenCallback
import callbacks.PlayTrackAction
import handlers.RemoveTrimAction
import listeners.SeekBarListener
import app.audio.PlaybackController
import app.audio.ActionItem
import app.audio.UiTask
import app.ui.RulerValueAction
import kotlin.jvm.internal.Ref.FloatRef
import app.audio2.MusicVoice
import app.clip.AudioFilter
import app.clip.ResampleFilter
import app.clip.SmoothRampFilter
import app.clip.SmoothStepFilter
import app.clip.GroupFilter
import databinding.MainFragmentBinding
import androidx.core.view.children
import app.dialogs.ChooseTrackFragment
import app.dialogs.ExportDialog
import app.dialogs.SettingsDialog
import app.dialogs.ExitWithAdDialog
import settings.ExportSettings
import extensions.askConfirmation
import extensions.askConfirmationRes
import extensions.disable
import extensions.enable
import extensions.getBooleanPref
import extensions.getFloatPref
import extensions.getStringPref
import extensions.gone
import extensions.hideAnimated
import extensions.makeVisible
import extensions.putFloatPref
import extensions.putIntPref
import extensions.screenSize
import extensions.setActive
import extensions.showAnimated
import extensions.showChoiceDialog
import extensions.showDialog
import extensions.showMessage
import extensions.visible
import extensions.visibleIf
import androidx.core.view.ViewCompat

/**
 * Holds view references and a few transient screen flags; every track, loading and history change
 * goes through mainActivity().
 */
class MainFragment : MainBaseFragment() {

    /**
     * Stored by onCreateOptionsMenu and set to null by updateOverlays once navigation has left the
     * main destination. While it is null, findMenuItem returns null and every menu update in this
     * class is skipped without error.
     */
    var optionsMenu: Menu? = null

    /**
     * Set by pausePlaybackForEdit to whether it had to pause playback, and read by
     * resumeIfWasPlaying to restart it after an edit. The volume popup resets it to false when it
     * opens.
     */
    @JvmField
    var wasPlaying = false

    var exitPending = false

    /**
     * Created in onViewCreated before updateQuickMenu and setupTrackLayouts run; being lateinit,
     * any use before that throws UninitializedPropertyAccessException. Many actions are handed to
     * it through execute instead of being run directly here.
     */
    lateinit var audioPlayer: PlaybackController

    /**
     * Bound to the main looper in onViewCreated, so any Runnable posted through it runs on the UI
     * thread.
     */
    @JvmField
    var handler: Handler? = null

    /**
     * Records the destination asked for through updateOverlays while a track was still loading,
     * set at the same moment the engine is told to stop.
     */
    @JvmField
    var pendingNavDestination: Int? = null

    /**
     * Set by onPanelClosed when a close is requested while either track is loading; the engine is
     * told to stop at the same time instead of anything closing.
     */
    @JvmField
    var exitRequested = false

    @JvmField
    var pendingResultCode: Int = 0

    @JvmField
    var zoomStep = 4

    /**
     * True while the track sync panel is open, from the sync_tracks action until finishSync. While
     * set, the action bar shows only OK and Cancel, and Cancel, OK, a play tap, onPanelClosed and
     * leaving the screen all end it through finishSync.
     */
    @JvmField
    var syncMode: Boolean = false

    @JvmField
    var pendingResume: Boolean = false

    @JvmField
    var lastClickTime = 0L

    @JvmField
    var pendingTrackIndex = 0

    var _binding: MainFragmentBinding? = null
    /**
     * Assigned in onCreateView from a view tree whose children are each checked by requiredChild;
     * every other method reaches its views through it.
     */
    lateinit var binding: MainFragmentBinding

    /**
     * Three listeners made once per fragment and attached by setupTrackLayouts: the voice layout
     * receives masterTrackListener and voiceEventsListener, the music layout only
     * musicEventsListener.
     */
    val masterTrackListener = WaveformSeekListener(this)
    val voiceEventsListener = MainFragmentActions(this, 1)
    val musicEventsListener = MainFragmentActions(this, 0)

    /**
     * Index 0 is the voice track and 1 the music track, matching the MusicVoice indices in
     * setupTrackLayouts. The waveforms are redrawn so they reflect the new volumes.
     */
    fun refreshVolumes() {
        // The engine takes both volumes in a single call, so both are read back from
        // MediaFileReader even when only one of them changed.
        val voiceVolume = MediaFileReader.getTrackVolume(0)
        val musicVolume = MediaFileReader.getTrackVolume(1)
        JNI.updateGlobalVolume(voiceVolume, musicVolume)
        binding.voiceTrackLayout.waveform.invalidate()
        binding.musicTrackLayout.waveform.invalidate()
    }

    /**
     * The level is stored on the activity first, so a MusicVoice created later in
     * setupTrackLayouts starts at it; layouts whose waveform is not ready yet are skipped here.
     */
    fun applyZoom(zoomLevel: Int) {
        mainActivity().zoomLevel = zoomLevel
        if (binding.voiceTrackLayout.waveformReady) {
            binding.voiceTrackLayout.setZoomLevel(zoomLevel)
        }
        if (binding.musicTrackLayout.waveformReady) {
            binding.musicTrackLayout.setZoomLevel(zoomLevel)
        }
    }

    /**
     * With neither track loaded the seek is dropped; otherwise it is queued on audioPlayer as a
     * RulerValueAction carrying the time in seconds.
     */
    fun seekPlayer(seconds: Float) {
        if (mainActivity().voiceTrack != null || mainActivity().musicTrack != null) {
            audioPlayer.execute(RulerValueAction(this, seconds, 0))
        }
    }

    /**
     * Queued on audioPlayer as a PlayTrackAction rather than played directly.
     */
    fun playTrack(track: SoundTrackLayout, waitToAnimate: Boolean) {
        audioPlayer.execute(PlayTrackAction(track, this, waitToAnimate, 1))
    }

    /**
     * A layout with no sound track ignores the tap. nReel 0 is the voice layout and 1 the music
     * layout, so a tap on a track whose loading flag is still set asks the engine to stop through
     * stopItJni(true) instead of playing. Otherwise an open sync panel is closed with pausing
     * before the layout's TrackLayoutAction is queued.
     */
    fun onTrackPlayClicked(track: SoundTrackLayout) {
        if (track.soundTrack == null) return
        val stop = track.nReel == 0 && mainActivity().voiceLoading || track.nReel == 1 && mainActivity().musicLoading
        if (stop) {
            JNI.stopItJni(true)
        } else {
            if (syncMode) {
                finishSync(true)
            }
            audioPlayer.execute(TrackLayoutAction(this, track))
        }
    }

    /**
     * Asks for confirmation before removing the trim that starts at [filter].
     */
    fun confirmRemoveTrim(filter: AudioFilter, sl: SoundTrackLayout?) {
        // The trim's start is a sample index; dividing it by the sample rate gives seconds. For
        // example a start of 132300 at 44100 Hz is 3 s, which formatElapsedTime renders as 00:03
        // and the leading-zero strip turns into 0:03. Times such as 12:34 have no leading zero and
        // stay as they are.
        var num = filter.start.toFloat()
        num /= sl!!.soundTrack!!.info!!.sampleRate.let { (1f * it) }
        var txt = DateUtils.formatElapsedTime(num.toInt().toLong())
        if (txt.startsWith("0")) {
            txt = txt.substring(1)
        }
        // Nothing is removed yet; RemoveTrimAction runs only if the user confirms the question.
        mainActivity().askConfirmation(getString(R.string.remove_trim_at, txt), RemoveTrimAction(sl, filter, this, 1))
    }

    /**
     * Puts a tapped filter into edit mode: the track is flagged as editing, the filter selected,
     * both markers and the waveform borders shown, and the envelope's control points hidden.
     * updateButtonPanels reads the editing flag through isTrackSelected to swap in the filter
     * buttons, so the flag has to be set before it runs.
     */
    fun editFilter(filter: AudioFilter, sl: SoundTrackLayout?) {
        sl!!.soundTrack!!.editing = true
        sl.selectFilter(filter)
        sl.startMarker.visible()
        sl.endMarker.visible()
        sl.waveform.showBorders = true
        sl.updateMarkers()
        sl.envolvente.let {
            it.setControlPointsVisible(false)
        }
        updateButtonPanels()
        animateTrackIn(sl)
        // While the music track is edited the voice layout is switched inactive, so only one
        // layout is active; updateMarkerVisibility makes the voice active again once editing ends.
        if (sl === binding.musicTrackLayout && mainActivity().voiceTrack != null) {
            binding.voiceTrackLayout.isActive = false
        }
    }

    /**
     * Gives both waveforms a top and bottom margin equal to the marker height, leaving room for
     * the start and end markers. onViewCreated calls it only for the two largest track heights,
     * the same cases isLargeTrackHeight reports.
     */
    fun adjustWaveformMargins() {
        val markerHeight = resources.getDimensionPixelSize(R.dimen.marker_height)
        val lp0 = binding.voiceTrackLayout.waveform.layoutParams as FrameLayout.LayoutParams
        val lp1 = binding.musicTrackLayout.waveform.layoutParams as FrameLayout.LayoutParams
        lp0.topMargin = markerHeight
        lp0.bottomMargin = markerHeight
        lp1.topMargin = markerHeight
        lp1.bottomMargin = markerHeight
    }

    /**
     * Stores nothing itself: a new edit empties the redo stack, because steps undone before it no
     * longer follow from the current state, and then the undo and redo items are refreshed.
     */
    fun saveUndoState() {
        mainActivity().redoStack.clear()
        updateUndoRedoItems()
    }

    /**
     * The voice takes precedence: with a voice track the voice layout is made active and any music
     * layout inactive, and the music layout becomes active only when there is no voice. With
     * neither track nothing changes.
     */
    fun updateMarkerVisibility() {
        when {
            mainActivity().voiceTrack != null -> {
                binding.voiceTrackLayout.isActive = true
                if (mainActivity().musicTrack != null) {
                    binding.musicTrackLayout.isActive = false
                }
            }
            mainActivity().musicTrack != null -> {
                binding.musicTrackLayout.isActive = true
            }
        }
    }

    /**
     * Undo and redo are enabled only when their stack holds at least one step and neither track is
     * loading, so history is not offered while a track is still being built.
     */
    fun updateUndoRedoItems() {
        val notLoading = !mainActivity().musicLoading && !mainActivity().voiceLoading
        findMenuItem(R.id.action_undo)?.run {
            setActive(mainActivity().undoStack.size > 0 && notLoading)
        }
        findMenuItem(R.id.action_redo)?.run {
            setActive(mainActivity().redoStack.size > 0 && notLoading)
        }
    }

    /**
     * Only layouts with a ready waveform are prepared; both zoom entry points call this right
     * before showZoomSlider.
     */
    fun refreshWaveforms() {
        if (binding.voiceTrackLayout.waveformReady) {
            binding.voiceTrackLayout.prepareZoom()
        }
        if (binding.musicTrackLayout.waveformReady) {
            binding.musicTrackLayout.prepareZoom()
        }
    }

    /**
     * Hides every options-menu item and both per-track options buttons; each branch of
     * updateActionBarItems calls it first and then shows just the items for its state.
     */
    fun hideAllMenuItems() {
        optionsMenu?.run {
            for (item in children) {
                item.setVisible(false)
            }
        }
        binding.qmVoiceOptions.hideAnimated(null)
        binding.qmMusicOptions.hideAnimated(null)
    }

    /**
     * Reverts the layout's pending edit and clears the track's editing flag. With animate false,
     * as updateOverlays passes when leaving the screen, the button panels and the slide-out
     * animation are left untouched.
     */
    fun stopEditingTrack(sl: SoundTrackLayout?, animate: Boolean) {
        sl!!.cancelEdit()
        sl.soundTrack!!.editing = false
        if (animate) {
            updateButtonPanels()
            animateTrackOut(sl)
        }
    }

    /**
     * syncMode is cleared before SyncPanelAction is queued, so an action-bar update that follows
     * shows the normal items rather than OK and Cancel; pause is handed to the action unchanged.
     */
    fun finishSync(pause: Boolean) {
        syncMode = false
        audioPlayer.execute(SyncPanelAction(this, pause, 1))
    }

    /**
     * True when either track exists and is in edit mode; each !! is reached only after hasVoice or
     * hasMusic has returned true.
     */
    fun isTrackSelected(): Boolean {
        if (mainActivity().hasVoice() && mainActivity().voiceTrack!!.editing)
            return true
        if (mainActivity().hasMusic() && mainActivity().musicTrack!!.editing)
            return true
        return false
    }

    /**
     * Null when the menu has not been created yet or was dropped by updateOverlays.
     */
    fun findMenuItem(id: Int) = optionsMenu?.findItem(id)

    /**
     * Needs read access to audio, READ_MEDIA_AUDIO from API 33 and READ_EXTERNAL_STORAGE before,
     * under request code 6. Granted: a non-cancelable ChooseTrackFragment receives the uri through
     * TrackChosenCallback and the parked uri is cleared. Not granted yet: the uri is parked in
     * pendingUriHolder, and onPermissionGranted with code 6 or the next onResume calls this method
     * again with it.
     */
    fun onTrackPicked(uri: Uri?) {
        if (mainActivity().checkPermission(6, if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE)) {
            val dialog = ChooseTrackFragment().apply {
                setCancelable(false)
                onResult = TrackChosenCallback(3, this@MainFragment, uri)
            }
            mainActivity().showDialog(dialog, "ChooseTrack")
            mainActivity().pendingUriHolder = null
        } else {
            mainActivity().pendingUriHolder = uri
        }
    }

    /**
     * Drawer entries that clear a track's filters or remove a track. Each asks for confirmation
     * only when that track exists, and the confirmed work is the MainFragmentLambda built with the
     * listed number; both removals fill the same question string with the track's name.
     */
    fun handleFilterMenuItem(itemId: Int) {
        when (itemId) {
            R.id.nav_clear_music_filters -> {
                if (mainActivity().musicTrack != null)
                    mainActivity().askConfirmation(getString(R.string.remove_filters_from, getString(R.string.music)), MainFragmentLambda(this, 4))
            }
            R.id.nav_clear_voice_filters -> {
                if (mainActivity().voiceTrack != null)
                    mainActivity().askConfirmation(getString(R.string.remove_filters_from, getString(R.string.voice)), MainFragmentLambda(this, 3))
            }
            R.id.nav_remove_music -> {
                if (mainActivity().musicTrack != null)
                    mainActivity().askConfirmation(getString(R.string.remove_voice_quest, getString(R.string.music)), MainFragmentLambda(this, 6))
            }
            R.id.nav_remove_voice -> {
                if (mainActivity().voiceTrack != null)
                    mainActivity().askConfirmation(getString(R.string.remove_voice_quest, getString(R.string.voice)), MainFragmentLambda(this, 5))
            }
        }
    }

    /**
     * Does nothing once the fragment is detached. The mic path passes updateVoicePaths=true to the
     * record screen; any id other than the two recording ones, known or not, goes to song
     * selection.
     */
    fun navigateFromMenu(item: Int) {
        if (!isAdded) return
        when (item) {
            R.id.from_karaoke -> {
                navigate(R.id.destination_record_studio)
            }
            R.id.from_mic -> {
                val bundle = Bundle().apply {
                    putBoolean("updateVoicePaths", true)
                }
                navigate(R.id.destination_record_voice, bundle)
            }
            else -> {
                navigate(R.id.destination_choose_song)
            }
        }
    }

    /**
     * Runs only when the zoom item and its icon exist, that is, when the menu is present. Each
     * listed item then gets its icon alpha back to full, 255; the !! requires every one of them to
     * be in the inflated menu.
     */
    fun tintMenuIcons() {
        @Suppress("LocalVariableName") val alfa_255 = 255
        findMenuItem(R.id.action_zoom)?.icon?.let {
            listOf(
                R.id.action_zoom,
                R.id.action_cancel,
                R.id.action_ok,
                R.id.action_show_music_markers,
                R.id.action_show_voice_markers,
                R.id.action_undo,
                R.id.action_redo
            ).map { id -> findMenuItem(id)!! }
            .forEach { m -> m.icon!!.alpha = alfa_255 }
        }
    }

    /**
     * Only pauses: togglePlay is called just when the player is playing, so this never starts
     * playback. A detached fragment is skipped.
     */
    fun pausePlayback() {
        if (isAdded) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.togglePlay()
            }
        }
    }

    /**
     * Handles action-bar items and the studio quick-menu button. The home button pauses and opens
     * the drawer, with any exception only printed; every other item first removes an open volume,
     * zoom or trim overlay.
     */
    fun onActionSelected(itemId: Int) {
        if (itemId == android.R.id.home) {
            pausePlayback()
            val activity = mainActivity()
            try {
                activity.drawer.openDrawer(GravityCompat.START)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        removeVolumeSlider()
        // The target is the music layout only when a music track exists and is being edited; in
        // every other case, including no tracks at all, it is the voice layout.
        val sl = if (mainActivity().musicTrack != null) {
            if (mainActivity().musicTrack!!.editing) binding.musicTrackLayout else binding.voiceTrackLayout
        } else {
            binding.voiceTrackLayout
        }
        when (itemId) {
            // In sync mode Cancel just closes the panel with pausing. Otherwise playback is paused
            // and remembered, the edit reverted with the slide-out, the track's filters sent to
            // the engine again so it matches the reverted state, marker activity restored, and
            // playback resumed if it had been running.
            R.id.action_cancel -> {
                if (syncMode) {
                    finishSync(true)
                } else {
                    pausePlaybackForEdit()
                    stopEditingTrack(sl, true)
                    pushFiltersToEngine(sl.soundTrack)
                    updateMarkerVisibility()
                    resumeIfWasPlaying()
                }
            }
            R.id.action_help -> {
                navigate(R.id.destination_help)
            }
            // OK in sync mode closes the panel without the pause flag. Otherwise undo steps are
            // recorded and the edit closed only when a filter is selected; the push, marker
            // update, resume and session save below run in both cases.
            R.id.action_ok -> {
                if (syncMode) {
                    finishSync(false)
                } else {
                    pausePlaybackForEdit()
                    if (sl.soundTrack != null && sl.soundTrack!!.selectedFilter != null) {
                        val selected = sl.soundTrack!!.selectedFilter!!
                        val smoothFilter = selected.child
                        // Only a selected filter whose child is a ResampleFilter tagged
                        // MAGIC_WAND_FILTER takes this path. Every other selection records only
                        // its pending trims.
                        if (smoothFilter is ResampleFilter && smoothFilter.tag == MAGIC_WAND_FILTER) {
                            // Filter created by the magic wand: store its fade parameters as an undo step
                            val prevGain = smoothFilter.gain
                            // The old gain and curve come from the wand filter, the new ones from
                            // the layout's fade controls, where false asks for the gain and true
                            // for the curve.
                            val prevCurve = smoothFilter.curve
                            val newGain = sl.fadeParameter(false)
                            val newCurve = sl.fadeParameter(true)
                            // No parameter step is recorded when gain and curve are unchanged and
                            // the selected filter itself is also a wand filter. Otherwise the
                            // change becomes a FadeParamsAction and the new values are saved under
                            // kmg and kmfc, which the magic wand reads back as its gain and curve,
                            // with 0.125 and 1.0 as defaults.
                            val paramsAction: FadeParamsAction? = if (newGain == prevGain && newCurve == prevCurve &&
                                selected.tag == MAGIC_WAND_FILTER) {
                                null
                            } else {
                                FadeParamsAction(mainActivity(), sl.nReel, prevCurve, prevGain, newCurve, newGain).also {
                                    mainActivity().putFloatPref("kmg", newGain)
                                    mainActivity().putFloatPref("kmfc", newCurve)
                                }
                            }
                            // Trims made during this edit: one becomes a FilterTrackAction,
                            // several are bundled into a CompositeTrackAction so one undo removes
                            // them all, and none records nothing.
                            var trimsAction: TrackAction? = null
                            val trimList = sl.pendingTrims()
                            if (trimList.size > 0) {
                                trimsAction = if (trimList.size == 1) {
                                    FilterTrackAction(mainActivity(), trimList[0], sl.nReel, 0)
                                } else {
                                    CompositeTrackAction(mainActivity(), sl.nReel, trimList, 0)
                                }
                            }
                            // Up to two steps can result. Two are wrapped in one
                            // CompositeTrackAction for the track, so a single undo reverts both
                            // the fade change and the trims; one is pushed alone; with none, no
                            // undo step is pushed.
                            val steps = ArrayList<TrackAction>()
                            if (paramsAction != null) steps.add(paramsAction)
                            if (trimsAction != null) steps.add(trimsAction)
                            when {
                                steps.size > 1 -> {
                                    val action = CompositeTrackAction(sl.nReel, steps)
                                    mainActivity().pushUndoTask(action)
                                }
                                steps.size > 0 -> {
                                    mainActivity().pushUndoTask(steps[0])
                                }
                            }
                        } else {
                            // Any other selected filter records only its pending trims, with the
                            // same one-or-many rule as the wand path.
                            val trimList = sl.pendingTrims()
                            if (trimList.size > 0) {
                                val action: TrackAction = if (trimList.size == 1) {
                                    FilterTrackAction(mainActivity(), trimList[0], sl.nReel, 0)
                                } else {
                                    CompositeTrackAction(mainActivity(), sl.nReel, trimList, 0)
                                }
                                mainActivity().pushUndoTask(action)
                            }
                        }
                        // The editing flag is cleared before updateButtonPanels so the main panel
                        // comes back; saveUndoState empties redo because a new step was just
                        // recorded, and the filters reach the engine before the slide-out starts.
                        sl.soundTrack!!.editing = false
                        updateButtonPanels()
                        saveUndoState()
                        pushFiltersToEngine(sl.soundTrack!!)
                        animateTrackOut(sl)
                    }
                    // Runs whether or not a filter was selected: the track's filters are pushed,
                    // marker activity is restored, playback resumes if pausePlaybackForEdit
                    // stopped it, and onEditFinished saves the session.
                    pushFiltersToEngine(sl.soundTrack)
                    updateMarkerVisibility()
                    resumeIfWasPlaying()
                    onEditFinished()
                }
            }
            // Undo and redo are not done here; both are queued on audioPlayer as
            // MainFragmentLambda steps.
            R.id.action_redo -> {
                audioPlayer.execute(MainFragmentLambda(this, 9))
            }
            // Editing is allowed only when the music waveform is ready and the play position lies
            // between 0 and the track length plus 4 frames. With 1000 frames a position of 1004
            // still opens the editor, while -1 or 1005 shows the no-signal toast near the top,
            // offset down by the dp64 dimension.
            R.id.action_show_music_markers -> {
                val musicLayout = binding.musicTrackLayout
                if (musicLayout.waveformReady &&
                    musicLayout.soundTrack!!.playPosition >= 0 &&
                    musicLayout.soundTrack!!.playPosition <= musicLayout.soundTrack!!.lengthInFrames + 4) {
                    mainActivity().musicTrack!!.editing = true
                    // When expand returns true a filter of kind 1 is added right away and the
                    // selection refreshed; after the slide-in starts, the voice layout is made
                    // inactive so only music is active.
                    if (binding.musicTrackLayout.expand()) {
                        binding.musicTrackLayout.addFilter(1)
                        binding.musicTrackLayout.updateFilterSelection(false)
                    }
                    updateButtonPanels()
                    animateTrackIn(binding.musicTrackLayout)
                    if (mainActivity().voiceTrack != null) {
                        binding.voiceTrackLayout.isActive = false
                    }
                } else {
                    val activity = mainActivity()
                    val toast = Toast.makeText(activity, activity.getString(R.string.no_signal_to_edit), Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.TOP, 0, activity.resources.getDimensionPixelOffset(R.dimen.dp64))
                    toast.show()
                }
            }
            // Same checks and steps as for music, except that the music layout's active flag is
            // left unchanged.
            R.id.action_show_voice_markers -> {
                val voiceLayout = binding.voiceTrackLayout
                if (voiceLayout.waveformReady &&
                    voiceLayout.soundTrack!!.playPosition >= 0 &&
                    voiceLayout.soundTrack!!.playPosition <= voiceLayout.soundTrack!!.lengthInFrames + 4) {
                    mainActivity().voiceTrack!!.editing = true
                    if (binding.voiceTrackLayout.expand()) {
                        binding.voiceTrackLayout.addFilter(1)
                        binding.voiceTrackLayout.updateFilterSelection(false)
                    }
                    updateButtonPanels()
                    animateTrackIn(binding.voiceTrackLayout)
                } else {
                    val activity = mainActivity()
                    val toast = Toast.makeText(activity, activity.getString(R.string.no_signal_to_edit), Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.TOP, 0, activity.resources.getDimensionPixelOffset(R.dimen.dp64))
                    toast.show()
                }
            }
            // Any open overlay with the global_slider id is hidden first. The kssi preference,
            // true by default, is passed to SyncPanelAction along with kind 2.
            R.id.action_sync_tracks -> {
                if (mainActivity().findViewById<View>(R.id.global_slider) != null) {
                    hideSliderAnimated(mainActivity().findViewById(R.id.global_slider))
                }
                syncMode = true
                val showInfo = mainActivity().getBooleanPref("kssi", true)
                audioPlayer.execute(SyncPanelAction(this, showInfo, 2))
            }
            R.id.action_undo -> {
                audioPlayer.execute(MainFragmentLambda(this, 8))
            }
            // Pausing comes first, then ready waveforms are prepared for zooming before the slider
            // appears; qm_zoom in the quick menu takes the same three steps.
            R.id.action_zoom -> {
                pausePlayback()
                refreshWaveforms()
                showZoomSlider()
            }
            R.id.qm_record_studio -> {
                // The studio's take is the voice, as on the add voice path.
                mainActivity().trackToUpdate = 0
                navigateFromMenu(R.id.from_karaoke)
            }
        }
    }

    /**
     * Handles the quick-menu and filter buttons. The target layout is picked as in
     * onActionSelected: music only while the music track is being edited, otherwise voice.
     * removedFilter is set only by the remove-filter branch.
     */
    fun onQuickMenuItemSelected(itemId: Int) {
        val sl = if (mainActivity().musicTrack != null) {
            if (mainActivity().musicTrack!!.editing) binding.musicTrackLayout else binding.voiceTrackLayout
        } else {
            binding.voiceTrackLayout
        }
        var removedFilter: AudioFilter? = null
        when (itemId) {
            R.id.qm_magic_wand -> {
                // The magic wand needs both tracks and does nothing with only one. It lowers the
                // music under each long enough stretch of voice, adds a fade-in and fade-out at
                // the music's edges where there is room, and records the whole change as one undo
                // step.
                if (mainActivity().voiceTrack != null && mainActivity().musicTrack != null) {
                    val voice = mainActivity().voiceTrack
                    val wasVoicePlaying = voice != null && voice.isPlaying
                    pausePlayback()
                    val activity = mainActivity()
                    val music = mainActivity().musicTrack!!
                    val musicFilters = mainActivity().musicTrack!!.filters
                    // Before anything changes, the current music filters are captured in
                    // clearAction with kind 1; the earlier wand filters are then cleared from the
                    // layout and redo history is emptied because a new step follows.
                    val clearAction = CompositeTrackAction(activity, music.trackIndex, musicFilters, 1)
                    binding.musicTrackLayout.clearMagicWandFilters()
                    saveUndoState()
                    // Any GroupFilter on the voice switches the hill search to the trimmed signal;
                    // without one the full signal is searched.
                    var hasTrim = false
                    for (filter in mainActivity().voiceTrack!!.filters) {
                        if (filter is GroupFilter) {
                            hasTrim = true
                            break
                        }
                    }
                    // hills holds pairs of voice sample positions, a start at each even index and
                    // its end at the following odd index, so the loop below reads them two at a
                    // time.
                    val hills = if (hasTrim) {
                        binding.voiceTrackLayout.getHillsFromTrimmedSignal()
                    } else {
                        binding.voiceTrackLayout.getHillsFromFullSignal()
                    }
                    // The music's delay is kept in pixels and turned into samples with the voice
                    // waveform's scale, so voice positions can be shifted into music positions by
                    // adding it.
                    val musicDelay = binding.voiceTrackLayout.waveform.pixelsToSamples(mainActivity().musicTrack!!.delay)
                    // 2^31 does not fit in an Int and Double.toInt saturates, so firstStart starts
                    // at Int.MAX_VALUE, 2147483647. If no hill filter is added it stays there,
                    // which makes the fade-in test below pass.
                    var firstStart = Math.pow(2.0, 31.0).toInt()
                    val count = hills.size
                    // minLength is half a second of voice samples, 22050 at 44100 Hz. Hills no
                    // longer than half of that, 11025 samples or a quarter second, are skipped
                    // below.
                    val minLength = mainActivity().voiceTrack!!.info!!.sampleRate / 2
                    val musicEnd = mainActivity().musicTrack!!.info!!.estimatedSamples
                    val gain = mainActivity().getFloatPref("kmg", 0.125f)
                    val curve = mainActivity().getFloatPref("kmfc", 1.0f)
                    var added = 0
                    // Lower the music under every voice hill long enough
                    for (index in 0 until count step 2) {
                        // Example at 44100 Hz: a hill from 44100 to 88200 lasts 44100 samples,
                        // more than 11025, so with a music delay of 1000 samples it adds a filter
                        // from 45100 to 89200 centred at 67150.
                        val hillEnd = hills[index + 1]
                        val hillStart = hills[index]
                        if (hillEnd - hillStart > minLength / 2) {
                            val start = hillStart + musicDelay
                            val end = hillEnd + musicDelay
                            // A hill reaching past the music's estimated end is cut at that end
                            // and the loop stops there, so no later hill is considered.
                            if (end > musicEnd) {
                                val filter: AudioFilter = ResampleFilter(gain, curve, start, musicEnd)
                                filter.center = (start + musicEnd) / 2
                                filter.tag = MAGIC_WAND_FILTER
                                mainActivity().musicTrack!!.filters.add(filter)
                                added++
                                break
                            }
                            val filter: AudioFilter = ResampleFilter(gain, curve, start, end)
                            filter.center = (start + end) / 2
                            filter.tag = MAGIC_WAND_FILTER
                            mainActivity().musicTrack!!.filters.add(filter)
                            added++
                        }
                    }
                    val lastEnd: Int
                    // The hill filters were appended last, so with added of them the first sits at
                    // size minus added and the last at size minus 1; their start and end bound the
                    // lowered region. With none added, lastEnd is -1.
                    if (added > 0) {
                        val firstFilters = mainActivity().musicTrack!!.filters
                        val firstIndex = mainActivity().musicTrack!!.filters.size - added
                        val first: AudioFilter? = if (firstIndex < firstFilters.size) firstFilters[firstIndex] else null
                        val lastFilters = mainActivity().musicTrack!!.filters
                        val lastIndex = mainActivity().musicTrack!!.filters.size - 1
                        val last: AudioFilter? = if (lastIndex < lastFilters.size) lastFilters[lastIndex] else null
                        firstStart = first!!.start
                        lastEnd = last!!.end
                    } else {
                        lastEnd = -1
                    }
                    val extraOffset = binding.musicTrackLayout.extraOffsetInSamples
                    val endSample = binding.musicTrackLayout.getEndSample()
                    val tail = endSample - lastEnd
                    // A fade-in of minLength samples starting at extraOffset is added only when
                    // the first lowered region begins at least minLength after it. With
                    // extraOffset 0 and minLength 22050, a first filter at 45100 gives a ramp from
                    // 0 to 22050 centred at 11025, while a first filter at 20000 gives none.
                    if (firstStart - extraOffset >= minLength) {
                        val fadeEnd = extraOffset + minLength
                        val filter: AudioFilter = SmoothRampFilter(0.0f, 1.0f, extraOffset, fadeEnd)
                        filter.tag = MAGIC_WAND_FILTER
                        filter.center = (extraOffset + fadeEnd) / 2
                        mainActivity().musicTrack!!.filters.add(filter)
                        added++
                    }
                    // The fade-out mirrors it at the end. With no hill filters lastEnd is -1, so
                    // tail is endSample plus 1; for endSample 441000 and minLength 22050 that adds
                    // a step from 418950 to 441000.
                    if (tail >= minLength) {
                        val fadeStart = endSample - minLength
                        val filter: AudioFilter = SmoothStepFilter(1.0f, 0.0f, fadeStart, endSample)
                        filter.tag = MAGIC_WAND_FILTER
                        filter.center = (fadeStart + endSample) / 2
                        mainActivity().musicTrack!!.filters.add(filter)
                        added++
                    }
                    // Every filter still tagged as a wand filter, both fades included, is gathered
                    // into addAction. The undo step replays clearAction and then addAction as one
                    // CompositeTrackAction; when nothing was added only clearAction is pushed.
                    if (added > 0) {
                        val activity1 = mainActivity()
                        val musicTrack = mainActivity().musicTrack!!
                        val wandFilters = ArrayList<AudioFilter>()
                        for (filter in mainActivity().musicTrack!!.filters) {
                            if (filter.tag == MAGIC_WAND_FILTER) {
                                wandFilters.add(filter)
                            }
                        }
                        val addAction = CompositeTrackAction(activity1, musicTrack.trackIndex, wandFilters, 0)
                        val actions = ArrayList<TrackAction>()
                        actions.add(clearAction)
                        actions.add(addAction)
                        val activity2 = mainActivity()
                        activity2.pushUndoTask(CompositeTrackAction(mainActivity().musicTrack!!.trackIndex, actions))
                    } else {
                        mainActivity().pushUndoTask(clearAction)
                    }
                    // The music layout is rebuilt from the new filter list: values recalculated,
                    // filter views refreshed, markers moved, then waveform and envelope redrawn.
                    // Both tracks' filters go to the engine, and playback restarts only if the
                    // voice was playing when the wand was tapped.
                    updateUndoRedoItems()
                    val musicLayout = binding.musicTrackLayout
                    musicLayout.soundTrack!!.recalculate()
                    musicLayout.refreshFilters()
                    musicLayout.updateMarkers()
                    binding.musicTrackLayout.waveform.invalidate()
                    binding.musicTrackLayout.redrawEnvelope()
                    pushFiltersToEngine(mainActivity().voiceTrack)
                    pushFiltersToEngine(mainActivity().musicTrack)
                    if (wasVoicePlaying) {
                        audioPlayer.togglePlay()
                    }
                }
            }
            R.id.qm_zoom -> {
                pausePlayback()
                refreshWaveforms()
                showZoomSlider()
            }
            // The four filter buttons share one pattern: pause and remember playback, add a filter
            // of the button's kind (1 attenuator, 0 fade in, 2 fade out, 3 smooth attenuator),
            // push the track's filters to the engine, and resume.
            R.id.fil_attenuator -> {
                pausePlaybackForEdit()
                sl.addFilter(1)
                pushFiltersToEngine(sl.soundTrack)
                resumeIfWasPlaying()
            }
            R.id.fil_fade_in -> {
                pausePlaybackForEdit()
                sl.addFilter(0)
                pushFiltersToEngine(sl.soundTrack)
                resumeIfWasPlaying()
            }
            R.id.fil_fade_out -> {
                pausePlaybackForEdit()
                sl.addFilter(2)
                pushFiltersToEngine(sl.soundTrack)
                resumeIfWasPlaying()
            }
            // The end marker moves to the play position clamped to 0 through the track length:
            // with 1000 frames, a position of 1200 puts it at 1000 and -5 puts it at 0. If it
            // lands before the start marker, the start marker is pulled back onto it so start
            // never exceeds end.
            R.id.fil_move_end_marker -> {
                var position = 0
                val playPosition = sl.soundTrack!!.playPosition
                if (playPosition >= 0) {
                    position = playPosition
                }
                if (position > sl.soundTrack!!.lengthInFrames) {
                    position = sl.soundTrack!!.lengthInFrames
                }
                sl.soundTrack!!.endMarkerPos = position
                if (sl.soundTrack!!.endMarkerPos < sl.soundTrack!!.startMarkerPos) {
                    sl.soundTrack!!.startMarkerPos = sl.soundTrack!!.endMarkerPos
                }
                sl.updateMarkerPositions()
                sl.updateMarkers()
            }
            // Mirror of the end-marker case: the start marker goes to the clamped play position
            // and pushes the end marker forward if it would pass it.
            R.id.fil_move_start_marker -> {
                var position = 0
                val playPosition = sl.soundTrack!!.playPosition
                if (playPosition >= 0) {
                    position = playPosition
                }
                if (position > sl.soundTrack!!.lengthInFrames) {
                    position = sl.soundTrack!!.lengthInFrames
                }
                sl.soundTrack!!.startMarkerPos = position
                if (sl.soundTrack!!.startMarkerPos > sl.soundTrack!!.endMarkerPos) {
                    sl.soundTrack!!.endMarkerPos = sl.soundTrack!!.startMarkerPos
                }
                sl.updateMarkerPositions()
                sl.updateMarkers()
            }
            R.id.fil_play_selection -> {
                // pausePlayback leaves the player stopped, so the togglePlay after the seek starts
                // it. With a voice track the start is taken in master time from
                // getMasterStartMarkerSeconds, otherwise in the track's own time.
                pausePlayback()
                sl.soundTrack!!.playSelection = true
                val position = if (mainActivity().voiceTrack != null) {
                    sl.getMasterStartMarkerSeconds()
                } else {
                    sl.getStartMakerSeconds()
                }
                audioPlayer.seekTo(position)
                audioPlayer.togglePlay()
            }
            R.id.fil_remove_selected_filter -> {
                // Only the selected filter's child is recorded for undo: it is unlinked, its
                // replacement cleared and it is removed from the track's filter list, while the
                // selected filter itself goes through deleteFilter. The undo step uses kind 1 and
                // is pushed only when a child existed; the edit then ends as it does with OK.
                pausePlayback()
                if (sl.soundTrack!!.selectedFilter != null) {
                    removedFilter = sl.soundTrack!!.selectedFilter!!.child
                    sl.soundTrack!!.selectedFilter!!.child = null
                    if (removedFilter != null) removedFilter!!.replacement = null
                    val filters = sl.soundTrack!!.filters
                    @Suppress("UNCHECKED_CAST")
                    (filters as MutableCollection<AudioFilter?>).remove(removedFilter)
                    sl.deleteFilter(sl.soundTrack!!.selectedFilter!!, true)
                    sl.refreshFilters()
                    sl.soundTrack!!.selectedFilter = null
                    sl.clearSelection()
                }
                pushFiltersToEngine(sl.soundTrack)
                if (removedFilter != null) {
                    mainActivity().pushUndoTask(FilterTrackAction(mainActivity(), removedFilter!!, sl.soundTrack!!.trackIndex, 1))
                }
                sl.soundTrack!!.editing = false
                animateTrackOut(sl)
                updateButtonPanels()
                saveUndoState()
                updateMarkerVisibility()
            }
            R.id.fil_smooth_attenuator -> {
                pausePlaybackForEdit()
                sl.addFilter(3)
                pushFiltersToEngine(sl.soundTrack)
                resumeIfWasPlaying()
            }
            R.id.fil_trim -> {
                // Shows the "trim inside" and "trim outside" buttons over the trim button
                val content = binding.content
                // getLocationInWindow fills the array as x then y; the same array is reused for
                // the trim button, so the content's values are copied out first.
                val location = IntArray(2)
                content.getLocationInWindow(location)
                val contentX = location[0]
                val contentY = location[1]
                binding.filTrim.getLocationInWindow(location)
                // The trim button's window position minus the content's window position gives the
                // button's offset inside content; the popup frame is placed there.
                val buttonX = location[0] - contentX
                val buttonY = location[1] - contentY
                val range = IntArray(2)
                range[0] = 0
                val gap = resources.getDimensionPixelSize(R.dimen.ten_dps)
                // Both choice buttons use the QuickMenu style and start stacked at the frame's
                // top-left corner, each a qm_button_size square; the animation then moves the
                // outside button away.
                val insideButton = ImageButton(ContextThemeWrapper(mainActivity(), R.style.QuickMenu), null, R.style.QuickMenu)
                insideButton.setImageResource(R.drawable.ic_trim_inside_24dp)
                insideButton.id = R.id.fil_trim_inside
                val buttonSize = resources.getDimensionPixelSize(R.dimen.qm_button_size)
                val insideParams = FrameLayout.LayoutParams(buttonSize, buttonSize)
                insideParams.leftMargin = 0
                insideParams.topMargin = 0
                val outsideButton = ImageButton(ContextThemeWrapper(mainActivity(), R.style.QuickMenu), null, R.style.QuickMenu)
                outsideButton.setImageResource(R.drawable.ic_trim_outside_24dp)
                outsideButton.id = R.id.fil_trim_outside
                val outsideParams = FrameLayout.LayoutParams(buttonSize, buttonSize)
                outsideParams.leftMargin = 0
                outsideParams.topMargin = 0
                val buttonsFrame = FrameLayout(mainActivity())
                buttonsFrame.setBackgroundResource(R.drawable.selector_rounded_square)
                val frameParams = FrameLayout.LayoutParams(buttonSize, buttonSize)
                frameParams.leftMargin = buttonX
                frameParams.topMargin = buttonY
                buttonsFrame.addView(insideButton, insideParams)
                buttonsFrame.addView(outsideButton, outsideParams)
                // The dimming overlay takes the global_slider id, so removeVolumeSlider,
                // onPanelClosed and the sync action find it and remove or hide it like the volume
                // popup and zoom slider.
                val overlay = FrameLayout(mainActivity())
                overlay.id = R.id.global_slider
                overlay.setBackgroundColor(0x44000000)
                val overlayParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Forcing left-to-right keeps the frame's left margin, computed from window
                // coordinates, measured from the left edge even under a right-to-left locale.
                ViewCompat.setLayoutDirection(overlay, ViewCompat.LAYOUT_DIRECTION_LTR)
                // Both choice buttons share one MainClickListener; a tap on the dim area goes to a
                // separate one.
                val trimListener = MainClickListener(this, 8)
                insideButton.setOnClickListener(trimListener)
                outsideButton.setOnClickListener(trimListener)
                overlay.setOnClickListener(MainClickListener(this, 9))
                overlay.addView(buttonsFrame, frameParams)
                content.addView(overlay, overlayParams)
                // The animator runs from 0 to one button size plus the ten-dp gap in 200 ms; with
                // a 48 px button and a 10 px gap the value ends at 58. TrimAnimatorUpdateListener
                // receives the frame and outside-button params to update them as it runs.
                range[1] = buttonSize + gap
                val expansion = range[1]
                val animator = ValueAnimator.ofInt(*range)
                animator.duration = 200L
                animator.addUpdateListener(TrimAnimatorUpdateListener(outsideParams, outsideButton, expansion, frameParams, buttonSize, gap, buttonsFrame))
                animator.start()
                // The overlay fades in over the same 200 ms with a decelerating curve.
                val fadeIn: Animation = AlphaAnimation(0.0f, 1.0f)
                fadeIn.interpolator = DecelerateInterpolator()
                fadeIn.duration = 200L
                overlay.animation = fadeIn
            }
            // The chosen trim is applied by a TrackLayoutAction queued on audioPlayer, kind 2 for
            // inside and 1 for outside.
            R.id.fil_trim_inside -> {
                audioPlayer.execute(TrackLayoutAction(this, sl, 2))
            }
            R.id.fil_trim_outside -> {
                audioPlayer.execute(TrackLayoutAction(this, sl, 1))
            }
            // Adding music, adding voice and resetting the tracks are all queued on audioPlayer as
            // MainFragmentLambda steps 11, 10 and 12.
            R.id.qm_add_music -> {
                audioPlayer.execute(MainFragmentLambda(this, 11))
            }
            R.id.qm_add_voice -> {
                audioPlayer.execute(MainFragmentLambda(this, 10))
            }
            R.id.qm_percentage_volume, R.id.qm_proportion_volume -> {
                // Opens the volume popup: any earlier overlay is removed, layout_volume is
                // inflated into content and stretched over it by its four constraints, and the
                // rulers box is placed at the player menu's position relative to content.
                removeVolumeSlider()
                val content = binding.content
                val position = mainActivity().relativePosition(content, binding.playerMenu)
                val left = position.first
                val top = position.second
                layoutInflater.inflate(R.layout.layout_volume, content)
                val slider = content.findViewById<ConstraintLayout>(R.id.global_slider)
                val sliderParams = ConstraintLayout.LayoutParams(0, 0).apply {
                    startToStart = R.id.content
                    topToTop = R.id.content
                    endToEnd = R.id.content
                    bottomToBottom = R.id.content
                }
                slider.layoutParams = sliderParams
                wasPlaying = false
                // sliderState is a mutable float shared with VolumeChangeAction, the one change
                // callback used by every ruler and both track buttons.
                val sliderState = FloatRef()
                val onValueChanged = VolumeChangeAction(1, sliderState, this)
                val onSlideStart = MainFragmentLambda(this, 13)
                val balanceRuler = slider.findViewById<RulerDecimal>(R.id.balance_volume_ruler)
                // The balance ruler spans -15 to 15 in steps of 1 and starts at the shared
                // proportionVolume.
                balanceRuler.setRange(-15.0f, 15.0f, 1.0f)
                balanceRuler.setCurrentValue(MainActivity.proportionVolume.toFloat())
                balanceRuler.setOnVisibleValueChanged(onValueChanged)
                balanceRuler.setOnSlideStart(onSlideStart)
                val buttonsListener = RulerButtonClickListener(this, slider, onValueChanged, onSlideStart)
                val musicButton = slider.findViewById<ImageButton>(R.id.music_button)
                val voiceButton = slider.findViewById<ImageButton>(R.id.voice_button)
                musicButton.setOnClickListener(buttonsListener)
                voiceButton.setOnClickListener(buttonsListener)
                // With just one track the balance ruler is hidden and that track's percentage
                // ruler is toggled by setupVolumeRuler; with both tracks the per-track rulers are
                // left to the music and voice buttons' listener.
                if (mainActivity().voiceTrack == null || mainActivity().musicTrack == null) {
                    slider.findViewById<View>(R.id.proportion_ruler_container).gone()
                    if (mainActivity().voiceTrack != null) {
                        setupVolumeRuler(slider, R.id.voice_ruler_container, R.id.voice_volume_ruler,
                            MainActivity.voiceVolume, onValueChanged, onSlideStart)
                    } else if (mainActivity().musicTrack != null) {
                        setupVolumeRuler(slider, R.id.music_ruler_container, R.id.music_volume_ruler,
                            MainActivity.musicVolume, onValueChanged, onSlideStart)
                    }
                }
                val rulers = slider.findViewById<LinearLayout>(R.id.rulers_container)
                val rulersParams = rulers.layoutParams as ConstraintLayout.LayoutParams
                rulersParams.topMargin = top
                rulersParams.leftMargin = left
                rulers.layoutParams = rulersParams
                // A tap on the popup's background goes to its own MainClickListener, and
                // bringToFront draws the popup above content's other children.
                slider.setOnClickListener(MainClickListener(this, 7))
                slider.bringToFront()
                slider.showAnimated()
            }
            R.id.qm_reset_tracks -> {
                audioPlayer.execute(MainFragmentLambda(this, 12))
            }
            R.id.qm_save -> {
                // Save pauses first; saveAudio then checks permissions before showing the export
                // dialog.
                pausePlayback()
                saveAudio()
            }
        }
    }

    fun removeVolumeSlider() {
        if (isAdded) {
            // The volume popup, the zoom slider and the trim overlay all use the global_slider id,
            // and findViewById returns only the first match, so the loop removes views until none
            // with that id is left. Skipped once the fragment is detached.
            var slider = binding.content.findViewById<View>(R.id.global_slider)
            while (slider != null) {
                binding.content.removeView(slider)
                slider = binding.content.findViewById(R.id.global_slider)
            }
        }
    }

    fun resumeIfWasPlaying() {
        // Restarts playback only if the last pausePlaybackForEdit actually paused it.
        if (!wasPlaying) return
        audioPlayer.togglePlay()
    }

    fun pausePlaybackForEdit() {
        // Stores whether playback was running and pauses it in the same step, so a later
        // resumeIfWasPlaying restores exactly the earlier state.
        wasPlaying = audioPlayer.let {
            if (it.isPlaying()) {
                it.togglePlay()
                true
            } else {
                false
            }
        }
    }

    fun setupTrackLayouts() {
        // hasNewPaths reports whether the voice (true) or the music (false) has new files to load.
        // If either has, MediaFileReader reopens both path lists, with track offset 0 zeroed first
        // when resetOffsets is set; a failed open resets the tracks and shows an error.
        val hadVoice = mainActivity().hasNewPaths(true)
        val hadMusic = mainActivity().hasNewPaths(false)
        if (hadVoice || hadMusic) {
            if (mainActivity().resetOffsets) {
                MediaFileReader.setTrackOffset(0, 0)
            }
            if (!MediaFileReader.openTracks(mainActivity().voicePaths, mainActivity().musicPaths)) {
                mainActivity().resetTracks()
                mainActivity().showMessage(R.string.sorry, R.string.couldnt_open_audio)
            }
        }
        // The voice layout is shown when new voice paths arrived or a voice track already exists;
        // only this layout gets masterTrackListener.
        if (hadVoice && mainActivity().voicePaths.size > 0 || mainActivity().voiceTrack != null) {
            val layout = binding.voiceTrackLayout
            layout.visible()
            binding.voiceTrackLayout.masterTrackListener = masterTrackListener
            binding.voiceTrackLayout.commonEventsListener = voiceEventsListener
            // A new load replaces the old track: it is released, the engine's trims and filters
            // for index 0 are emptied, the loading flag is set and a fresh MusicVoice at the
            // current zoom level is created. Without new paths the existing track is attached
            // again as it is.
            if (hadVoice) {
                if (mainActivity().voiceTrack != null) {
                    mainActivity().voiceTrack!!.release()
                    JNI.updateTrimsArray(IntArray(0), 0, 0)
                    JNI.updateFiltersArray(FloatArray(0), 0, 0)
                }
                mainActivity().voiceLoading = true
                mainActivity().voiceTrack = MusicVoice(0, mainActivity().zoomLevel)
            }
            binding.voiceTrackLayout.setSoundTrack(mainActivity().voiceTrack)
        }
        // Same steps for the music track, with index 1 for the engine arrays and the new
        // MusicVoice.
        if (hadMusic && mainActivity().musicPaths.size > 0 || mainActivity().musicTrack != null) {
            val layout = binding.musicTrackLayout
            layout.visible()
            binding.musicTrackLayout.commonEventsListener = musicEventsListener
            if (hadMusic) {
                if (mainActivity().musicTrack != null) {
                    mainActivity().musicTrack!!.release()
                    JNI.updateTrimsArray(IntArray(0), 0, 1)
                    JNI.updateFiltersArray(FloatArray(0), 0, 1)
                }
                mainActivity().musicLoading = true
                mainActivity().musicTrack = MusicVoice(1, mainActivity().zoomLevel)
            }
            binding.musicTrackLayout.setSoundTrack(mainActivity().musicTrack)
        }
        // updateQuickMenu then reflects the new loading flags, which disables zoom, save and the
        // player while a track loads.
        updateQuickMenu()
    }

    fun saveAudio() {
        val activity = mainActivity()
        // Export needs READ_MEDIA_AUDIO from API 33 and WRITE_EXTERNAL_STORAGE before, under
        // request code 14; onPermissionGranted calls this again after a grant. With access, a
        // native ad is refreshed only when none is held, an interstitial is loaded, notification
        // permission is requested on API 33 and later when needed, and the export dialog is shown
        // without waiting for that answer.
        val sdk = Build.VERSION.SDK_INT
        val permission = if (sdk >= 33) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (activity.checkPermission(14, permission)) {
            val mainActivity = mainActivity()
            if (mainActivity.nativeAd == null) {
                mainActivity.refreshNativeAd()
            }
            mainActivity().loadInterstitialAd()
            if (sdk >= 33 && mainActivity().needsNotificationPermission()) {
                mainActivity().checkPermission(15, Manifest.permission.POST_NOTIFICATIONS)
            }
            val dialog = ExportDialog().apply {
                setCancelable(true)
                onExport = FragmentSettingsLambda(this@MainFragment, 0)
            }
            mainActivity().showDialog(dialog, "AudioName")
        }
    }

    fun showOptionsPopup(button: View) {
        // Pauses, prepares the activity's contextual menu and fills it for the tapped track: the
        // voice options button selects the voice ids, any other button the music ids.
        pausePlayback()
        mainActivity().setupContextualMenu()

        val hasFilters: Boolean
        val idClear: Int
        val idRename: Int
        val idDelete: Int

        if (button.id == R.id.qm_voice_options) {
            hasFilters = mainActivity().voiceTrack!!.filters.isNotEmpty()
            idClear = R.id.nav_clear_voice_filters
            idRename = R.id.action_show_voice_markers
            idDelete = R.id.nav_remove_voice
        } else {
            hasFilters = mainActivity().musicTrack!!.filters.isNotEmpty()
            idClear = R.id.nav_clear_music_filters
            idRename = R.id.action_show_music_markers
            idDelete = R.id.nav_remove_music
        }
        val popupDataSet: ArrayList<ActionItem>
        // With filters the list is Edit, Clear filters, Remove; without any, Clear filters is left
        // out. Edit maps to the show-markers action, so picking it runs the same path as the
        // action-bar edit button.
        if (hasFilters) {
            popupDataSet = ArrayList(3)
            for (i in 0 .. 2) {
                popupDataSet.add(when(i) {
                    0 -> ActionItem(idRename, R.drawable.ic_rename_24dp, R.string.edit)
                    1 -> ActionItem(idClear, R.drawable.ic_clean_24dp, R.string.clear_filters)
                    else -> ActionItem(idDelete, R.drawable.ic_delete_24dp, R.string.remove)
                })
            }
        } else {
            popupDataSet = ArrayList(2)
            for (i in 0 .. 1) {
                popupDataSet.add(when(i) {
                    0 -> ActionItem(idRename, R.drawable.ic_rename_24dp, R.string.edit)
                    else -> ActionItem(idDelete, R.drawable.ic_delete_24dp, R.string.remove)
                })
            }
        }

        // The popup position comes from content, the button and the item count; pendingCallback is
        // then set to SideSwipeCallback kind 2.
        mainActivity().updateContextualMenu(popupDataSet)
        val position = mainActivity().calculatePopupPosition(binding.content, button, popupDataSet.size)
        mainActivity().showContextualMenu(position.first, position.second, position.third)
        mainActivity().pendingCallback = SideSwipeCallback(this, 2)
    }

    fun showZoomSlider() {
        removeVolumeSlider()
        val parent: ViewGroup = binding.content
        // The slider runs 0 to 4 and its progress is 4 minus the zoom level of the first ready
        // layout, voice before music; with neither ready it starts at 2. A zoom level of 1 shows
        // progress 3.
        val progr = if (binding.voiceTrackLayout.waveformReady)
            4 - binding.voiceTrackLayout.zoomLevel
        else if (binding.musicTrackLayout.waveformReady)
            4 - binding.musicTrackLayout.zoomLevel
        else
            2

        // The dim background takes the global_slider id so removeVolumeSlider and onPanelClosed
        // find it; it starts gone and appears through showAnimated once attached.
        val background = ConstraintLayout(mainActivity()).apply {
            id = R.id.global_slider
            setBackgroundColor(0x66000000)
        }

        background.gone()
        val slider = SeekBar(mainActivity()).apply {
            max = 4
            progress = progr
            setBackgroundResource(R.drawable.selector_slider_bg)
        }
        val sliderHeight = resources.getDimensionPixelSize(R.dimen.volume_slider_height)
        // The slider fills the background's width minus half its own height on each side, centred
        // by constraints on all four edges.
        val paramsSlider = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            sliderHeight
        ).apply {
            startToStart = R.id.global_slider
            topToTop = R.id.global_slider
            endToEnd = R.id.global_slider
            bottomToBottom = R.id.global_slider
            leftMargin = sliderHeight / 2
            rightMargin = leftMargin
        }
        // A 0 by 0 size with constraints on all four sides of content makes the background fill
        // content.
        val paramsBackground = ConstraintLayout.LayoutParams(
            0,
            0
        ).apply {
            startToStart = R.id.content
            topToTop = R.id.content
            endToEnd = R.id.content
            bottomToBottom = R.id.content
        }

        // Progress changes go to SeekBarListener kind 3, and a tap on the background outside the
        // slider goes to MainClickListener kind 2.
        slider.setOnSeekBarChangeListener(SeekBarListener(this, 3))
        background.setOnClickListener(MainClickListener(this, 2))
        background.addView(slider, paramsSlider)
        parent.addView(background, paramsBackground)
        background.bringToFront()
        background.showAnimated()
    }

    fun animateTrackOut(sl: SoundTrackLayout?) {
        // On tall screens, the cases isLargeTrackHeight reports, the layout just collapses with no
        // slide. Otherwise the edited layout moves while the other stays fixed.
        if (isLargeTrackHeight()) {
            sl!!.collapse()
            return
        }
        val fixedLayout = if (sl === binding.musicTrackLayout) binding.voiceTrackLayout else binding.musicTrackLayout
        val movingLayout = if (sl === binding.musicTrackLayout) binding.musicTrackLayout else binding.voiceTrackLayout
        val totalWidthPx = mainActivity().screenSize().x

        // The moving waveform's margins are zeroed first; the update listener then changes heights
        // and margins as the animation runs.
        val lpMoving0 = movingLayout.waveform.layoutParams as FrameLayout.LayoutParams
        lpMoving0.setMargins(0, 0, 0, 0)
        movingLayout.waveform.layoutParams = lpMoving0

        val lpMoving = movingLayout.layoutParams as FrameLayout.LayoutParams
        val lpFixed = fixedLayout.layoutParams as FrameLayout.LayoutParams
        val lpMovingWf = movingLayout.waveform.layoutParams as FrameLayout.LayoutParams
        val lpMovingEnv = movingLayout.envolvente.layoutParams as FrameLayout.LayoutParams

        // The animation spans three quarters of the screen width in pixels, so on a 1080 px wide
        // screen the value goes from 0 to 810. Both layouts' heights are captured now, before any
        // frame changes them.
        val distance = (totalWidthPx * 0.75f).toInt()
        val markerHeight = resources.getDimensionPixelSize(R.dimen.marker_height)
        val startHeightMoving = movingLayout.height
        val startHeightFixed = fixedLayout.height
        val smallMargin = resources.getDimensionPixelSize(R.dimen.four_dps)
        // True for the voice layout, nReel 0.
        val movingIsFirst = sl!!.nReel == 0

        val animator = ValueAnimator.ofInt(0, distance)
        animator.addUpdateListener(SoundTrackTransitionListener(this, lpMoving, startHeightMoving, lpFixed, startHeightFixed, movingIsFirst, smallMargin, distance, markerHeight, lpMovingWf, lpMovingEnv, movingLayout, fixedLayout))
        // The end listener uses kind 0 here and kind 1 in animateTrackIn.
        animator.addListener(WaveformAnimatorListener(this, 0))
        animator.start()
    }

    /**
     * Returns true if only one track is active
     */
    fun hasSingleTrack() = (mainActivity().musicTrack != null && mainActivity().voiceTrack == null) || (mainActivity().voiceTrack != null && mainActivity().musicTrack == null)

    fun animateTrackIn(sl: SoundTrackLayout?) {
        // On tall screens no slide is played; only the playback position is refreshed.
        if (isLargeTrackHeight()) {
            sl!!.updatePlaybackPosition()
            return
        }
        val movingLayout = if (sl === binding.musicTrackLayout) binding.musicTrackLayout else binding.voiceTrackLayout
        val fixedLayout = if (sl === binding.musicTrackLayout) binding.voiceTrackLayout else binding.musicTrackLayout
        val totalWidthPx = mainActivity().screenSize().x
        val lpFixed = fixedLayout.layoutParams as FrameLayout.LayoutParams
        val lpMoving = movingLayout.layoutParams as FrameLayout.LayoutParams

        // Both markers start fully transparent before the slide begins.
        movingLayout.startMarker.alpha = 0f
        movingLayout.endMarker.alpha = 0f

        val lpMovingWf = movingLayout.waveform.layoutParams as FrameLayout.LayoutParams
        val lpMovingWf2 = movingLayout.waveform.layoutParams as FrameLayout.LayoutParams

        // Same distance as animateTrackOut, three quarters of the screen width.
        val distance = (totalWidthPx * 0.75f).toInt()
        val markerHeight = resources.getDimensionPixelSize(R.dimen.marker_height)
        val smallMargin = resources.getDimensionPixelSize(R.dimen.four_dps)

        val movingIsFirst = sl!!.nReel == 0
        val animator = ValueAnimator.ofInt(0, distance)
        animator.addUpdateListener(SoundTrackReverseListener(lpFixed, totalWidthPx, lpMoving, movingIsFirst, smallMargin, distance, markerHeight, lpMovingWf, lpMovingWf2, movingLayout, fixedLayout, this@MainFragment))
        animator.addListener(WaveformAnimatorListener(this, 1))
        animator.start()
    }

    /**
     * True when either of the two largest track heights fits; onViewCreated adds waveform margins
     * for these same two cases, and the edit transitions skip their slide for them.
     */
    fun isLargeTrackHeight(): Boolean {
        val big2 = mainActivity().fitsTrackHeight(R.dimen.sound_track_height_big_2)
        val big1 = mainActivity().fitsTrackHeight(R.dimen.sound_track_height_big_1)
        return big2 || big1
    }

    /**
     * Sends the trims of [track] to the engine and updates the playable length.
     */
    fun updateTrims(track: MusicVoice?, syncOffset: Boolean) {
        // trimsArray holds pairs, start then end sample, so the count sent is size / 2 and the
        // loop adds each end minus start. For [1000, 3000, 5000, 6000] that is 2 trims removing
        // 3000 samples; with totalEstimate 441000 the playable length becomes 438000, about 9.93 s
        // at 44100 Hz.
        val trims = track!!.trimsArray()
        val trackIndex = track.trackIndex
        JNI.updateTrimsArray(trims, trims.size / 2, trackIndex)
        // The track's filters are resent right after its trims.
        pushFiltersToEngine(track)
        var trimmed = 0
        for (index in trims.indices step 2) {
            trimmed += trims[index + 1] - trims[index]
        }
        track.trimmedSamples = trimmed
        track.info!!.estimatedSamples = track.info!!.totalEstimate - trimmed
        val samples = track.info!!.estimatedSamples.toFloat()
        val duration = samples / (track.info!!.sampleRate * 1.0f)
        // The voice, index 0, sets the player's duration and realigns a ready music layout to the
        // voice's offset and play position. Music sets the duration only when there is no voice;
        // with a voice it just follows the voice's play position when both waveforms are ready.
        if (trackIndex == 0) {
            audioPlayer.setDuration(duration)
            if (mainActivity().musicTrack != null && binding.musicTrackLayout.waveformReady) {
                binding.musicTrackLayout.setOffset(mainActivity().voiceTrack!!.offset)
                binding.musicTrackLayout.updateOffset()
                if (binding.voiceTrackLayout.waveformReady) {
                    binding.musicTrackLayout.setPlayPosition(mainActivity().voiceTrack!!.playPosition)
                }
            }
        } else if (mainActivity().voiceTrack == null) {
            audioPlayer.setDuration(duration)
        } else if (trackIndex == 1) {
            if (binding.musicTrackLayout.waveformReady && binding.voiceTrackLayout.waveformReady) {
                binding.musicTrackLayout.setPlayPosition(mainActivity().voiceTrack!!.playPosition)
            }
        }
        // With syncOffset and both tracks present, the ready music layout's extra offset in
        // samples is passed to MediaFileReader.setTrackOffset with 0.
        if (mainActivity().voiceTrack != null && mainActivity().musicTrack != null && syncOffset) {
            if (binding.musicTrackLayout.waveformReady) {
                MediaFileReader.setTrackOffset(0, binding.musicTrackLayout.extraOffsetInSamples)
            }
        }
    }

    /**
     * Four exclusive states: no tracks shows only Help; sync mode only OK and Cancel; an edited
     * track Zoom, Cancel and OK; otherwise the edit buttons, Undo, Redo, Sync when both tracks
     * exist, and the options buttons of ready waveforms. The title is updated in every case.
     */
    fun updateActionBarItems(trackSelected: Boolean) {
        if (mainActivity().voiceTrack == null && mainActivity().musicTrack == null) {
            hideAllMenuItems()
            findMenuItem(R.id.action_help)?.makeVisible()
        } else if (syncMode) {
            hideAllMenuItems()
            findMenuItem(R.id.action_ok)?.makeVisible()
            findMenuItem(R.id.action_cancel)?.makeVisible()
        } else if (trackSelected) {
            hideAllMenuItems()
            findMenuItem(R.id.action_zoom)?.makeVisible()
            findMenuItem(R.id.action_cancel)?.makeVisible()
            findMenuItem(R.id.action_ok)?.makeVisible()
        } else {
            hideAllMenuItems()
            findMenuItem(R.id.action_show_music_markers)?.makeVisible()
            findMenuItem(R.id.action_show_voice_markers)?.makeVisible()
            findMenuItem(R.id.action_undo)?.makeVisible()
            findMenuItem(R.id.action_redo)?.makeVisible()
            val hasTwoTracks = mainActivity().musicTrack != null && mainActivity().voiceTrack != null
            val findSyncItem = findMenuItem(R.id.action_sync_tracks)
            findSyncItem?.let {
                if (hasTwoTracks) {
                    it.makeVisible()
                } else {
                    it.setVisible(false)
                }
            }
            // Undo, redo and the two edit buttons are then enabled or dimmed by their own rules.
            updateUndoRedoItems()
            findMenuItem(R.id.action_show_voice_markers)?.setActive(mainActivity().hasVoice())
            findMenuItem(R.id.action_show_music_markers)?.setActive(mainActivity().hasMusic())
            if (binding.voiceTrackLayout.waveformReady) {
                binding.qmVoiceOptions.showAnimated()
            }
            if (binding.musicTrackLayout.waveformReady) {
                binding.qmMusicOptions.showAnimated()
            }
        }
        updateTitle()
    }

    /**
     * The filter panel replaces the main panel while a track is being edited, and the action bar
     * is updated for the same state.
     */
    fun updateButtonPanels() {
        if (isTrackSelected()) {
            binding.mainButtonsPanel.hideAnimated(null)
            binding.filterButtonsPanel.showAnimated()
        } else {
            binding.filterButtonsPanel.hideAnimated(null)
            binding.mainButtonsPanel.showAnimated()
        }
        updateActionBarItems(isTrackSelected())
    }

    fun updateQuickMenu() {
        // notLoading is false while either track loads; the edit buttons need their track and no
        // loading.
        val notLoading = !mainActivity().musicLoading && !mainActivity().voiceLoading
        findMenuItem(R.id.action_show_voice_markers)?.setActive(mainActivity().hasVoice() && notLoading)
        findMenuItem(R.id.action_show_music_markers)?.setActive(mainActivity().hasMusic() && notLoading)
        // With both tracks, the magic wand is on, the balance button shows the current
        // proportionVolume as text and reset is visible. Otherwise the percentage button takes the
        // balance button's place, enabled only when one track exists, while the wand is disabled
        // and reset hidden.
        if (mainActivity().hasVoice() && mainActivity().hasMusic()) {
            binding.qmMagicWand.enable()
            binding.qmPercentageVolume.gone()
            binding.qmProportionVolume.visible()
            binding.qmResetTracks.visible()
            binding.qmProportionVolume.text = MainActivity.proportionVolume.toString()
        } else {
            binding.qmMagicWand.disable()
            binding.qmPercentageVolume.disable()
            binding.qmPercentageVolume.visible()
            binding.qmProportionVolume.gone()
            binding.qmResetTracks.gone()
            if (!mainActivity().hasVoice() && !mainActivity().hasMusic()) {
                binding.qmPercentageVolume.disable()
            } else {
                binding.qmPercentageVolume.enable()
            }
        }
        updateResetButton()
        // With no track, or while one loads, zoom and save are disabled and the player controls
        // reset to 0:00 and dimmed directly through the player fragment's binding; otherwise
        // audioPlayer.enable restores them.
        if (!mainActivity().hasVoice() && !mainActivity().hasMusic() || !notLoading) {
            binding.qmZoom.disable()
            binding.qmSave.disable()
            // Disable the player controls
            val playerFragment = audioPlayer.fragment
            playerFragment.binding.playerPlay.isEnabled = false
            playerFragment.binding.playerSlider.progress = 0
            playerFragment.binding.playerSlider.isEnabled = false
            playerFragment.binding.playerCurrTime.setText(R.string._0_00)
            playerFragment.binding.playerTotalTime.setText(R.string._0_00)
            playerFragment.binding.playerMenu.alpha = 0.3f
        } else {
            binding.qmZoom.enable()
            binding.qmSave.enable()
            audioPlayer.enable()
        }
        // The studio button appears only with a ready music waveform and no voice. The voice
        // placeholder image hides once a voice exists, and otherwise shows only when the studio
        // button does not.
        val showRecordStudioButton = binding.musicTrackLayout.waveformReady && mainActivity().voiceTrack == null
        binding.qmRecordStudio.visibleIf(showRecordStudioButton)

        if (mainActivity().voiceTrack != null) {
            binding.voiceBgImage.gone()
        } else {
            binding.voiceBgImage.visibleIf(!showRecordStudioButton)
        }
        binding.musicBgImage.visibleIf(mainActivity().musicTrack == null)
        binding.qmVoiceOptions.visibleIf(binding.voiceTrackLayout.waveformReady)
        binding.qmMusicOptions.visibleIf(binding.musicTrackLayout.waveformReady)
        updateTitle()
    }

    fun updateResetButton() {
        // Reset is enabled only when both tracks exist and the music has a nonzero delay; with
        // fewer tracks its state is left as updateQuickMenu set it.
        if (mainActivity().musicTrack != null && mainActivity().voiceTrack != null) {
            if (mainActivity().musicTrack!!.delay != 0) {
                binding.qmResetTracks.enable()
            } else {
                binding.qmResetTracks.disable()
            }
        }
    }

    fun updateTitle() {
        // The app name is shown only on the empty screen; with any track the title is blank.
        if (mainActivity().voiceTrack == null && mainActivity().musicTrack == null) {
            mainActivity().setTitle(R.string.app_name)
        } else {
            mainActivity().setTitle("")
        }
    }

    /**
     * Every navigation away from this screen comes through here. Once nothing is loading, playback
     * pauses, open edits are reverted without animation, an open overlay hides, sync mode ends,
     * and the destination is reached after its permission check. The request codes match
     * onPermissionGranted, which calls navigate again on a grant; errors from the nav controller
     * are only printed.
     */
    override fun updateOverlays(destination: Int, args: Bundle?) {
        super.updateOverlays(destination, args)
        if (!isAdded) return
        if (!mainActivity().musicLoading && !mainActivity().voiceLoading) {
            pausePlayback()
            if (mainActivity().musicTrack != null) {
                if (mainActivity().musicTrack!!.editing) {
                    stopEditingTrack(binding.musicTrackLayout, false)
                }
            }
            if (mainActivity().voiceTrack != null) {
                if (mainActivity().voiceTrack!!.editing) {
                    stopEditingTrack(binding.voiceTrackLayout, false)
                }
            }
            val slider = mainActivity().findViewById<View>(R.id.global_slider)
            if (slider != null) {
                hideSliderAnimated(slider)
            }
            if (syncMode) {
                finishSync(true)
            }
            try {
                val nav = findNavController()
                when (destination) {
                    R.id.destination_choose_song -> {
                        val permission = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE
                        if (mainActivity().checkPermission(3, permission)) {
                            nav.navigate(ActionOnlyNavDirections(R.id.action_home_to_choose_song))
                        }
                    }
                    R.id.destination_creating_audio -> {
                        val permission = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.WRITE_EXTERNAL_STORAGE
                        if (mainActivity().checkPermission(2, permission)) {
                            nav.navigate(ActionOnlyNavDirections(R.id.action_home_to_creating_audio))
                        }
                    }
                    R.id.destination_help -> {
                        // Icon alpha is set back to full before Help opens.
                        tintMenuIcons()
                        nav.navigate(ActionOnlyNavDirections(R.id.action_home_to_help))
                    }
                    R.id.destination_my_audios -> {
                        val permission = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE
                        if (mainActivity().checkPermission(1, permission)) {
                            nav.navigate(ActionHomeToMyAudios())
                        }
                    }
                    R.id.destination_my_recordings -> {
                        val permission = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE
                        if (mainActivity().checkPermission(10, permission)) {
                            nav.navigate(ActionOnlyNavDirections(R.id.action_home_to_recordings))
                        }
                    }
                    R.id.destination_record_studio -> {
                        // The recording screens need the microphone; navigatingAway is set before
                        // navigating, and the studio also sets recordOrigin to 0.
                        if (mainActivity().checkPermission(5, Manifest.permission.RECORD_AUDIO)) {
                            mainActivity().navigatingAway = true
                            mainActivity().recordOrigin = 0
                            nav.navigate(ActionOnlyNavDirections(R.id.action_home_to_record_studio))
                        }
                    }
                    R.id.destination_record_voice -> {
                        if (mainActivity().checkPermission(4, Manifest.permission.RECORD_AUDIO)) {
                            mainActivity().navigatingAway = true
                            nav.navigate(ActionHomeToRecordVoice())
                        }
                    }
                }
                // The menu reference is dropped, so findMenuItem returns null until
                // onCreateOptionsMenu runs again.
                // Only once the screen is left: a refused permission keeps the screen and its menu.
                if (nav.currentDestination?.id != R.id.destination_main) optionsMenu = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        // Tracks are still loading: navigate once they are stopped
        pendingNavDestination = destination
        // While a track loads, the destination is stored and the engine told to stop; no
        // navigation happens in this call.
        JNI.stopItJni(true)
    }

    /**
     * The menu must be stored before updateButtonPanels, whose action-bar update looks up items
     * through optionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_bar_main, menu)
        optionsMenu = menu
        updateButtonPanels()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // setHasOptionsMenu(true) makes the host call onCreateOptionsMenu and
        // onOptionsItemSelected for this fragment.
        this.setHasOptionsMenu(true)
        val view = inflater.inflate(R.layout.fr_main, container, false)

        // Looks up a child view that the layout must contain
        fun <T : View> requiredChild(id: Int): T {
            // requiredChild throws NullPointerException naming the missing resource, so a layout
            // lacking any listed view fails here rather than at first use.
            @Suppress("UNCHECKED_CAST")
            return view.findViewById<View>(id) as T?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }

        val autoPlay = requiredChild<CheckBox>(R.id.auto_play)
        val content = requiredChild<ConstraintLayout>(R.id.content)
        val filAttenuator = requiredChild<ImageButton>(R.id.fil_attenuator)
        val filFadeIn = requiredChild<ImageButton>(R.id.fil_fade_in)
        val filFadeOut = requiredChild<ImageButton>(R.id.fil_fade_out)
        val filMoveEndMarker = requiredChild<ImageButton>(R.id.fil_move_end_marker)
        val filMoveStartMarker = requiredChild<ImageButton>(R.id.fil_move_start_marker)
        val filPlaySelection = requiredChild<ImageButton>(R.id.fil_play_selection)
        val filRemoveSelectedFilter = requiredChild<ImageButton>(R.id.fil_remove_selected_filter)
        val filSmoothAttenuator = requiredChild<ImageButton>(R.id.fil_smooth_attenuator)
        val filTrim = requiredChild<ImageButton>(R.id.fil_trim)
        val filterButtonsPanel = requiredChild<ConstraintLayout>(R.id.filter_buttons_panel)
        val mainButtonsPanel = requiredChild<ConstraintLayout>(R.id.main_buttons_panel)
        // The root view itself must be a ScrollView, or this cast throws.
        val mainLayout = view as ScrollView
        val musicBgImage = requiredChild<ImageView>(R.id.music_bg_image)
        val musicTrackLayout = requiredChild<SoundTrackLayout>(R.id.music_track_layout)
        val playerCurrTime = requiredChild<TextView>(R.id.player_curr_time)
        val playerMenu = requiredChild<ConstraintLayout>(R.id.player_menu)
        val playerPlay = requiredChild<ImageButton>(R.id.player_play)
        // player_sep is looked up only to require its presence; it is not passed to the binding.
        requiredChild<TextView>(R.id.player_sep)
        val playerSlider = requiredChild<SeekBar>(R.id.player_slider)
        val playerTotalTime = requiredChild<TextView>(R.id.player_total_time)
        val qmAddMusic = requiredChild<ImageButton>(R.id.qm_add_music)
        val qmAddVoice = requiredChild<ImageButton>(R.id.qm_add_voice)
        val qmAdvanceMusic = requiredChild<ImageButton>(R.id.qm_advance_music)
        val qmDelayMusic = requiredChild<ImageButton>(R.id.qm_delay_music)
        val qmMagicWand = requiredChild<ImageButton>(R.id.qm_magic_wand)
        val qmMusicOptions = requiredChild<ImageButton>(R.id.qm_music_options)
        val qmPercentageVolume = requiredChild<ImageButton>(R.id.qm_percentage_volume)
        val qmProportionVolume = requiredChild<Button>(R.id.qm_proportion_volume)
        val qmRecordStudio = requiredChild<ImageButton>(R.id.qm_record_studio)
        val qmResetTracks = requiredChild<ImageButton>(R.id.qm_reset_tracks)
        val qmSave = requiredChild<ImageButton>(R.id.qm_save)
        val qmVoiceOptions = requiredChild<ImageButton>(R.id.qm_voice_options)
        val qmZoom = requiredChild<ImageButton>(R.id.qm_zoom)
        val syncGotIt = requiredChild<Button>(R.id.sync_got_it)
        val syncInfo = requiredChild<TextView>(R.id.sync_info)
        val syncOffset = requiredChild<TextView>(R.id.sync_offset)
        val syncPanel = requiredChild<ConstraintLayout>(R.id.sync_panel)
        val tracksContainer = requiredChild<FrameLayout>(R.id.tracks_container)
        val voiceBgImage = requiredChild<ImageView>(R.id.voice_bg_image)
        val voiceTrackLayout = requiredChild<SoundTrackLayout>(R.id.voice_track_layout)
        binding = MainFragmentBinding(autoPlay, content, filAttenuator, filFadeIn,
            filFadeOut, filMoveEndMarker, filMoveStartMarker, filPlaySelection,
            filRemoveSelectedFilter, filSmoothAttenuator, filTrim, filterButtonsPanel,
            mainButtonsPanel, mainLayout, musicBgImage, musicTrackLayout, playerCurrTime,
            playerMenu, playerPlay, playerSlider, playerTotalTime, qmAddMusic,
            qmAddVoice, qmAdvanceMusic, qmDelayMusic, qmMagicWand,
            qmMusicOptions, qmPercentageVolume, qmProportionVolume, qmRecordStudio,
            qmResetTracks, qmSave, qmVoiceOptions, qmZoom,
            syncGotIt, syncInfo, syncOffset, syncPanel,
            tracksContainer, voiceBgImage, voiceTrackLayout)
        return mainLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Every item is reported as handled, including ones onActionSelected ignores.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onActionSelected(item.itemId)
        return true
    }

    override fun onPause() {
        super.onPause()
        // Playback stops whenever the fragment is paused.
        pausePlayback()
    }

    override fun onResume() {
        super.onResume()
        val afterExport = MainFragmentLambda(this, 7)
        // State 1: if the first worker with that tag is RUNNING, the creating screen reopens with
        // the stored title, Audio by default; otherwise the work is cancelled and the user chooses
        // between the two callbacks. State 2: a stored result uri, if any, goes to the creating
        // screen with its title; without one, 3 is stored under rs, creationState becomes 3 and
        // afterExport runs. Any other state runs afterExport directly.
        when (mainActivity().creationState) {
            1 -> {
                val workInfos = WorkManager.getInstance(mainActivity()).getWorkInfosByTag("AM2V:AudioCreatorWorker")
                // get() on the returned future waits for the WorkManager query; an empty list
                // counts as not running.
                if (workInfos.get().size > 0 && workInfos.get()[0].state == WorkInfo.State.RUNNING) {
                    val title = mainActivity().getStringPref("cat", "Audio")
                    ExportSettings.title = title!!
                    navigate(R.id.destination_creating_audio, null)
                } else {
                    MediaFileReader.cancelWork(mainActivity(), "AM2V:AudioCreatorWorker")
                    mainActivity().showChoiceDialog(
                        R.string.incomplete_creation,
                        R.string.audio_creation_interrupted,
                        onPositive = MainFragmentLambda(this, 0),
                        onNegative = UiTask(2, this, afterExport)
                    )
                }
            }
            2 -> {
                val fileUri = mainActivity().getStringPref("cau", null)
                if (fileUri != null) {
                    MainActivity.pendingUri = Uri.parse(fileUri)
                    val filename = mainActivity().getStringPref("cat", "")
                    ExportSettings.title = filename!!
                    navigate(R.id.destination_creating_audio, null)
                } else {
                    val activity = mainActivity()
                    activity.putIntPref(3, "rs")
                    activity.creationState = 3
                    afterExport.invoke()
                }
            }
            else -> {
                afterExport.invoke()
            }
        }
        // A uri parked by onTrackPicked while the permission was missing is retried on each resume
        // until it is cleared.
        if (mainActivity().pendingUriHolder != null) {
            onTrackPicked(mainActivity().pendingUriHolder)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // audioPlayer must exist before updateQuickMenu, which reads audioPlayer.fragment.
        audioPlayer = PlaybackController(this)
        // A homeState of -1 becomes 2 here; any other value is kept.
        if (mainActivity().homeState == -1) {
            mainActivity().homeState = 2
        }

        binding.qmRecordStudio.setOnClickListener(MainClickListener(this, 3))

        // One shared listener serves all quick-menu and filter buttons; the studio button and the
        // two per-track options buttons get their own.
        val listener = MainClickListener(this@MainFragment, 4)
        binding.qmAddMusic.setOnClickListener(listener)
        binding.qmAddVoice.setOnClickListener(listener)
        binding.qmProportionVolume.setOnClickListener(listener)
        binding.qmPercentageVolume.setOnClickListener(listener)
        binding.qmZoom.setOnClickListener(listener)
        binding.qmMagicWand.setOnClickListener(listener)
        binding.qmSave.setOnClickListener(listener)
        binding.qmResetTracks.setOnClickListener(listener)
        binding.filMoveStartMarker.setOnClickListener(listener)
        binding.filMoveEndMarker.setOnClickListener(listener)
        binding.filPlaySelection.setOnClickListener(listener)
        binding.filFadeIn.setOnClickListener(listener)
        binding.filFadeOut.setOnClickListener(listener)
        binding.filAttenuator.setOnClickListener(listener)
        binding.filSmoothAttenuator.setOnClickListener(listener)
        binding.filTrim.setOnClickListener(listener)
        binding.filRemoveSelectedFilter.setOnClickListener(listener)
        binding.qmVoiceOptions.setOnClickListener(MainClickListener(this, 5))
        binding.qmMusicOptions.setOnClickListener(MainClickListener(this, 6))

        handler = Handler(Looper.getMainLooper())
        updateQuickMenu()
        updateButtonPanels()

        // Screens under 500 tall use the small track height; otherwise the largest of big_2, big_1
        // and big that fits is chosen, the first two also adding waveform margins. With none
        // fitting, -1 keeps the layout's own sizes.
        val trackHeight = when {
            mainActivity().screenSize().y < 500 -> resources.getDimensionPixelSize(R.dimen.sound_track_height_small)
            mainActivity().fitsTrackHeight(R.dimen.sound_track_height_big_2) -> resources.getDimensionPixelSize(R.dimen.sound_track_height_big_2).also {
                adjustWaveformMargins()
            }
            mainActivity().fitsTrackHeight(R.dimen.sound_track_height_big_1) -> resources.getDimensionPixelSize(R.dimen.sound_track_height_big_1).also {
                adjustWaveformMargins()
            }
            mainActivity().fitsTrackHeight(R.dimen.sound_track_height_big) -> resources.getDimensionPixelSize(R.dimen.sound_track_height_big)
            else -> -1
        }
        if (trackHeight != -1) {
            val smallMargin = resources.getDimensionPixelSize(R.dimen.four_dps)
            // lp0 = layout container
            val lp0 = binding.tracksContainer.layoutParams as ConstraintLayout.LayoutParams

            val lp1 = binding.voiceTrackLayout.layoutParams as FrameLayout.LayoutParams
            val lp2 = binding.musicTrackLayout.layoutParams as FrameLayout.LayoutParams

            // The music layout sits below the voice by one track height plus the four-dp margin,
            // and the container holds both. A height of 300 and margin of 4 give a music top
            // margin of 304 and a container height of 604.
            lp1.height = trackHeight
            lp2.height = trackHeight
            lp2.topMargin = trackHeight + smallMargin

            lp0.height = trackHeight * 2 + smallMargin

            binding.voiceTrackLayout.layoutParams = lp1
            binding.musicTrackLayout.layoutParams = lp2
            binding.tracksContainer.layoutParams = lp0
        }

        // Tracks are attached only after the sizes are set, and the tap listeners for the voice
        // (0) and music (1) layouts follow.
        setupTrackLayouts()
        binding.voiceTrackLayout.setOnClickListener(MainClickListener(this, 0))
        binding.musicTrackLayout.setOnClickListener(MainClickListener(this, 1))
    }

    /**
     * Cases are checked in a fixed order and the first that applies ends the call: a load in
     * progress sets exitRequested and requests a stop; an open overlay is hidden; sync mode ends;
     * an edited track is cancelled; with the sha preference on, the exit dialog with an ad is
     * shown; with no tracks the activity finishes; otherwise exit is confirmed.
     */
    override fun onPanelClosed() {
        if (mainActivity().voiceLoading or mainActivity().musicLoading) {
            exitRequested = true
            JNI.stopItJni(true)
            return
        }
        if (mainActivity().findViewById<View>(R.id.global_slider) != null) {
            hideSliderAnimated(mainActivity().findViewById(R.id.global_slider))
        } else if (syncMode) {
            finishSync(true)
        } else {
            val editingVoice = mainActivity().voiceTrack != null && mainActivity().voiceTrack!!.editing
            // editingMusic is checked only when the voice is not being edited; either way Cancel
            // goes through onActionSelected, which picks the music layout only when music is
            // editing.
            val editingMusic = !editingVoice && mainActivity().musicTrack != null && mainActivity().musicTrack!!.editing
            if (editingVoice || editingMusic) {
                onActionSelected(R.id.action_cancel)
                return
            }
            if (mainActivity().getBooleanPref("sha", true)) {
                pausePlayback()
                val dialog = ExitWithAdDialog()
                dialog.message = getString(R.string.exit_confirmation)
                dialog.okTxt = getString(R.string.yes)
                dialog.cancelTxt = getString(R.string.no)
                dialog.ad = MainFragmentLambda(this, 1)
                dialog.show(mainActivity().supportFragmentManager, "ExitWithAdDialog")
                return
            }
            if (mainActivity().voiceTrack == null && mainActivity().musicTrack == null) {
                mainActivity().finish()
                return
            }
            pausePlayback()
            mainActivity().askConfirmationRes(R.string.exit_confirmation, MainFragmentLambda(this, 2))
        }
    }

    /**
     * Drawer entries; ids not listed go to handleFilterMenuItem. The drawers close and true is
     * returned for every item.
     */
    fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_help -> {
                navigate(R.id.destination_help, null)
            }
            R.id.nav_settings -> {
                // The settings dialog starts from stored preferences, kats and kchp both true by
                // default, and from the side-swipe lock.
                val dialog = SettingsDialog().apply {
                    askToSync = mainActivity().getBooleanPref("kats", true)
                    checkHeadphones = mainActivity().getBooleanPref("kchp", true)
                    lockSideSwipe = MainActivity.sideSwipeLocked
                    onSyncChanged = SideSwipeCallback(this@MainFragment, 1)
                    onSettingsChanged = FragmentActionHandler(this@MainFragment, 0)
                }
                mainActivity().showDialog(dialog, "SettingsDialog")
            }
            R.id.nav_my_audios -> {
                navigate(R.id.destination_my_audios, null)
            }
            R.id.nav_recordings -> {
                navigate(R.id.destination_my_recordings, null)
            }
            R.id.nav_remove_ads -> {
                val activity = mainActivity()
                // Any exception while starting the purchase, including a null purchaseManager
                // through !!, shows the something-went-wrong message instead.
                try {
                    activity.purchaseManager!!.startPurchase()
                } catch (e: Exception) {
                    activity.showMessage(R.string.sorry, R.string.something_went_wrong)
                    e.printStackTrace()
                }
            }
            else -> {
                this.handleFilterMenuItem(item.itemId)
            }
        }
        mainActivity().findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        return true
    }

    /**
     * A rationale with Retry is shown only when shouldShowRequestPermissionRationale is true,
     * which it is not once the user asked not to be asked again. Codes 3, 4 and 5, and 15 have a
     * rationale; every other code is ignored.
     */
    override fun onPermissionDenied(requestCode: Int) {
        val title: Int? = R.string.permission_denied
        when (requestCode) {
            3 -> {
                val permission = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE
                if (ActivityCompat.shouldShowRequestPermissionRationale(mainActivity(), permission)) {
                    mainActivity().showChoiceDialog(title, R.string.audio_permission_rationale, R.string.retry, R.string.cancel, MainFragmentRequestLambda(this, requestCode, 1))
                }
            }
            4, 5 -> {
                if (ActivityCompat.shouldShowRequestPermissionRationale(mainActivity(), Manifest.permission.RECORD_AUDIO)) {
                    mainActivity().showChoiceDialog(title, R.string.mic_permission_rationale, R.string.retry, R.string.cancel, MainFragmentRequestLambda(this, requestCode, 2))
                }
            }
            15 -> {
                if (ActivityCompat.shouldShowRequestPermissionRationale(mainActivity(), Manifest.permission.POST_NOTIFICATIONS)) {
                    mainActivity().showChoiceDialog(title, R.string.notif_permission_rationale_progress, R.string.retry, R.string.cancel, MainFragmentRequestLambda(this, requestCode, 3))
                }
            }
        }
    }

    /**
     * Each request code maps back to the step that asked for it, so a grant resumes the same
     * navigation, track pick or save; 15 and any other code do nothing.
     */
    override fun onPermissionGranted(requestCode: Int) {
        when (requestCode) {
            1 -> navigate(R.id.destination_my_audios)
            2 -> navigate(R.id.destination_creating_audio)
            3 -> navigate(R.id.destination_choose_song)
            4 -> navigate(R.id.destination_record_voice)
            5 -> navigate(R.id.destination_record_studio)
            6 -> onTrackPicked(mainActivity().pendingUriHolder)
            10 -> navigate(R.id.destination_my_recordings)
            14 -> saveAudio()
        }
    }

    // Steps the track layouts and the gesture and track-event listeners call.

    fun applyTrims(track: MusicVoice?, syncOffset: Boolean) = updateTrims(track, syncOffset)

    /** An edit ended: the session is saved. */
    fun onEditFinished() = mainActivity().saveSession()

    /** The filters, trims and positions of the restored session go back on the loaded track. */
    fun restoreFilters(track: MusicVoice?, isVoice: Boolean) {
        // A saved track state, when present, is parsed into the new track before the layout
        // refreshes and redraws its filters. updateTrims then pushes trims and filters, with
        // syncOffset true only for the music so its offset is written back.
        val saved = if (isVoice) mainActivity().restoredVoiceTrack else mainActivity().restoredMusicTrack
        if (saved != null) track!!.parse(saved)
        val layout = if (isVoice) binding.voiceTrackLayout else binding.musicTrackLayout
        layout.refreshFilterStates()
        layout.redrawAllFilters()
        updateTrims(track, !isVoice)
    }

    /**
     * Refreshes the quick menu and then the panels and action bar.
     */
    fun updateTracksUi() {
        updateQuickMenu()
        updateButtonPanels()
    }

    /**
     * Removes every overlay carrying the global_slider id.
     */
    fun dismissTips() = removeVolumeSlider()

    companion object {

        const val NO_FLAGS = 0

        // @JvmStatic exposes these companion functions as static methods to Java callers; each
        // forwards to a fragment method.
        @JvmStatic
        fun playTrack(fragment: MainFragment, track: SoundTrackLayout, waitToAnimate: Boolean) = fragment.playTrack(track, waitToAnimate)

        @JvmStatic
        fun onTrackPlayClicked(fragment: MainFragment, track: SoundTrackLayout) = fragment.onTrackPlayClicked(track)

        @JvmStatic
        fun refreshVolumes(fragment: MainFragment) = fragment.refreshVolumes()

        @JvmStatic
        fun applyZoom(fragment: MainFragment, zoomLevel: Int) = fragment.applyZoom(zoomLevel)

        @JvmStatic
        fun seekTo(fragment: MainFragment, seconds: Float) = fragment.seekPlayer(seconds)

        /** A tap on a trim asks whether to remove it. */
        @JvmStatic
        fun selectGroupFilter(filter: AudioFilter, fragment: MainFragment, layout: SoundTrackLayout) = fragment.confirmRemoveTrim(filter, layout)

        /** A tap on a filter opens it for editing. */
        @JvmStatic
        fun selectFilter(filter: AudioFilter, fragment: MainFragment, layout: SoundTrackLayout) = fragment.editFilter(filter, layout)

        @JvmStatic
        fun refreshTrack(track: MusicVoice?) = pushFiltersToEngine(track)

        /** A load that ended with no file of the track removes the track. */
        @JvmStatic
        fun handleEmptyTrack(fragment: MainFragment, layout: SoundTrackLayout) = TrackLayoutAction(fragment, layout).invoke()

        // Same effect as refreshVolumes.
        @JvmStatic
        fun refreshControls(fragment: MainFragment) = fragment.refreshVolumes()

        // Tag of the filters added by the magic wand
        private const val MAGIC_WAND_FILTER = 0x70000000

        @JvmStatic
        fun pushFiltersToEngine(track: MusicVoice?) {
            // filtersArray packs five floats per filter, so the count sent is size / 5; 15 floats
            // describe 3 filters. The track must not be null.
            val array = track!!.filtersArray()
            JNI.updateFiltersArray(array, array.size / 5, track.trackIndex)
        }

        @JvmStatic
        fun hideSliderAnimated(slider: View) {
            // Used for every global_slider overlay; the view is passed to the hide animation
            // through ViewAction kind 6.
            slider.hideAnimated(ViewAction(slider, 6))
        }

        /**
         * Toggles the volume ruler of a single track.
         */
        @JvmStatic
        fun setupVolumeRuler(parent: ConstraintLayout, layoutSlider: Int, ruler: Int, volume: Int, onValueChanged: Function2<*, *, *>, onSlideStart: Function0<*>) {
            // Toggles: a visible container is hidden. Otherwise it is shown and its ruler set to 0
            // to 200 in steps of 10 at the given percentage, so 100 starts mid-range, with the
            // shared value-change and slide-start callbacks.
            val slider = parent.findViewById<FrameLayout>(layoutSlider)
            if (slider.visibility == View.VISIBLE) {
                slider.gone()
            } else {
                slider.visible()
                val volumeRuler = parent.findViewById<RulerDecimal>(ruler)
                volumeRuler.setRange(0f, 200f, 10f)//percentage
                volumeRuler.setCurrentValue(volume.toFloat())
                volumeRuler.visible()
                volumeRuler.setOnVisibleValueChanged(onValueChanged)
                volumeRuler.setOnSlideStart(onSlideStart)
            }
        }
    }
}
