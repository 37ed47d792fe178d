package app.dialogs;

import callbacks.SettingsListener;

/**
 * Coroutine whose body only dismisses the player fragment. It is launched when the dialog opens
 * without a track.
 */
public final class DismissPlayerCoroutine extends j8.f_2 implements SettingsListener {
    public final PlayerFragment fragment;

    public DismissPlayerCoroutine(PlayerFragment playerFragment, h8.e_2 continuation) {
        super(continuation);
        this.fragment = playerFragment;
    }

    @Override
    public final h8.e_2 b(Object obj, h8.e_2 continuation) {
        return new DismissPlayerCoroutine(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        DismissPlayerCoroutine coroutine = (DismissPlayerCoroutine) b(scope, (h8.e_2) continuation);
        e8.j_2 unit = e8.j_2.a;
        // The body runs directly with the unit result, since it has no suspension point.
        coroutine.h(unit);
        return unit;
    }

    @Override
    public final Object h(Object result) {
        this.fragment.dismiss();
        return e8.j_2.a;
    }
}
