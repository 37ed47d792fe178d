/*
 * Navigation directions for the home-to-record-voice action, carrying one boolean,
 * updateVoicePaths, which the no-arg constructor always sets to true. getArguments writes the flag
 * into a new Bundle under the key updateVoicePaths.
 */
package app.ui;

import android.os.Bundle;

import androidx.navigation.NavDirections;
import com.pellania.addmusictovoice.R;

final public class ActionHomeToRecordVoice implements NavDirections {
    public final boolean updateVoicePaths;

    @Override
    final public Bundle getArguments() {
        Bundle result = new Bundle();
        result.putBoolean("updateVoicePaths", updateVoicePaths);
        return result;
    }

    @Override
    final public int getActionId() {
        return R.id.action_home_to_record_voice;
    }

    @Override
    final public boolean equals(Object object){
        // Two instances are equal exactly when their flags match, and hashCode maps true to 1 and
        // false to 0, so equal instances hash alike.
        return object instanceof ActionHomeToRecordVoice
                ? updateVoicePaths == ((ActionHomeToRecordVoice) object).updateVoicePaths
                : false;
    }
    @Override
    final public int hashCode(){ return updateVoicePaths ? 1 : 0; }
    @Override
    final public String toString(){ return "ActionHomeToRecordVoice(updateVoicePaths=" + updateVoicePaths + ')'; }

    public ActionHomeToRecordVoice(){ this.updateVoicePaths = true; }
}
