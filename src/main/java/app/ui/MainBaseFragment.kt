/*
 * Base class for screens hosted by MainActivity: it reaches the activity through a cast of the
 * attached activity, records itself as the activity's current fragment when its view is created,
 * and on resume sets the drawer lock from that current fragment. updateOverlays clears the
 * please-wait screen and the contextual menu, and navigate routes through it. The remaining open
 * methods are hooks with empty or false defaults for subclasses to override.
 */
package app.ui

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import app.audio.Song
import com.pellania.addmusictovoice.MainActivity
import com.pellania.addmusictovoice.fragments.MainFragment

open class MainBaseFragment : Fragment() {
    // The hosting activity.
    val mainActivity: MainActivity
        get() = requireActivity() as MainActivity

    /**
     * Returns the same value as the property; each read goes through requireActivity, which throws
     * when the fragment is not attached.
     */
    fun mainActivity(): MainActivity = mainActivity

    override fun onResume() {
        super.onResume()
        // When sideSwipeLocked is set, the drawer lock mode is never changed here.
        if (!MainActivity.sideSwipeLocked) {
            // currentFragment is assigned in onViewCreated, which runs before onResume, so on a
            // first resume it holds this fragment; only MainFragment gets a swipeable drawer.
            if (mainActivity.currentFragment is MainFragment) {
                mainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            } else {
                mainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
        }
    }

    /**
     * navigate only forwards to updateOverlays, so an override of updateOverlays also changes what
     * navigate does.
     */
    fun navigate(destination: Int, args: Bundle? = null) = updateOverlays(destination, args)

    /**
     * The base version ignores both arguments; overrides that call super keep the overlay
     * clearing.
     */
    open fun updateOverlays(i: Int, bundle: Bundle? = null) {
        // If the PLEASE_WAIT view is visible, hide it.
        if (mainActivity.pleaseWaitScreen.visibility == View.VISIBLE) {
            mainActivity.hidePleaseWait()
        }
        // If the context menu is visible, hide it.
        if (mainActivity.contextualMenuBg.visibility == View.VISIBLE) {
            mainActivity.hideContextualMenu()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mainActivity.currentFragment = this
        super.onViewCreated(view, savedInstanceState)
    }

    open fun onSearchTextChanged(query : CharSequence) {
    }

    open fun onSongSelected(song : Song) {
    }

    open fun onPermissionGranted(requestCode: Int) {
    }

    open fun onPermissionDenied(requestCode: Int) {
    }

    // Return true when handled.
    open fun onToolbarItemSelected(item: MenuItem) : Boolean {
        // The false default reports the item as not handled.
        return false
    }

    open fun onPanelClosed() {}

    open fun onContentHidden() {}
}
