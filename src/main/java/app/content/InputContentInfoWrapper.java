/*
 * Implements InputContentInfoCompat by delegating each call to a platform InputContentInfo. That
 * object is either adopted from an existing one or built from a content URI, a description and a
 * link URI.
 */
package app.content;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper implements InputContentInfoCompat {

    public final InputContentInfo contentInfo;

    public InputContentInfoWrapper(Object obj) {
        // Casting means anything other than an InputContentInfo fails here with
        // ClassCastException.
        this.contentInfo = (InputContentInfo) obj;
    }

    @Override
    public final Uri getContentUri() {
        return this.contentInfo.getContentUri();
    }

    @Override
    public final void requestPermission() {
        // Asks the platform to grant this app temporary read access to the content URI.
        this.contentInfo.requestPermission();
    }

    @Override
    public final Uri getLinkUri() {
        return this.contentInfo.getLinkUri();
    }

    @Override
    public final Object getInputContentInfo() {
        // Returns the held platform object itself, so callers can hand it back to framework APIs.
        return this.contentInfo;
    }

    @Override
    public final ClipDescription getDescription() {
        return this.contentInfo.getDescription();
    }

    public InputContentInfoWrapper(Uri contentUri, ClipDescription clipDescription, Uri linkUri) {
        this.contentInfo = new InputContentInfo(contentUri, clipDescription, linkUri);
    }
}
