/*
 * A one-argument callback bound to a MyAudiosFragment, where kind decides what the argument means:
 * a list position for kinds 0 and 1, a Boolean for kind 2, an IntentSender for kinds 3 and 4, and
 * a contextual-menu ActionItem for any other kind. A position either plays a song or toggles its
 * selection in the MediaViewModel. An IntentSender is launched through the fragment's result
 * launcher after the fragment records which request was sent. A menu item is applied to the view
 * model's selected song. invoke always returns Unit.
 */
package app.ui;

import android.content.IntentSender;
import android.os.Build;

import adapters.MyAudiosAdapter;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import app.audio.ActionItem;
import app.audio.MediaViewModel;
import app.audio.Song;
import app.audio.UiTask;
import app.work.progress.DialogUtils;
import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.fragments.MyAudiosFragment;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.ArrayList;

public final class MyAudiosFragmentCallback extends Lambda implements Function1 {
   /**
    * Fixed at construction. selectItem treats 0 as play and any other value as toggle, and
    * launchIntentSender treats 3 as request kind 0 and any other value as 1.
    */
   public final int kind;
   public final MyAudiosFragment fragment;

   public MyAudiosFragmentCallback(MyAudiosFragment fragment, int kind) {
      super(1);
      this.kind = kind;
      this.fragment = fragment;
   }

   public final void selectItem(int it){
      int kind = this.kind;
      MyAudiosFragment fragment = this.fragment;
      switch (kind){
         case 0: {
            // When adapter is unset, the Kotlin uninitialized-property exception is thrown, so the
            // following throw null is never reached. Otherwise the position indexes the adapter's
            // current items, and that song is played with the second argument true.
            MyAudiosAdapter adapter = fragment.adapter;
            if (adapter == null) {
               Intrinsics.throwUninitializedPropertyAccessException("adapter");
               throw null;
            }
            Song song = adapter.getItems().get(it);
            fragment.getMainActivity().playSong(song, true);
            return;
         }
         default: {
            MediaViewModel vm = fragment.viewModel;
            if (vm == null) {
               Intrinsics.throwUninitializedPropertyAccessException("vm");
               throw null;
            }
            // The position becomes the selected index before getSelectedItem is read, so the
            // toggle applies to the clicked song.
            vm.selectedIndex = it;
            Song selectedItem = vm.getSelectedItem();
            vm = fragment.viewModel;
            if (vm == null) {
               Intrinsics.throwUninitializedPropertyAccessException("vm");
               throw null;
            }
            // The song's selected flag is flipped by reading its current value again through the
            // view model. After that, isLoading receives true.
            selectedItem.selected = !vm.getSelectedItem().selected;
            vm = fragment.viewModel;
            if (vm == null) {
               Intrinsics.throwUninitializedPropertyAccessException("vm");
               throw null;
            }
            vm.isLoading.setValue(Boolean.TRUE);
            return;
         }
      }
   }

   public final void launchIntentSender(IntentSender it) {
      int kind = this.kind;
      MyAudiosFragment fragment = this.fragment;
      switch (kind){
         case 3: {
            // A null sender fails here, before any request is built.
            Intrinsics.checkNotNull(it);
            IntentSenderRequest request = new IntentSenderRequest.Builder(it).build();
            // requestKind is set before the launch: 0 for kind 3, 1 for every other kind.
            fragment.requestKind = 0;
            // If resultLauncher is unset, the uninitialized-property exception is raised under the
            // name permissionAR and nothing is launched.
            ActivityResultLauncher launcher = fragment.resultLauncher;
            if (launcher == null) {
               Intrinsics.throwUninitializedPropertyAccessException("permissionAR");
               throw null;
            }
            launcher.launch(request);
            return;
         }
         default: {
            Intrinsics.checkNotNull(it);
            IntentSenderRequest request = new IntentSenderRequest.Builder(it).build();
            fragment.requestKind = 1;
            ActivityResultLauncher launcher = fragment.resultLauncher;
            if (launcher == null) {
               Intrinsics.throwUninitializedPropertyAccessException("permissionAR");
               throw null;
            }
            launcher.launch(request);
            return;
         }
      }
   }

