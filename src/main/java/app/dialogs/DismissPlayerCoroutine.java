/*
 * Closes the player dialog from a coroutine, which PlayerRunnable launches on the main dispatcher
 * in the fragment's lifecycle scope when no track is set. There is no suspension point, so
 * invokeSuspend calls dismiss and finishes at once.
 */
package app.dialogs;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class DismissPlayerCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlayerFragment fragment;

    public DismissPlayerCoroutine(PlayerFragment playerFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = playerFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each start gets a fresh instance that is bound to the same fragment.
        return new DismissPlayerCoroutine(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        DismissPlayerCoroutine coroutine = (DismissPlayerCoroutine) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.fragment.dismiss();
        return Unit.INSTANCE;
    }
}
