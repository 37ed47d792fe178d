/*
 * Runs a one-step coroutine body that dismisses an ExitWithAdDialog when resumed. invoke builds a
 * fresh instance through create, bound to the same dialog and the given completion, and runs its
 * body at once with Unit.
 */
package app.dialogs;

import app.work.progress.DialogUtils;
import coroutines.SuspendBlock;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;

// Coroutine body that dismisses the dialog once resumed.
public final class DismissContinuation extends SuspendBlock implements Function2 {

    public final ExitWithAdDialog dialog;

    public DismissContinuation(ExitWithAdDialog dialog, Continuation completion) {
        super(completion);
        this.dialog = dialog;
    }

    @Override
    public final Continuation create(Object result, Continuation completion) {
        return new DismissContinuation(dialog, completion);
    }

    @Override
    public final Object invoke(Object result, Object completion) {
        return ((DismissContinuation) create(result, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // throwOnFailure rethrows if the coroutine was resumed with a failure, so the dialog is
        // dismissed only on a successful resume.
        kotlin.ResultKt.throwOnFailure(result);
        dialog.dismiss();
        return Unit.INSTANCE;
    }

}
