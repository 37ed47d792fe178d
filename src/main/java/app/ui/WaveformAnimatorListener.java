/*
 * Animation-end listener for MainFragment's two waveform views, with kind choosing what to
 * refresh. Kind 0 checks that the fragment is still added, then, for each track the activity
 * holds, resets that waveform's start and end and refreshes its heights. Any other kind skips the
 * added check and refreshes heights only for waveforms that report themselves ready. Both call the
 * superclass handler first and read binding through checkNotNull, so a null binding throws.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.pellania.addmusictovoice.fragments.MainFragment;

import databinding.MainFragmentBinding;

public final class WaveformAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final MainFragment fragment;

    public WaveformAnimatorListener(MainFragment mainFragment, int kind) {
        this.kind = kind;
        this.fragment = mainFragment;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(animator, "animation");
                super.onAnimationEnd(animator);
                // When the fragment is not added, the method returns without reading binding.
                if (this.fragment.isAdded()) {
                    // Music and voice are handled independently: with only a voice track, just
                    // voiceWaveform is reset and refreshed.
                    if (this.fragment.getMainActivity().musicTrack != null) {
                        MainFragmentBinding mainFragmentBinding5 = this.fragment.binding;
                        Intrinsics.checkNotNull(mainFragmentBinding5);
                        mainFragmentBinding5.musicWaveform.resetStartEnd();
                        MainFragmentBinding mainFragmentBinding6 = this.fragment.binding;
                        Intrinsics.checkNotNull(mainFragmentBinding6);
                        mainFragmentBinding6.musicWaveform.refreshWaveformHeights(false);
                    }
                    if (this.fragment.getMainActivity().voiceTrack != null) {
                        MainFragmentBinding mainFragmentBinding7 = this.fragment.binding;
                        Intrinsics.checkNotNull(mainFragmentBinding7);
                        mainFragmentBinding7.voiceWaveform.resetStartEnd();
                        MainFragmentBinding mainFragmentBinding8 = this.fragment.binding;
                        Intrinsics.checkNotNull(mainFragmentBinding8);
                        mainFragmentBinding8.voiceWaveform.refreshWaveformHeights(false);
                    }
                }
                return;
         

            // This branch keys off getWaveformReady rather than the activity's tracks and does not
            // check isAdded, so binding must still be set when the animation ends.
            default:
                Intrinsics.checkNotNullParameter(animator, "animation");
                super.onAnimationEnd(animator);
                MainFragment mainFragment = this.fragment;
                MainFragmentBinding mainFragmentBinding = mainFragment.binding;
                Intrinsics.checkNotNull(mainFragmentBinding);
                // Voice is refreshed before music here, the reverse of kind 0. Each check is
                // independent, so one waveform not being ready does not block the other.
                if (mainFragmentBinding.voiceWaveform.getWaveformReady()) {
                    MainFragmentBinding mainFragmentBinding2 = mainFragment.binding;
                    Intrinsics.checkNotNull(mainFragmentBinding2);
                    mainFragmentBinding2.voiceWaveform.refreshWaveformHeights(false);
                }
                MainFragmentBinding mainFragmentBinding3 = mainFragment.binding;
                Intrinsics.checkNotNull(mainFragmentBinding3);
                if (mainFragmentBinding3.musicWaveform.getWaveformReady()) {
                    MainFragmentBinding mainFragmentBinding4 = mainFragment.binding;
                    Intrinsics.checkNotNull(mainFragmentBinding4);
                    mainFragmentBinding4.musicWaveform.refreshWaveformHeights(false);
                    return;
                }
                return;
         
        }
    }
}
