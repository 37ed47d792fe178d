package app.audio;

import com.pellania.addmusictovoice.AudioCreatorWorker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class SetupStep extends Lambda implements Function0 {
    public final int kind;

    public static final SetupStep STEP_FALSE = new SetupStep(0);
    public static final SetupStep STEP_CANCEL = new SetupStep(1);
    public static final SetupStep STEP_INIT_MAIN = new SetupStep(2);
    public static final SetupStep STEP_INIT_ALT = new SetupStep(3);
    public static final SetupStep STEP_CLEAR_FLAG = new SetupStep(4);

    public SetupStep(int kind) {
        super(0);
        this.kind = kind;
    }

    /**
     * Kinds 2 and 3 both call initialize. Kind 4 and any kind outside 0 to 3 clear the paused
     * flag, as does kind 0 if this is called directly.
     */
    public final void runStep() {
        switch (kind) {
            case 1: UriFileDownloader.downloadCancelled = true; return;
            case 2: AudioRenderer.jni.initialize(); return;
            case 3: AudioRenderer.jni.initialize(); return;
            default: AudioCreatorWorker.renderPaused = false; return;
        }
    }

    /**
     * Every kind except 0 runs its step and returns the unit value.
     */
    @Override
    public final Object invoke() {
        switch (kind) {
            // Kind 0 only answers false and runs no step
            case 0: return Boolean.FALSE;
            default:
                runStep();
                return Unit.INSTANCE;
        }
    }
}
