package app.audio;

import android.Manifest;
import android.os.Build;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.fragments.MainFragment;
import com.pellania.addmusictovoice.myviews.RulerDecimal;

import databinding.MainFragmentBinding;
import app.ui.MainBaseFragment;
import app.ui.MainFragmentAction;
import app.ui.MainFragmentAction3;

/**
 * Two-argument handler. Kind 0 takes a title and saves a song; any other kind reacts to a volume
 * ruler change.
 */
public final class VolumeChangeAction extends p8.h_2 implements o8.p_2 {

    public final int kind;
    public final Object target;
    public final Object payload;

    @Override
    public final Object g(Object a, Object b) {
        e8.j_2 unit = e8.j_2.a;
        switch (kind) {
            case 0:
                String text = (String) a;
                c7.a_2.m(text, "title");
                c7.a_2.m((String) b, "<anonymous parameter 1>");
                int apiLevel = Build.VERSION.SDK_INT;
                // From API 30, an item whose mediaId is not -1 is handed to the current fragment
                // instead of being rendered here.
                boolean scopedStorage = apiLevel>=30;
                if(scopedStorage && ((AudioItem) target).mediaId!=-1) {
                    MainActivity activity = (MainActivity) payload;
                    activity.pendingPath = text;
                    activity.pendingSong = (AudioItem) target;
                    MainBaseFragment currentFragment = activity.currentFragment;
                    if(currentFragment!=null) {
                        currentFragment.onSongSelected((AudioItem) target);
                    }
                } else {
                    MainActivity activity = (MainActivity) payload;
                    AudioItem item = (AudioItem) target;
                    c7.a_2.m(item, "song");
                    boolean canSaveWithScopedStorage = apiLevel>=33;
                    // Asks for READ_MEDIA_AUDIO on API 33 and later, and WRITE_EXTERNAL_STORAGE
                    // below that. If it is not granted at once, the path and song are kept
                    // pending.
                    if(activity.requestPermission(8, canSaveWithScopedStorage? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        MainActivity.showPleaseWait(activity, null, 3);
                        app.work.progress.DialogUtils.launch(z3.d_2.G(activity), null, new RenderFinishCoroutine(activity, item, text, null), 3);
                    } else {
                        activity.pendingPath = text;
                        activity.pendingSong = item;
                    }
                }
                return unit;
            default:
                RulerDecimal ruler = (RulerDecimal) a;
                float value = ((Number) b).floatValue();
                c7.a_2.m(ruler, "rulerDecimal");
                ((p8.l_2) target).c = value / 15;
                MainFragmentAction action = new MainFragmentAction((MainFragment) payload, (p8.l_2) target);
                MainFragmentAction3 action2 = new MainFragmentAction3((MainFragment) payload, 15);
                int rulerId = ruler.getId();
                if (rulerId == R.id.balance_volume_ruler) {
                        // The int cast truncates, e.g. 7.9 becomes 7.
                        MainActivity.proportionVolume = (int) value;
                        MainFragment fragment = ((MainFragment) payload);
                        MainFragmentBinding binding = fragment.binding;
                        c7.a_2.j(binding);
                        binding.balanceText.setText(String.valueOf(MainActivity.proportionVolume));
                        MainFragmentBinding binding2 = fragment.binding;
                        c7.a_2.j(binding2);
                        binding2.trackLayout.getWaveform().invalidate();
                        MainFragmentBinding binding3 = fragment.binding;
                        c7.a_2.j(binding3);
                        binding3.otherTrackLayout.getWaveform().invalidate();
                        // While stopped, the new proportion goes straight to NativeBridge. During
                        // playback the action handles it instead.
                        if(!fragment.wasPlaying) {
                            AudioRenderer.jni.updateVolumeProportion(((p8.l_2) target).c);
                        } else action.c();
                } else if (rulerId == R.id.music_volume_ruler) {
                        MainActivity.musicVolume = (int) value;
                        MainFragment fragment2 = ((MainFragment) payload);
                        // Same rule as balance: refresh directly when stopped, otherwise run
                        // action2.
                        if(!fragment2.wasPlaying) MainFragment.refreshVolumes(fragment2);
                        else action2.c();
                } else if (rulerId == R.id.voice_volume_ruler) {
                        // Voice volume follows the music ruler's rule.
                        MainActivity.voiceVolume = (int) value;
                        MainFragment fragment3 = ((MainFragment) payload);
                        if(!fragment3.wasPlaying) MainFragment.refreshVolumes(fragment3);
                        else action2.c();
                }
                // A ruler with any other id changes only the target value set above.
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
