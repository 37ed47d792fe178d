/*
 * Routes clicks from several screens through one listener class: kind picks the branch, and target
 * is cast to the controller, adapter, dialog or fragment that branch expects, so a mismatched pair
 * throws ClassCastException on the first click. Dialog branches read their inputs before
 * dismissing and call the result callback after, and kinds with no case do nothing.
 */
package com.google.android.material.datepicker;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.fragments.ChooseSongFragment;
import com.pellania.addmusictovoice.fragments.CreatingAudioFragment;
import com.pellania.addmusictovoice.fragments.HelpFragment;

import adapters.AudioListAdapter;
import adapters.MyAudiosAdapter;
import app.audio.PlaybackController;
import app.audio.Song;
import app.dialogs.AlertWithCheckboxFragment;
import app.dialogs.ChooseTrackFragment;
import app.dialogs.PlayerFragment;
import app.ui.CreatingAudioFragmentLambda;

/**
 * Click listener chosen by kind. 4: the editor's play button plays or pauses; 7: a row of the
 * choose-song list; 8: a row of the my audios or recordings list (row, circle or its more button);
 * 9: the alert-with-checkbox dialog's ok and cancel buttons hand the checkbox to onOkClick or
 * onCancelClick; 10: the choose-track dialog's ok hands true (voice) or false (music) to onResult,
 * cancel only closes it; 11: the player dialog's play/pause button; 17: the choose-song FAB opens the
 * system picker; 18: the creating audio screen's buttons (play and share the created audio, cancel
 * the creation, continue); 19: the help screen's privacy policy line.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 4:
                ((PlaybackController) target).togglePlayPause();
                return;
            case 7: {
                AudioListAdapter adapter = (AudioListAdapter) target;
                RecyclerView.ViewHolder holder = adapter.recyclerView.findContainingViewHolder(view);
                // findContainingViewHolder gives null when the view is not inside the list; -1
                // then fails the range check below.
                int position = holder == null ? -1 : holder.getLayoutPosition();
                // Checking against the differ's current list keeps a stale position from reaching
                // onItemClick, e.g. position 5 with a five-item list is rejected.
                if (position >= 0 && position < adapter.differ.getCurrentList().size() && adapter.onItemClick != null) {
                    adapter.onItemClick.invoke(position);
                }
                return;
            }
            case 8: {
                MyAudiosAdapter adapter = (MyAudiosAdapter) target;
                // A click comes from the row root or a direct child such as show_more; for a child
                // its parent is taken as the row.
                View row = view.getId() == R.id.root ? view : (View) view.getParent();
                Integer position = adapter.getPositionForView(row);
                // The click is ignored when no position is found for the row.
                if (position == null) return;
                // show_more is checked first, so it opens the item actions even in selection mode.
                if (view.getId() == R.id.show_more) {
                    if (adapter.getOnItemAction() != null) adapter.getOnItemAction().invoke(view, position);
                } else if (adapter.getSelectionMode()) {
                    // In selection mode a tap toggles the row.
                    Song song = adapter.getItems().get(position);
                    song.selected = !song.selected;
                    adapter.notifyItemChanged(position);
                    if (adapter.getOnChanged() != null) adapter.getOnChanged().invoke();
                } else if (adapter.getOnItemClick() != null) {
                    adapter.getOnItemClick().invoke(position);
                }
                return;
            }
            case 9: {
                AlertWithCheckboxFragment dialog = (AlertWithCheckboxFragment) target;
                // The checkbox is read before dismiss, and any view id other than ok counts as
                // cancel.
                boolean checked = ((CheckBox) dialog.binding.fourth).isChecked();
                dialog.dismiss();
                kotlin.jvm.functions.Function1 action = view.getId() == R.id.ok ? dialog.onOkClick : dialog.onCancelClick;
                if (action != null) action.invoke(checked);
                return;
            }
            case 10: {
                ChooseTrackFragment dialog = (ChooseTrackFragment) target;
                // Voice means radioTrack1 is checked; anything else, including neither checked,
                // counts as music.
                boolean voice = dialog.binding.radioTrack1.isChecked();
                dialog.dismiss();
                if (view.getId() == R.id.ok && dialog.onResult != null) dialog.onResult.invoke(voice);
                return;
            }
            case 11: {
                PlayerFragment fragment = (PlayerFragment) target;
                if (fragment.player == null) return;
                // Only the pause path sets the button state here.
                if (fragment.player.isPlaying()) {
                    fragment.player.pause();
                    fragment.updatePlayButton(false);
                } else {
                    fragment.startPlayback();
                }
                return;
            }
            case 17: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("audio/*");
                ((ChooseSongFragment) target).startActivityForResult(intent, 3);
                return;
            }
            case 18: {
                CreatingAudioFragment fragment = (CreatingAudioFragment) target;
                int id = view.getId();
                if (id == R.id.cancel_creation) {
                    fragment.showCancelDialog();
                } else if (id == R.id.but_continue) {
                    new CreatingAudioFragmentLambda(fragment, 1).invoke();
                } else {
                    // Share and play both need the song behind MainActivity.pendingUri; if it
                    // cannot be resolved the click does nothing.
                    Song song = fragment.getMainActivity().getSongFromUri(MainActivity.pendingUri);
                    if (song == null) return;
                    // Any id other than share, cancel and continue plays the song.
                    if (id == R.id.but_share_audio) {
                        fragment.getMainActivity().shareSong(song);
                    } else {
                        fragment.getMainActivity().playSong(song, false);
                    }
                }
                return;
            }
            case 19: {
                HelpFragment fragment = (HelpFragment) target;
                // The policy URL comes from string resources and opens in whatever app handles
                // ACTION_VIEW for it.
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(R.string.privacy_policy_url))));
                return;
            }
            default:
        }
    }
}
