/*
 * Holds the single required navigation flag goBackToRoot. fromBundle rebuilds it from a Bundle and
 * throws IllegalArgumentException when the key is absent, because no default exists. equals,
 * hashCode and toString use only that flag, so two instances with the same value compare equal.
 */
package app.ui;

import android.os.Bundle;

import androidx.navigation.NavArgs;
import kotlin.jvm.internal.Intrinsics;

public final class MyAudiosFragmentArgs
  implements NavArgs {
  public final boolean goBackToRoot;
  
  public MyAudiosFragmentArgs(boolean goBackToRoot) {
    this.goBackToRoot = goBackToRoot;
  }

    public static final MyAudiosFragmentArgs fromBundle(Bundle bundle) {
    Intrinsics.checkNotNullParameter(bundle, "bundle");
    // The class loader is set before any read so the Bundle unparcels with this class's loader.
    bundle.setClassLoader(MyAudiosFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("goBackToRoot")) {
      return new MyAudiosFragmentArgs(bundle.getBoolean("goBackToRoot"));
    }
    throw new IllegalArgumentException("Required argument \"goBackToRoot\" is missing and does not have an android:defaultValue");
  }
  

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof MyAudiosFragmentArgs)) {
      return false;
    }
    return this.goBackToRoot == ((MyAudiosFragmentArgs)other).goBackToRoot;
  }
  
  @Override
  public int hashCode() {
    boolean bool = this.goBackToRoot;
    // The hash is 1 for true and 0 for false, which is consistent with equals comparing the flag
    // alone.
    int i = bool ? 1 : 0;
    if (bool) {
      i = 1;
    }
    return i;
  }
  
  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("MyAudiosFragmentArgs(goBackToRoot=");
    stringBuilder.append(this.goBackToRoot);
    stringBuilder.append(')');
    return stringBuilder.toString();
  }
}
