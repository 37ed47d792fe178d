package adapters;

import settings.ExportSettings;

/**
 * Passed to list differs: AudioListAdapter uses kind 0, ActionListAdapter kind 2.
 */
public final class ItemKindCallback extends ExportSettings {
    public final int kind;

    public ItemKindCallback(int kind) {
        super();
        this.kind = kind;
    }
}
