/*
 * Immutable menu-action descriptor holding an id, image and text ids, and enabled and visible
 * flags; equality and hashing use all five fields, so equal items match in hash-based collections.
 */
package app.audio;

public final class ActionItem {

    public final int id;
    public final int imageId;
    public final int textId;
    public final boolean enabled;
    public final boolean visible;

    @Override
    public final boolean equals(Object obj) {
        if(this==obj) return true;
        if(!(obj instanceof ActionItem)) return false;
        ActionItem myAction = (ActionItem) obj;
        if(this.id!=myAction.id) return false;
        if(this.imageId!=myAction.imageId) return false;
        if(this.textId!=myAction.textId) return false;
        if(this.enabled!=myAction.enabled) return false;
        if(this.visible!=myAction.visible) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31, with each flag counting as 1
        // or 0. Example: id 1, imageId 2, textId 3 and both flags true give ((1*31+2)*31+3)*31 =
        // 31806, then (31806+1)*31 + 1 = 986018.
        int hash = ((((this.id * 31) + this.imageId) * 31) + this.textId) * 31;
        int visibleBit = 1;
        int withEnabled = (hash + (this.enabled? 1 : 0)) * 31;
        if(!this.visible) visibleBit = 0;
        return withEnabled + visibleBit;
    }

    @Override
    public final String toString() {
        return "MyAction(id=" + this.id + ", imageId=" + this.imageId + ", textId=" + this.textId + ", enabled=" + this.enabled + ", visible=" + this.visible + ')';
    }

    /**
     * This is the only constructor and the fields are final, so every instance is enabled and
     * visible, and in practice equality turns on the three ids.
     */
    public ActionItem(int id, int imageId, int textId) {
        this.id = id;
        this.imageId = imageId;
        this.textId = textId;
        this.enabled = true;
        this.visible = true;
    }

}
