package androidx.fragment.app;

import app.audio.MediaViewModel;
import app.audio.TrackLoaderViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One-argument callback chosen by kind (the app's own class). 5: a MediaStore change reloads the
 * my audios / recordings list; 6: it reloads the choose-song list.
 */
public final class j_2 implements Function1 {
    public final Object target;
    public final int kind;

    public j_2(Object target, int kind) {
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
            default:
        }
        return Unit.INSTANCE;
    }
}
