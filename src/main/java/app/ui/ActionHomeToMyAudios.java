/*
 * Navigation directions for the home-to-my-audios action. getActionId returns the action's
 * resource id, and getArguments packs the one goBackToRoot flag into a Bundle under that same key.
 * The no-arg constructor always sets the flag to false.
 */
package app.ui;

import android.os.Bundle;

import androidx.navigation.NavDirections;
import com.pellania.addmusictovoice.R;

final public class ActionHomeToMyAudios implements NavDirections {
    public final boolean goBackToRoot;

    @Override
    final public Bundle getArguments() {
        // Each call builds a new Bundle, so a caller that changes the result does not affect later
        // calls.
        Bundle result = new Bundle();
        result.putBoolean("goBackToRoot", goBackToRoot);
        return result;
    }

    @Override
    final public int getActionId() {
        return R.id.action_home_to_my_audios;
    }

    @Override
    final public boolean equals(Object object){
        return object instanceof ActionHomeToMyAudios
                ? goBackToRoot == ((ActionHomeToMyAudios) object).goBackToRoot
                : false;
    }
    @Override
    final public int hashCode(){ return goBackToRoot ? 1 : 0; }
    @Override
    final public String toString(){ return "ActionHomeToMyAudios(goBackToRoot=" + goBackToRoot + ')'; }

    public ActionHomeToMyAudios(){ this.goBackToRoot = false; }
}
