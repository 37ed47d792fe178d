package app.audio;

public final class DelayedCallback implements Runnable {

    public final int kind;
    public final PurchaseManager owner;

    @Override
    public final void run() {
        int kind = this.kind;
        PurchaseManager owner = this.owner;
        // Kind 0 runs onSuccess and any other kind runs onFailure. The field is read at run time,
        // and a null one is skipped.
        switch (kind) {
            case 0: {
                c7.a_2.m(owner, "this$0");
                o8.a_2 action = owner.onSuccess;
                if(action != null) action.c();
                return;
            }

            default: {
                c7.a_2.m(owner, "this$0");
                o8.a_2 action2 = owner.onFailure;
                if(action2 != null) action2.c();
                return;
            }
        }
    }

    public DelayedCallback(PurchaseManager owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

}
