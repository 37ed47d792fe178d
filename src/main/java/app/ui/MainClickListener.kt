/*
 * Routes view clicks for MainFragment through one listener class whose action number, fixed at
 * construction, selects the handler in onClick. Most handlers forward the clicked view or its id
 * to MainFragment, or hide a slider with MainFragment.hideSliderAnimated. Any action above 9 falls
 * to a branch that chooses by view id instead.
 */
package app.ui

import android.view.View
import app.work.progress.DialogUtils
import com.pellania.addmusictovoice.R
import com.pellania.addmusictovoice.fragments.MainFragment

// Click listener dispatcher for MainFragment.
// The action selects which handler runs; they are thin wrappers calling back into MainFragment.
internal class MainClickListener(
    private val fragment: MainFragment,
    private val action: Int,
) : View.OnClickListener {

    fun onVoiceTileClick(view: View) {
        // The tile opens the add-voice item only while no voice track is loaded; otherwise the
        // click does nothing.
        if (fragment.mainActivity.voiceTrack == null) {
            fragment.onQuickMenuItemSelected(R.id.qm_add_voice)
        }
    }

    fun onMusicTileClick(view: View) {
        if (fragment.mainActivity.musicTrack == null) {
            fragment.onQuickMenuItemSelected(R.id.qm_add_music)
        }
    }

    fun onZoomSliderTap(view: View) {
        // The tapped view itself is the one hidden.
        MainFragment.hideSliderAnimated(view)
    }

    fun onActionSelected(view: View) {
        // The clicked view's id is passed as the action id, so the listener has to sit on a view
        // whose id matches an action.
        fragment.onActionSelected(view.id)
    }

    fun onQuickMenuItemSelected(view: View) {
        // As with actions, the view id doubles as the quick-menu item id.
        fragment.onQuickMenuItemSelected(view.id)
    }

    fun showOptionsPopup(view: View) {
        fragment.showOptionsPopup(view)
    }

    fun onVolumeSliderTap(view: View) {
        MainFragment.hideSliderAnimated(view)
    }

    fun onOverlayChoice(view: View) {
        // The choice's grandparent is treated as the slider container and hidden before the choice
        // is applied; the cast throws if that parent is not a View.
        val container = view.parent.parent
        MainFragment.hideSliderAnimated(container as View)
        fragment.onQuickMenuItemSelected(view.id)
    }

    fun onTrimOverlayTap(view: View) {
        MainFragment.hideSliderAnimated(view)
    }

    override fun onClick(view: View) {
        when (action) {
            0 -> onVoiceTileClick(view)
            1 -> onMusicTileClick(view)
            2 -> onZoomSliderTap(view)
            3 -> onActionSelected(view)
            4 -> onQuickMenuItemSelected(view)
            // Actions 5 and 6 run the same handler.
            5, 6 -> showOptionsPopup(view)
            7 -> onVolumeSliderTap(view)
            8 -> onOverlayChoice(view)
            9 -> onTrimOverlayTap(view)
            // else: the sync info "got it" button, or advance / rewind music.
            else -> {
                // Both sync-info views are hidden and false is stored under "kssi".
                if (view.id == R.id.sync_got_it) {
                    DialogUtils.hideView(fragment.binding!!.syncInfo, null)
                    DialogUtils.hideView(fragment.binding!!.syncGotIt, null)
                    DialogUtils.putBooleanPref(fragment.mainActivity, "kssi", false)
                } else {
                    // The flag is true only for qm_advance_music; any other id reaching this
                    // branch gives false.
                    val back = view.id == R.id.qm_advance_music
                    fragment.audioPlayer.playThen(
                        SyncPanelAction(fragment, back, 0)
                    )
                }
            }
        }
    }
}
