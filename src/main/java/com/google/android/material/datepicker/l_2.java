package com.google.android.material.datepicker;

import android.view.View;

import app.audio.PlaybackController;

/**
 * Click listener chosen by kind. Kind 4: the editor's play button plays or pauses.
 */
public final class l_2 implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public l_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 4:
                ((PlaybackController) target).togglePlayPause();
                return;
            default:
        }
    }
}
