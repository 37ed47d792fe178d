package androidx.lifecycle;

import android.view.View;
import android.view.ViewGroup;

import com.pellania.addmusictovoice.myviews.RulerDecimal;

import app.ui.RulerValueAction;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * No-argument action on a view, chosen by kind. 6: an overlay that finished hiding leaves its
 * parent. 7: a ruler's default value, its minimum.
 */
public final class ViewAction extends Lambda implements Function0 {
    public final View view;
    public final int kind;

    public ViewAction(View view, int kind) {
        super(0);
        this.view = view;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 6:
                if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
                break;
            default: {
                RulerDecimal ruler = (RulerDecimal) view;
                new RulerValueAction(ruler.minFrame / ruler.scale, ruler).invoke();
            }
        }
        return Unit.INSTANCE;
    }
}
