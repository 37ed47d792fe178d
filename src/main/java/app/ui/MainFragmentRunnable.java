/*
 * Runnable posted on the fragment's handler that drives its audio player in one of two ways chosen
 * by type. Both branches read the fragment's audioPlayer and throw the uninitialized-property
 * exception while it is still null, so it must only run once the player has been assigned.
 * SyncPanelAction posts type 0 with a 300 ms delay after each offset nudge.
 */
package app.ui;

import app.audio.PlaybackController;
import databinding.MainFragmentBinding;
import kotlin.jvm.internal.Intrinsics;

/**
 * Posted on the fragment's handler. Type 0 replays from just before the playhead. Other types play
 * and then run a type 14 MainFragmentLambda.
 */
public final class MainFragmentRunnable implements Runnable{
    // Selects which task run performs.
    public final int type;
    public final com.pellania.addmusictovoice.fragments.MainFragment fragment;

    public MainFragmentRunnable(com.pellania.addmusictovoice.fragments.MainFragment fragment, int type) {

        this.type = type;
        this.fragment = fragment;
    }
  
  @Override
  public final void run() {
      switch (this.type) {
          case 0: {
              Intrinsics.checkNotNullParameter(this.fragment, "this$0");
              MainFragmentBinding binding = this.fragment.binding;
              Intrinsics.checkNotNull( binding);
              float position = binding.playbackTrackLayout.getPlaybackTime();
              // Restart playback two seconds before the current position.
              position = Math.max(position - 2.0F, 0.0F);
              PlaybackController audioPlayer = this.fragment.audioPlayer;
              if (audioPlayer != null) {
                  audioPlayer.position = position;
              } else {
                  Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                  throw null;
              }
              // The position is written before the toggle so that playback acts from the rewound
              // point, not from the old playhead.
              audioPlayer.togglePlayPause();
              break;
          }
          default: {
              Intrinsics.checkNotNullParameter(this.fragment, "this$0");
              PlaybackController audioPlayer = this.fragment.audioPlayer;
              if (audioPlayer != null) {
                  audioPlayer.playThen(new MainFragmentLambda(this.fragment, 14));
              } else {
                  Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                  throw null;
              }
              break;
          }
      }
  }
    
}
