/*
 * A no-argument callback bound to a MyAudiosFragment. Kind 0 deletes the selected audios, kind 1
 * refreshes the menu state, and any other kind updates the list screen to match the view model's
 * contents. invoke runs runAction for each kind and returns Unit.
 */
package app.ui;

import android.widget.TextView;

import app.audio.MediaViewModel;
import app.work.progress.DialogUtils;
import com.pellania.addmusictovoice.fragments.MyAudiosFragment;
import databinding.ListBinding;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class MyAudiosFragmentLambda extends Lambda implements Function0 {
   public final int kind;
   public final MyAudiosFragment fragment;

   public MyAudiosFragmentLambda(MyAudiosFragment fragment, int kind){
      super(0);
      this.kind = kind;
      this.fragment = fragment;
   }

   public final void runAction() {
      int kind = this.kind;
      MyAudiosFragment fragment = this.fragment;
      switch (kind) {
         case 0: {
            fragment.deleteSelectedAudios();
            return;
         }
         case 1: {
            fragment.updateMenuState();
            return;
         }
         default: {
            MediaViewModel vm = fragment.viewModel;
            if (vm == null) {
               Intrinsics.throwUninitializedPropertyAccessException("vm");
               throw null;
            }
            // With a media count of 0, isLoading is set to false. When items are present,
            // isLoading is left as it is.
            if (vm.getMediaCount() == 0) {
               vm = fragment.viewModel;
               if (vm == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("vm");
                  throw null;
               }
               vm.isLoading.setValue(Boolean.FALSE);
            }
            vm = fragment.viewModel;
            if (vm == null) {
               Intrinsics.throwUninitializedPropertyAccessException("vm");
               throw null;
            }
            // The emptiness test uses the media item list rather than the count above. For
            // example, an empty list makes the no-audios message visible, and a non-empty one
            // hides it. The menu state is refreshed after that.
            boolean empty = vm.getMediaItems().isEmpty();
            ListBinding binding = fragment.binding;
            // binding must be non-null at this point, so this branch needs the fragment's view
            // binding to exist. Otherwise the check throws a NullPointerException.
            Intrinsics.checkNotNull(binding);
            TextView noAudiosMessage = binding.noAudiosMessage;
            Intrinsics.checkNotNullExpressionValue(noAudiosMessage, "noAudiosMessage");
            DialogUtils.setVisibleIf(noAudiosMessage, empty);
            fragment.updateMenuState();
            return;
         }
      }
   }

   @Override
   public final Object invoke() {
      Unit unit = Unit.INSTANCE;
      switch (kind) {
         case 0:
            this.runAction();
            return unit;
         case 1:
            this.runAction();
            return unit;
         default:
            this.runAction();
            return unit;
      }
   }
}
