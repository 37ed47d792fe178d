/*
 * Reports a MediaPlayer error in the player dialog by showing a long toast with a generic message
 * near the top of the screen.
 */
package app.dialogs;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.widget.Toast;

import com.pellania.addmusictovoice.R;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final PlayerFragment fragment;

    public ErrorListener(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        PlayerFragment playerFragment = this.fragment;
        Context context = playerFragment.requireActivity();
        // A long toast shows near the top, offset down by dp64.
        Toast toast = Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, context.getResources().getDimensionPixelOffset(R.dimen.dp64));
        toast.show();
        // Returning false leaves the error unhandled, so MediaPlayer then calls its completion
        // listener, which resets the player UI.
        return false;
    }
}
