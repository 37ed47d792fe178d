package adapters;

import androidx.recyclerview.widget.DiffUtil;

import app.audio.ActionItem;
import app.audio.AudioInfo;

/**
 * Passed to list differs: AudioListAdapter uses kind 0, ActionListAdapter kind 2.
 */
public final class ItemKindCallback extends DiffUtil.ItemCallback {
    public final int kind;

    public ItemKindCallback(int kind) {
        super();
        this.kind = kind;
    }

    // Kind 0 compares audio rows by media id (held in durationMs), kind 2 actions by id.
    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        return kind == 0 ? ((AudioInfo) oldItem).durationMs == ((AudioInfo) newItem).durationMs
                : ((ActionItem) oldItem).id == ((ActionItem) newItem).id;
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return oldItem.equals(newItem);
    }
}
