/*
 * One-argument Kotlin function for MainFragment whose mode selects the action: 0 navigates to a
 * menu index, 2 handles a chosen contextual-menu item, and 1, 3 and any higher mode pass a Boolean
 * to onToggle. onToggle branches again. Mode 1 locks or unlocks the side drawer, stores the choice
 * and shows a toast. Mode 3 may clear the kats setting and then starts playback with a follow-up
 * request. Other modes only clear kats when the flag is true. Unboxing a null argument throws
 * before any branch acts.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

import android.view.Gravity;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.fragments.MainFragment;

import app.audio.ActionItem;
import app.audio.PlaybackController;
import app.work.progress.DialogUtils;

public final class SideSwipeCallback extends Lambda implements Function1 {
    public final int mode;
    public final MainFragment fragment;

    public SideSwipeCallback(MainFragment mainFragment, int mode) {
        super(1);
        this.mode = mode;
        this.fragment = mainFragment;
    }

    public final void onToggle(boolean enabled) {
        switch (this.mode) {
            case 1:
             {
                MainFragment mainFragment = this.fragment;
                // getClass() throws NullPointerException when the fragment is null, before the
                // static flag is changed.
                mainFragment.getClass();
                // sideSwipeLocked is static on MainActivity, so the new value is shared by every
                // instance, and it is the value written under stk_lsw next.
                MainActivity.sideSwipeLocked = enabled;
                DialogUtils.putBoolean(mainFragment.getMainActivity(), "stk_lsw", MainActivity.sideSwipeLocked);
                MainActivity mainActivity2 = mainFragment.getMainActivity();
                // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and ignores the swipe gesture,
                // while LOCK_MODE_UNLOCKED restores normal swiping. A drawer that is not yet set
                // throws in either branch.
                if (enabled) {
                    DrawerLayout drawerLayout = mainActivity2.drawer;
                    if (drawerLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("drawer");
                        throw null;
                    }
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                } else {
                    DrawerLayout drawerLayout2 = mainActivity2.drawer;
                    if (drawerLayout2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("drawer");
                        throw null;
                    }
                    drawerLayout2.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
                // The toast text reports the state just applied: side_swipe_locked for true,
                // side_swipe_unlocked for false.
                if (enabled) {
                    MainActivity mainActivity3 = mainFragment.getMainActivity();
                    String string = mainActivity3.getString(R.string.side_swipe_locked);
                    Toast toast = Toast.makeText(mainActivity3, string, Toast.LENGTH_SHORT);
                    int dimensionPixelOffset = mainActivity3.getResources().getDimensionPixelOffset(R.dimen.dp64);
                    // The short toast sits dp64 below the top edge.
                    toast.setGravity(Gravity.TOP, 0, dimensionPixelOffset);
                    toast.show();
                } else {
                    MainActivity mainActivity4 = mainFragment.getMainActivity();
                    String string2 = mainActivity4.getString(R.string.side_swipe_unlocked);
                    Toast toast2 = Toast.makeText(mainActivity4, string2, Toast.LENGTH_SHORT);
                    int dimensionPixelOffset2 = mainActivity4.getResources().getDimensionPixelOffset(R.dimen.dp64);
                    toast2.setGravity(Gravity.TOP, 0, dimensionPixelOffset2);
                    toast2.show();
                }
                return;
            }
            case 3:
                // kats is set to false only when enabled is true; a false argument leaves the
                // stored setting alone, and playback still starts below in either case.
                if (enabled) {
                    DialogUtils.putBoolean(this.fragment.getMainActivity(), "kats", false);
                }
                MainFragment mainFragment2 = this.fragment;
                // The int stored under keso is read now and handed to MainFragmentRequestLambda,
                // so a later change to keso does not reach this request.
                int storedValue = DialogUtils.getInt(mainFragment2.getMainActivity(), 0, "keso");
                PlaybackController playbackController = mainFragment2.audioPlayer;
                if (playbackController != null) {
                    // playThen receives the request; an unset audioPlayer throws instead.
                    playbackController.playThen(new MainFragmentRequestLambda(mainFragment2, storedValue, 0));
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                throw null;
         
            default:
                // Modes other than 1 and 3 only clear kats, and only when enabled is true; this
                // includes 0 and 2 if onToggle is called directly.
                if (enabled) {
                    DialogUtils.putBoolean(this.fragment.getMainActivity(), "kats", false);
                }
                return;
        }
    }

    @Override
    public Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                // The index is unboxed from any Number, so both an Integer and a Long work.
                int menuIndex = ((Number) obj).intValue();
                this.fragment.navigateFromMenu(menuIndex);
                return Unit.INSTANCE;
            case 1:
                Boolean bool = (Boolean) obj;
                onToggle(bool);
                return Unit.INSTANCE;
            case 2:
                ActionItem actionItem = (ActionItem) obj;
                Intrinsics.checkNotNullParameter(actionItem, "it");
                // The contextual menu is hidden before dispatch, so it closes whatever the item
                // does. The two marker items go to onActionSelected, and every other id goes to
                // handleFilterMenuItem.
                this.fragment.getMainActivity().hideContextualMenu();
                int itemId = actionItem.id;
                if (itemId == R.id.action_show_music_markers || itemId == R.id.action_show_voice_markers) {
                    this.fragment.onActionSelected(itemId);
                    return Unit.INSTANCE;
                }
                this.fragment.handleFilterMenuItem(itemId);
                return Unit.INSTANCE;
            case 3:
                Boolean bool2 = (Boolean) obj;
                onToggle(bool2);
                return Unit.INSTANCE;
            default:
                Boolean bool3 = (Boolean) obj;
                onToggle(bool3);
                return Unit.INSTANCE;
        }
    }
}
