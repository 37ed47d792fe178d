/*
 * Describes keyboard-committed content: its URIs, description, permission request and platform
 * object.
 */
package app.content;

import android.content.ClipDescription;
import android.net.Uri;

public interface InputContentInfoCompat {
    ClipDescription getDescription();

    Uri getContentUri();

    Uri getLinkUri();

    void requestPermission();

    Object getInputContentInfo();
}
