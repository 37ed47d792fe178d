/*
 * Wraps LinearLayoutManager so vertical scrolling can be switched off at runtime by clearing the
 * public scrollEnabled flag, which canScrollVertically checks each time it is asked.
 */
package com.pellania.addmusictovoice;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class MyLinearLayouManager extends LinearLayoutManager {
    public boolean scrollEnabled = true;

    public MyLinearLayouManager(Context context) {
        super(context);
    }

    public MyLinearLayouManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MyLinearLayouManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold, so the flag can only block vertical scrolling and never
        // enables it for a horizontal orientation.
        return scrollEnabled && super.canScrollVertically();
    }
}
