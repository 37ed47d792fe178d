package androidx.fragment.app;

import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.fragments.CreatingAudioFragment;

import app.audio.MediaViewModel;
import app.audio.TrackLoaderViewModel;
import app.ui.CreatingAudioFragmentLambda;
import app.work.progress.DialogUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One-argument callback chosen by kind (the app's own class). 5: a MediaStore change reloads the
 * my audios / recordings list; 6: it reloads the choose-song list; 9 (an observer of the audio
 * creation work): the creating audio screen shows the progress in its bar and, once the work ends,
 * the result ("rs" 2 with the saved audio in pendingUri) or goes back to the editor.
 */
public final class ChangeObserver implements Function1, Observer<Object> {
    public final Object target;
    public final int kind;

    public ChangeObserver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        switch (kind) {
            case 5:
                ((MediaViewModel) target).loadMedia();
                break;
            case 6:
                ((TrackLoaderViewModel) target).loadTracks();
                break;
            case 9: {
                CreatingAudioFragment fragment = (CreatingAudioFragment) target;
                WorkInfo info = (WorkInfo) value;
                if (info == null || fragment.binding == null) break;
                // The bar, its percentage and Cancel show only while the render runs; the layout
                // starts without them, so the result screen never shows them.
                boolean running = !info.getState().isFinished();
                DialogUtils.setVisible(fragment.binding.bar, running);
                DialogUtils.setVisible(fragment.binding.leftText, running);
                DialogUtils.setVisible(fragment.binding.cancelCreation, running);
                if (info.getProgress().getInt("work_progress_type", -1) == 0) {
                    int percent = info.getProgress().getInt("work_progress", 0);
                    fragment.binding.bar.setProgress(percent);
                    fragment.binding.leftText.setText(percent + "%");
                }
                if (!info.getState().isFinished()) break;
                MainActivity activity = fragment.getMainActivity();
                activity.creationState = DialogUtils.getIntPref(activity, 3, "rs");
                if (activity.creationState == 2 && MainActivity.pendingUri != null) {
                    fragment.lockDrawerAndShowBackArrow();
                    break;
                }
                // Cancelled ("rs" 3), or rendered without a saved audio.
                if (activity.creationState == 2) {
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
                new CreatingAudioFragmentLambda(fragment, 1).invoke();
                break;
            }
            default:
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onChanged(Object value) {
        invoke(value);
    }
}
