/*
 * Zero-argument callback that performs one UI action chosen by kind, casting target and payload to
 * the types that action needs. Kind 0 plays a song, 1 fills a Point with the display size, and 2
 * resets the creation state and deletes an interrupted render's output. Kinds 3 and 4 delete an
 * audio from a list fragment, and any other value starts track playback in a SoundTrackLayout.
 * invoke sends every kind to perform. kind must match the types of target and payload, or the
 * casts throw ClassCastException.
 */
package app.audio;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.media.AudioTrack;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.fragments.MainFragment;
import com.pellania.addmusictovoice.fragments.MyAudiosFragment;
import com.pellania.addmusictovoice.fragments.RecordingsFragment;
import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

import java.io.File;

import storage.FileStorage;

import app.ui.MainBaseFragment;
import app.audio2.AudioPlayer;
import app.audio2.MusicVoice;
import app.playback.PlaybackThread;

public final class UiTask extends Lambda implements Function0 {
    public final int kind;
    public final Object target;
    public final Object payload;

    public final void perform() {
        switch (kind) {
            case 0:
                ((MainActivity) target).playSong((Song) payload, false);
                return;

            case 1: {
                // The display's width and height in pixels are written into the Point passed as
                // payload.
                DisplayMetrics metrics = new DisplayMetrics();
                app.work.progress.DialogUtils.getDisplay((Activity) target).getMetrics(metrics);
                ((Point) payload).set(metrics.widthPixels, metrics.heightPixels);
                return;
            }

            case 2: {
                MainActivity activity = ((MainFragment) target).getMainActivity();
                // State 3 is recorded both through DialogUtils.setState and in creationState.
                app.work.progress.DialogUtils.setState(activity, 3, "rs");
                activity.creationState = 3;
                // The interrupted render's partial output goes; its path is in worker_data.txt.
                Bundle data = FileStorage.readBundle(new File(activity.getFilesDir(), "worker_data.txt"));
                // If there is no bundle, the deletion is skipped; the payload action runs either
                // way.
                if (data != null) new File(data.getString("dstAudioPath")).delete();
                Function0 action = (Function0) payload;
                if(action!=null) action.invoke();
                return;
            }

            case 3: {
                Song audio = (Song) payload;
                // With mediaId -1, the file at path is deleted directly and the fragment is
                // notified through onContentHidden; any other id is deleted through
                // MainActivity.deleteSong.
                if (audio.mediaId == -1) {
                    new File(audio.path).delete();
                    ((MyAudiosFragment) target).onContentHidden();
                } else ((MyAudiosFragment) target).getMainActivity().deleteSong(audio);
                return;
            }
            case 4: {
                Song audio = (Song) payload;
                // Uses the same deletion rule as kind 3, applied to the recordings list.
                if (audio.mediaId == -1) {
                    new File(audio.path).delete();
                    ((RecordingsFragment) target).onContentHidden();
                } else ((RecordingsFragment) target).getMainActivity().deleteSong(audio);
                return;
            }
            default: {
                MusicVoice soundTrack = ((SoundTrackLayout) target).getSoundTrack();
                Intrinsics.checkNotNull(soundTrack);
                // playRequested is set before the player is checked, so it is set even when
                // playback is already running or fails to start.
                soundTrack.playRequested = true;
                MusicVoice soundTrack2 = ((SoundTrackLayout) target).getSoundTrack();
                Intrinsics.checkNotNull(soundTrack2);
                AudioPlayer audioPlayer = soundTrack2.player;
                Intrinsics.checkNotNull(audioPlayer);
                // The playback thread is only started when the track could be played
                startPlayback:
                if (!audioPlayer.isPlaying()) {
                    // stopped is set and the AudioTrack flushed before play, so data still queued
                    // from an earlier run is discarded.
                    audioPlayer.stopped = true;
                    AudioTrack audioTrack = audioPlayer.track;
                    Intrinsics.checkNotNull(audioTrack);
                    audioTrack.flush();
                    try {
                        AudioTrack audioTrack2 = audioPlayer.track;
                        Intrinsics.checkNotNull(audioTrack2);
                        audioTrack2.play();
                    } catch (Exception e) {
                        Toast.makeText(audioPlayer.activity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        // The labelled break leaves only the if block, so after a failed play the
                        // toast appears and the steps below still run.
                        break startPlayback;
                    }
                    PlaybackThread playbackThread = new PlaybackThread(audioPlayer);
                    // The thread is stored on the player before it starts, so the player holds a
                    // reference to it while it runs.
                    audioPlayer.thread = playbackThread;
                    playbackThread.start();
                }
                ((SoundTrackLayout) target).followPlayback = true;
                Function0 action = (Function0) payload;
                if (action != null) {
                    action.invoke();
                }
                MainActivity mainActivity = ((SoundTrackLayout) target).activity;
                if (mainActivity == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("activity");
                    throw null;
                }
                // Auto-scroll starts only when areTracksReady() is true; the playback flag and the
                // position update happen regardless.
                if (mainActivity.areTracksReady()) {
                    ((SoundTrackLayout) target).beginAutoScroll();
                }
                ((SoundTrackLayout) target).setPlaybackChanged(true);
                ((SoundTrackLayout) target).updatePlaybackPosition();
                return;
            }
        }
    }

    /**
     * Constructor for the deletion kinds, taking the song as payload and the fragment as target.
     */
    public UiTask(Song item, MainBaseFragment fragment, int kind) {
        super(0);
        this.kind = kind;
        this.payload = item;
        this.target = fragment;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                perform();
                break;
            case 1:
                perform();
                break;
            case 2:
                perform();
                break;
            case 3:
                perform();
                break;
            case 4:
                perform();
                break;
            default:
                perform();
                break;
        }
        return unit;
    }

    public UiTask(int kind, Object target, Object payload) {
        super(0);
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }
}
