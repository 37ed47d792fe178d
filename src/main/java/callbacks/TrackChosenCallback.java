package callbacks;

import android.net.Uri;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Result of choosing which track a shared audio file becomes, chosen by kind. 3: the choice
 * (true for the voice, false for the music) starts loading the file. 0 and 1: the file of the
 * voice or music track was loaded to the path (null when it could not be), and the editor shows it.
 */
public final class TrackChosenCallback extends Lambda implements Function1 {
    public final int kind;
    public final MainFragment fragment;
    public final Uri uri;

    public TrackChosenCallback(int kind, MainFragment fragment, Uri uri) {
        super(1);
        this.kind = kind;
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public Object invoke(Object result) {
        MainActivity activity = fragment.getMainActivity();
        if (kind == 3) {
            int track = Boolean.TRUE.equals(result) ? 0 : 1;
            activity.trackToUpdate = track;
            activity.loadAudioTrack(uri, track, new TrackChosenCallback(track, fragment, null));
        } else if (result == null) {
            activity.showCouldntOpenToast();
        } else {
            activity.setTrackPath(kind, (String) result);
            if (fragment.isAdded()) fragment.setupTrackLayouts();
        }
        return Unit.INSTANCE;
    }
}
