package com.google.android.material.datepicker;

import android.view.View;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.fragments.CreatingAudioFragment;

import app.audio.Song;
import app.ui.CreatingAudioFragmentLambda;

/**
 * Click listener chosen by kind. Kind 18: the buttons of the creating audio screen (play, share,
 * cancel the creation, continue).
 */
public final class l_2 implements View.OnClickListener {
    private final int kind;
    private final Object target;

    public l_2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 18: {
                CreatingAudioFragment fragment = (CreatingAudioFragment) target;
                int id = view.getId();
                if (id == R.id.cancel_creation) {
                    fragment.showCancelDialog();
                } else if (id == R.id.but_continue) {
                    new CreatingAudioFragmentLambda(fragment, 1).invoke();
                } else {
                    // Play and share act on the created audio.
                    Song song = fragment.getMainActivity().getSongFromUri(MainActivity.pendingUri);
                    if (song == null) return;
                    if (id == R.id.but_share_audio) {
                        fragment.getMainActivity().shareSong(song);
                    } else {
                        fragment.getMainActivity().playSong(song, false);
                    }
                }
                return;
            }
            default:
        }
    }
}
