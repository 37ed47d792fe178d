package androidx.fragment.app;

import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.fragments.CreatingAudioFragment;

import app.ui.CreatingAudioFragmentLambda;
import app.work.progress.DialogUtils;

/**
 * Observer chosen by kind. Kind 9: the creating audio screen follows the audio creation work, its
 * progress into the bar and, once it ends, the result ("rs" 2 with the saved audio in pendingUri)
 * or the way back to the editor.
 */
public final class j_2 implements Observer<Object> {
    private final int kind;
    private final Object target;

    public j_2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 9: {
                CreatingAudioFragment fragment = (CreatingAudioFragment) target;
                WorkInfo info = (WorkInfo) value;
                if (info == null || fragment.binding == null) return;
                if (info.getProgress().getInt("work_progress_type", -1) == 0) {
                    int percent = info.getProgress().getInt("work_progress", 0);
                    fragment.binding.bar.setProgress(percent);
                    fragment.binding.leftText.setText(percent + "%");
                }
                if (!info.getState().isFinished()) return;
                MainActivity activity = fragment.getMainActivity();
                activity.creationState = DialogUtils.getIntPref(activity, 3, "rs");
                if (activity.creationState == 2 && MainActivity.pendingUri != null) {
                    fragment.lockDrawerAndShowBackArrow();
                    return;
                }
                // Cancelled ("rs" 3), or rendered without a saved audio.
                if (activity.creationState == 2) {
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
                new CreatingAudioFragmentLambda(fragment, 1).invoke();
                return;
            }
            default:
        }
    }
}
