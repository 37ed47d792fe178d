/*
 * Two-argument Kotlin function whose kind picks the action and the concrete fragment type it casts
 * to. Kind 0 saves two Boolean settings for a MainFragment, 2 renames a voice on a
 * RecordVoiceFragment, 1 opens the item menu for a MyAudiosFragment, and any other kind opens it
 * for a RecordingsFragment. The kind must match the fragment passed in, or the cast throws
 * ClassCastException. For the menu kinds, invoke unboxes the position and forwards to
 * showItemMenu. That method records the selection, builds four menu entries, positions and shows
 * the popup, then installs the callback for the chosen entry.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.fragments.MainFragment;
import com.pellania.addmusictovoice.fragments.MyAudiosFragment;
import com.pellania.addmusictovoice.fragments.RecordVoiceFragment;
import com.pellania.addmusictovoice.fragments.RecordingsFragment;

import java.util.ArrayList;

import app.audio.ActionItem;
import app.audio.MediaViewModel;
import databinding.ListBinding;
import app.work.progress.DialogUtils;

public final class FragmentActionHandler extends Lambda implements Function2 {
    public final int kind;
    public final MainBaseFragment fragment;

    public FragmentActionHandler(MainBaseFragment mainBaseFragment, int kind) {
        super(2);
        this.kind = kind;
        this.fragment = mainBaseFragment;
    }

    /**
     * Opens the contextual menu for the list item at position, anchored on v. Kind 1 casts to
     * MyAudiosFragment and every other kind to RecordingsFragment, so a direct call with kind 0 or
     * 2 still casts to RecordingsFragment.
     */
    public final void showItemMenu(int position, View v) {
        switch (this.kind) {
            case 1: {
                Intrinsics.checkNotNullParameter(v, "v");
                MyAudiosFragment myAudiosFragment = (MyAudiosFragment) this.fragment;
                MediaViewModel viewModel = myAudiosFragment.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                // Stores the tapped position in the view model first; none of the later calls
                // receives it, so selectedIndex is its only record once the menu is shown.
                viewModel.selectedIndex = position;
                myAudiosFragment.getMainActivity().setupContextualMenu();
                ArrayList items = new ArrayList(4);
                int i3 = 0;
            
                        // The nested conditional maps index 0 to rename, 1 to delete, 2 to share
                        // and 3 to details, which fixes the menu order. Adding an entry means
                        // raising both the list capacity and the loop bound of 4.
                        while (i3 < 4) {
                            items.add(i3 != 0 ? i3 != 1 ? i3 != 2 ? new ActionItem(
                                    R.id.audio_menu_details, R.drawable.ic_details_24dp, R.string.details) : new ActionItem(
                                    R.id.audio_menu_share, R.drawable.ic_share_24dp, R.string.share) : new ActionItem(
                                    R.id.audio_menu_delete, R.drawable.ic_delete_24dp, R.string.delete) : new ActionItem(
                                    R.id.audio_menu_rename, R.drawable.ic_rename_24dp, R.string.rename));
                            i3++;
                        }
                myAudiosFragment.getMainActivity().updateContextualMenu(items);
                MainActivity mainActivity = myAudiosFragment.getMainActivity();
                ListBinding listBinding = myAudiosFragment.binding;
                // Throws if the fragment's binding is null at this point.
                Intrinsics.checkNotNull(listBinding);
                ConstraintLayout mainLayout = listBinding.mainLayout;
                Intrinsics.checkNotNullExpressionValue(mainLayout, "mainLayout");
                // The entry count, 4 here, goes to calculatePopupPosition along with the layout
                // and the anchor view.
                kotlin.Triple<Integer, Integer, Integer> popupPosition = mainActivity.calculatePopupPosition(mainLayout, v, items.size());
                // The three fields of the returned value are passed in order first, second, third.
                myAudiosFragment.getMainActivity().showContextualMenu(popupPosition.getFirst(), popupPosition.getSecond(), popupPosition.getThird());
                // pendingCallback on the activity is replaced, not added to, so a second menu
                // opened before a choice overrides the earlier callback.
                myAudiosFragment.getMainActivity().pendingCallback = new MyAudiosFragmentCallback(myAudiosFragment, 5);
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(v, "v");
                RecordingsFragment recordingsFragment = (RecordingsFragment) this.fragment;
                MediaViewModel viewModel2 = recordingsFragment.viewModel;
                if (viewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                viewModel2.selectedIndex = position;
                recordingsFragment.getMainActivity().setupContextualMenu();
                ArrayList items2 = new ArrayList(4);
                
  // Same sequence as the MyAudios branch, with the same four entries in the same order, but using
  // the RecordingsFragment's view model, binding and callback type.
  for (int i7 = 0; i7 < 4; i7++) {
     items2.add(i7 != 0 ? i7 != 1 ? i7 != 2 ? new ActionItem(R.id.audio_menu_details, R.drawable.ic_details_24dp, R.string.details)
     : new ActionItem(R.id.audio_menu_share, R.drawable.ic_share_24dp, R.string.share) : new ActionItem(R.id
     .audio_menu_delete, R.drawable.ic_delete_24dp, R.string.delete) : new ActionItem(R.id.audio_menu_rename, R.drawable.ic_rename_24dp, R
     .string.rename));
  }
                recordingsFragment.getMainActivity().updateContextualMenu(items2);
                MainActivity mainActivity2 = recordingsFragment.getMainActivity();
                ListBinding listBinding2 = recordingsFragment.binding;
                Intrinsics.checkNotNull(listBinding2);
                ConstraintLayout mainLayout2 = listBinding2.mainLayout;
                Intrinsics.checkNotNullExpressionValue(mainLayout2, "mainLayout");
                kotlin.Triple<Integer, Integer, Integer> popupPosition = mainActivity2.calculatePopupPosition(mainLayout2, v, items2.size());
                recordingsFragment.getMainActivity().showContextualMenu(popupPosition.getFirst(), popupPosition.getSecond(), popupPosition.getThird());
                recordingsFragment.getMainActivity().pendingCallback = new RecordingsFragmentCallback(recordingsFragment, 5);
                return;
            }
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Boolean bool = (Boolean) obj;
                Boolean bool2 = (Boolean) obj2;
                boolean firstFlag = bool.booleanValue();
                boolean secondFlag = bool2.booleanValue();
                MainFragment mainFragment = (MainFragment) this.fragment;
                // The settings dialog hands (askToSync, checkHeadphones): the first goes under
                // "kats", the second under "kchp".
                DialogUtils.putBoolean(mainFragment.getMainActivity(), "kats", firstFlag);
                DialogUtils.putBoolean(mainFragment.getMainActivity(), "kchp", secondFlag);
                return Unit.INSTANCE;
            }
            case 1: {
                View view = (View) obj;
                // invoke receives the view first and the position second, while showItemMenu takes
                // them the other way round.
                showItemMenu(((Number) obj2).intValue(), view);
                return Unit.INSTANCE;
            }
            case 2: {
                String audioName = (String) obj;
                String secondName = (String) obj2;
                // setVoiceName receives audioName, which must be non-null or the check throws.
                Intrinsics.checkNotNullParameter(audioName, "audioName");
                RecordVoiceFragment recordVoiceFragment = (RecordVoiceFragment) this.fragment;
                SetVoiceNameKt.setVoiceName(recordVoiceFragment, audioName);
                return Unit.INSTANCE;
            }
            default: {
                View view2 = (View) obj;
                // Kind 3 and above take the same path as kind 1 here, but showItemMenu sends them
                // to the RecordingsFragment branch.
                showItemMenu(((Number) obj2).intValue(), view2);
                return Unit.INSTANCE;
            }
        }
    }
}
