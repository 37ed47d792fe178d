/*
 * A LinearLayoutManager whose b() result can be forced to false by a public flag, and whose c()
 * pass prints and swallows any Exception thrown by the base implementation.
 */
package com.pellania.addmusictovoice;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Defaults to true, so the base behaviour applies until a caller clears it.
     */
    public boolean scrollingEnabled = true;

    public MyLinearLayoutManager(Context context, int orientation, boolean isReverseLayout) {
        super(orientation, isReverseLayout);
    }

    public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Scrolling is allowed only while scrollingEnabled is set
    @Override
    public boolean b() {
        // Short-circuits, so super.b() isn't called while the flag is false.
        return scrollingEnabled && super.b();
    }

    // Layout errors are logged instead of crashing
    @Override
    public void c(RecyclerView.u recycler, RecyclerView.y state) {
        // Only Exception is caught, so an Error still propagates.
        try {
            super.c(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
