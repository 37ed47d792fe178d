/*
 * Two-argument callback with two roles chosen by kind. Kind 0 takes a new title for a Song. It
 * then either hands the song to the current fragment or, when storage permission is held, launches
 * the coroutine that finishes the render; otherwise it keeps the title and song on the activity.
 * Any other kind responds to a RulerDecimal change: it stores value/15 in a shared float and then,
 * by ruler id, updates the balance, music or voice volume. The volume is applied directly when not
 * playing and through a follow-up action while playing.
 */
package app.audio;

import kotlin.jvm.internal.Ref;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

import android.Manifest;
import android.os.Build;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.fragments.MainFragment;
import com.pellania.addmusictovoice.myviews.RulerDecimal;

import databinding.MainFragmentBinding;
import app.ui.MainBaseFragment;
import app.ui.BalanceChangeAction;
import app.ui.MainFragmentLambda;

public final class VolumeChangeAction extends Lambda implements Function2 {

    public final int kind;
    public final Object target;
    public final Object payload;

    @Override
    public final Object invoke(Object a, Object b) {
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                String text = (String) a;
                Intrinsics.checkNotNullParameter(text, "title");
                // The second string must be non-null but is not otherwise used.
                Intrinsics.checkNotNullParameter((String) b, "<anonymous parameter 1>");
                int apiLevel = Build.VERSION.SDK_INT;
                boolean scopedStorage = apiLevel>=30;
                // On API 30 and later, a song whose mediaId is not -1 skips the permission path;
                // its title and song are kept as pending, and the current fragment, if any,
                // receives onSongSelected.
                if(scopedStorage && ((Song) target).mediaId!=-1) {
                    MainActivity activity = (MainActivity) payload;
                    activity.pendingPath = text;
                    activity.pendingSong = (Song) target;
                    MainBaseFragment currentFragment = activity.currentFragment;
                    if(currentFragment!=null) {
                        currentFragment.onSongSelected((Song) target);
                    }
                } else {
                    MainActivity activity = (MainActivity) payload;
                    Song item = (Song) target;
                    Intrinsics.checkNotNullParameter(item, "song");
                    boolean canSaveWithScopedStorage = apiLevel>=33;
                    // READ_MEDIA_AUDIO is requested from API 33 and WRITE_EXTERNAL_STORAGE below
                    // that; a true result lets the render finish now.
                    if(activity.requestPermission(8, canSaveWithScopedStorage? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        activity.showPleaseWait();
                        // The coroutine runs in the activity's lifecycle scope, so it is cancelled
                        // if the activity is destroyed; the please-wait indicator is shown before
                        // it starts.
                        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (scope, c) -> RenderFinishCoroutineKt.finishRender(activity, item, text, (kotlin.coroutines.Continuation) c));
                    } else {
                        // Without permission, the title and song are kept on the activity instead
                        // of being rendered.
                        activity.pendingPath = text;
                        activity.pendingSong = item;
                    }
                }
                return unit;
            default:
                RulerDecimal ruler = (RulerDecimal) a;
                float value = ((Number) b).floatValue();
                Intrinsics.checkNotNullParameter(ruler, "rulerDecimal");
                ((Ref.FloatRef) target).element = value / 15;
                BalanceChangeAction action = new BalanceChangeAction((MainFragment) payload, (Ref.FloatRef) target);
                MainFragmentLambda action2 = new MainFragmentLambda((MainFragment) payload, 15);
                int rulerId = ruler.getId();
                if (rulerId == R.id.balance_volume_ruler) {
                        // The integer volumes truncate the ruler value, so 7.9 becomes 7.
                        MainActivity.proportionVolume = (int) value;
                        MainFragment fragment = ((MainFragment) payload);
                        MainFragmentBinding binding = fragment.binding;
                        Intrinsics.checkNotNull(binding);
                        binding.balanceText.setText(String.valueOf(MainActivity.proportionVolume));
                        MainFragmentBinding binding2 = fragment.binding;
                        Intrinsics.checkNotNull(binding2);
                        // Both waveforms are invalidated so they redraw with the new balance.
                        binding2.trackLayout.getWaveform().invalidate();
                        MainFragmentBinding binding3 = fragment.binding;
                        Intrinsics.checkNotNull(binding3);
                        binding3.otherTrackLayout.getWaveform().invalidate();
                        // When not playing, the ratio goes straight to the native renderer; during
                        // playback, BalanceChangeAction, built with the same FloatRef, applies it
                        // instead.
                        if(!fragment.wasPlaying) {
                            AudioRenderer.jni.updateVolumeProportion(((Ref.FloatRef) target).element);
                        } else action.invoke();
                } else if (rulerId == R.id.music_volume_ruler) {
                        MainActivity.musicVolume = (int) value;
                        MainFragment fragment2 = ((MainFragment) payload);
                        // The music volume follows the same split: refreshVolumes when idle and
                        // the fragment's follow-up action while playing.
                        if(!fragment2.wasPlaying) MainFragment.refreshVolumes(fragment2);
                        else action2.invoke();
                } else if (rulerId == R.id.voice_volume_ruler) {
                        MainActivity.voiceVolume = (int) value;
                        MainFragment fragment3 = ((MainFragment) payload);
                        if(!fragment3.wasPlaying) MainFragment.refreshVolumes(fragment3);
                        else action2.invoke();
                }
                // A ruler id that matches none of the three only updates the shared FloatRef.
                return unit;
        }
    }

    public VolumeChangeAction(int kind, Object target, Object payload) {
        super(2);
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

}
