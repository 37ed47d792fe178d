/*
 * Wraps an InputConnection so that rich content a keyboard commits is first offered to a
 * TaskDispatcher's commitInputContent, and the wrapped connection only receives the commit when
 * that call returns false.
 */
package app.content;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentInputConnection extends InputConnectionWrapper {

    public final TaskDispatcher contentListener;

    public ContentInputConnection(InputConnection inputConnection, TaskDispatcher taskDispatcher) {
        // Passing false makes the wrapper non-mutable, so the wrapped connection cannot be swapped
        // out later.
        super(inputConnection, false);
        this.contentListener = taskDispatcher;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        // Null info, or an API level below 25, hands the dispatcher a null holder while the raw
        // info still goes to the wrapped connection.
        inputmethod.ContentInfoHolder inputContentInfoCompat = inputContentInfo != null && Build.VERSION.SDK_INT >= 25 ? new inputmethod.ContentInfoHolder(new InputContentInfoWrapper(inputContentInfo), 20) : null;
        return this.contentListener.commitInputContent(inputContentInfoCompat, i, bundle) || super.commitContent(inputContentInfo, i, bundle);
    }
}
