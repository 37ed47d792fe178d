/*
 * Callback that applies one float value to a target picked by type: the main screen's audio
 * player, the studio screen's music track, or a RulerDecimal view. The RulerDecimal constructor
 * fixes type to 2, while the fragment constructor takes type from the caller. The target must
 * therefore be a MainFragment for type 0 and a RecordStudioFragment for type 1, or the cast fails.
 * Any other type takes the ruler branch.
 */
package app.ui;

import android.widget.OverScroller;

import app.audio.PlaybackController;
import databinding.RecordStudioFragmentBinding;
import com.pellania.addmusictovoice.fragments.MainFragment;
import com.pellania.addmusictovoice.fragments.RecordStudioFragment;
import com.pellania.addmusictovoice.myviews.RulerDecimal;
import com.pellania.addmusictovoice.myviews.SoundTrackLayout;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RulerValueAction extends Lambda implements Function0 {
    // 0: seek the player, 1: seek the studio track, 2: scroll a ruler to the value.
    public final int type;
    public final float value;
    public final Object target;

    public RulerValueAction(float value, RulerDecimal rulerDecimal) {
        super(0);
        this.type = 2;
        this.value = value;
        this.target = rulerDecimal;
    }

    public RulerValueAction(MainBaseFragment mainBaseFragment, float value, int type) {
        super(0);
        this.type = type;
        this.target = mainBaseFragment;
        this.value = value;
    }

    public final void runAction() {
        float value = this.value;
        switch (this.type) {
            case 0: {
                com.pellania.addmusictovoice.fragments.MainFragment mainFragment = (MainFragment) target;
                PlaybackController musicPlayer = mainFragment.audioPlayer;
                if (musicPlayer != null) {
                    musicPlayer.position = value;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                    throw null;
                }
                // The position is written before the toggle so that play acts from the new value;
                // a null player throws instead.
                musicPlayer.togglePlayPause();
                break;
            }
            case 1: {
                com.pellania.addmusictovoice.fragments.RecordStudioFragment studioFragment = (RecordStudioFragment) target;
                RecordStudioFragmentBinding binding = studioFragment.binding;
                Intrinsics.checkNotNull(binding);
                SoundTrackLayout musicTrackLayout = binding.musicTrackLayout;
                Intrinsics.checkNotNullExpressionValue(musicTrackLayout, "musicTrackLayout");
                musicTrackLayout.setPlaybackSeconds(value, null);
                // The play icon is refreshed after the seek so it matches the track's new state.
                studioFragment.updatePlayIcon();
                break;
            }
            default: {
                RulerDecimal rulerDecimal = (RulerDecimal) target;
                // The frame is value times scale, truncated toward zero by the int cast: 1.25 with
                // scale 100 gives 125.
                int frame = (int) (value * rulerDecimal.scale);
                OverScroller overScroller = rulerDecimal.scroller;
                Intrinsics.checkNotNull(overScroller);
                // Any fling or pending snap is stopped first, so it cannot carry the ruler away
                // from the position set below.
                overScroller.forceFinished(true);
                rulerDecimal.snapPending = false;
                rulerDecimal.snapping = false;
                // Center the value in the visible width.
                rulerDecimal.scrollX = (frame - rulerDecimal.minFrame) / rulerDecimal.frameStep * rulerDecimal.stepWidth
                        - rulerDecimal.getMeasuredWidth() / 2;
                Function2 onVisibleValueChanged = rulerDecimal.getOnVisibleValueChanged();
                if (onVisibleValueChanged != null) {
                    // The listener gets the value passed in, not one read back from the scroll
                    // position.
                    onVisibleValueChanged.invoke(rulerDecimal, value);
                }
                rulerDecimal.invalidate();
                break;
            }
        }
    }

    @Override
    public Object invoke() {
        runAction();
        return Unit.INSTANCE;
    }

}
