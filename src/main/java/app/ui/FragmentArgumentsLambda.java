/*
 * A no-argument supplier that returns the bound Fragment's arguments Bundle. It throws
 * IllegalStateException, naming the fragment, when the arguments are null. Every kind value
 * follows the same path.
 */
package app.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentArgumentsLambda extends Lambda implements Function0 {
   public final int kind;
   public final Fragment fragment;

   public FragmentArgumentsLambda(Fragment fragment, int kind) {
      super(0);
      this.kind = kind;
      this.fragment = fragment;
   }

   public final Bundle getArgumentsOrThrow() {
      int kind = this.kind;
      Fragment fragment = this.fragment;
      switch(kind){
         case 0: {
            // Fails at once instead of returning null, so a caller can read required arguments
            // without its own null check.
            Bundle arguments = fragment.getArguments();
            if (arguments == null) {
               throw new IllegalStateException("Fragment " + fragment + " has null arguments");
            }
            return arguments;
         }
         default: {
            Bundle arguments = fragment.getArguments();
            if (arguments == null) {
               throw new IllegalStateException("Fragment " + fragment + " has null arguments");
            }
            return arguments;
         }
      }
   }

   @Override
   public final Object invoke() {
      switch(kind) {
         case 0:
            return this.getArgumentsOrThrow();
         default:
            return this.getArgumentsOrThrow();
      }
   }
}