   @Override
   public final Object invoke(Object value) {
      Unit unit = Unit.INSTANCE;
      int kind = this.kind;
      MyAudiosFragment fragment = this.fragment;
      switch(kind) {
          case 0:
              // Kinds 0 and 1 both unbox the position and pass it to selectItem, which plays the
              // song for kind 0 and toggles its selection for kind 1.
              this.selectItem(((Number) value).intValue());
              return unit;
          case 1:
              this.selectItem(((Number) value).intValue());
              return unit;
          case 2: {
              // Kind 2: a null Boolean fails the check with a NullPointerException. True collapses
              // an open search. False restores the saved filterText into search and refreshes the
              // menu, but only when the view model's loaded flag is set.
              Boolean isFilterOpen = (Boolean) value;
              Intrinsics.checkNotNull(isFilterOpen);
              if (isFilterOpen) {
                  fragment.getMainActivity();
                  // isSearchOpen is a static method on MainActivity and inspects the fragment's
                  // options menu.
                  if (MainActivity.isSearchOpen(fragment.optionsMenu)) {
                      MediaViewModel vm = fragment.viewModel;
                      if (vm == null) {
                          Intrinsics.throwUninitializedPropertyAccessException("vm");
                          throw null;
                      }
                      // loaded records that this branch collapsed the search, which is the
                      // condition the false branch checks before restoring the query.
                      vm.loaded = true;
                      fragment.getMainActivity().collapseSearch(fragment.optionsMenu);
                  }
              } else {
                  MediaViewModel vm = fragment.viewModel;
                  if (vm == null) {
                      Intrinsics.throwUninitializedPropertyAccessException("vm");
                      throw null;
                  }
                  if (vm.loaded) {
                      vm.loaded = false;
                      fragment.getMainActivity();
                      MainActivity.setSearchQuery(fragment.optionsMenu, fragment.filterText);
                      fragment.updateMenuState();
                  }
              }

              // In both cases the adapter's selection mode is set to the same Boolean.
              MyAudiosAdapter adapter = fragment.adapter;
              if (adapter == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("adapter");
                  throw null;
              }
              adapter.changeSelectionMode(isFilterOpen);
              return unit;
          }
          case 3:
              // Kinds 3 and 4 both go through launchIntentSender, which sets requestKind to 0 for
              // kind 3 and to 1 for kind 4 before launching.
              this.launchIntentSender((IntentSender) value);
              return unit;
          case 4:
              this.launchIntentSender((IntentSender) value);
              return unit;
          default: {
              // For any other kind, the argument is a menu ActionItem. The contextual menu is
              // hidden first, and then the action is applied to the view model's selected song.
              ActionItem item = (ActionItem) value;
              Intrinsics.checkNotNullParameter(item, "it");
              fragment.getMainActivity().hideContextualMenu();
              MediaViewModel vm = fragment.viewModel;
              if (vm == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("vm");
                  throw null;
              }

              Song audio = vm.getSelectedItem();
              switch(item.id) {
                  case R.id.audio_menu_delete: {
                      // On API 30 and later, a song whose mediaId is not -1 is removed by a delete
                      // request over a one-element list holding its media Uri. Otherwise a
                      // confirmation dialog runs a UiTask with code 3 for this fragment.
                      if (Build.VERSION.SDK_INT >= 30 && audio.mediaId != -1L) {
                          MediaViewModel deleteVm = fragment.viewModel;
                          if (deleteVm == null) {
                              Intrinsics.throwUninitializedPropertyAccessException("vm");
                              throw null;
                          }
                          ArrayList uris = new ArrayList<>(1);
                          uris.add(audio.getMediaUri());
                          deleteVm.requestDelete(uris);
                          break;
                      }
                      // The prompt is the delete_item_quest string formatted with the song title.
                      String message = fragment.getString(R.string.delete_item_quest, audio.title);
                      Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                      DialogUtils.showConfirmDialog(fragment.getMainActivity(), message, new UiTask(audio, fragment, 3));
                      break;
                  }
                  case R.id.audio_menu_rename:
                      fragment.getMainActivity().showRenameDialog(audio);
                      break;
                  case R.id.audio_menu_share:
                      fragment.getMainActivity().shareSong(audio);
                      break;
                  // Any unmatched item id, not only a details entry, shows the song's details.
                  default:
                      fragment.getMainActivity().showSongDetails(audio);
                      break;
              }
              return unit;
          }
      }
   }
}
