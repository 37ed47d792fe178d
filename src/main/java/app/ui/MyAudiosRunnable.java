/*
 * A Runnable bound to a MyAudiosFragment: kind 0 applies the filter, and any other kind calls
 * onPanelClosed.
 */
package app.ui;

import com.pellania.addmusictovoice.fragments.MyAudiosFragment;
import kotlin.jvm.internal.Intrinsics;

public final class MyAudiosRunnable implements Runnable {
   public final int kind;
   public final MyAudiosFragment fragment;

   public MyAudiosRunnable(MyAudiosFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      MyAudiosFragment fragment = this.fragment;
      switch (kind){
         case 0: {
            // The parameter check throws if the captured fragment reference is null, before either
            // call runs.
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            fragment.applyFilter();
            return;
         }
         default: {
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            fragment.onPanelClosed();
            return;
         }
      }
   }
}
