package androidx.appcompat.widget;

import android.text.Editable;
import android.text.TextWatcher;

import app.dialogs.RenameDialog;

/**
 * Text watcher chosen by kind (the app's own class). 2: the rename dialog's button is enabled only
 * while the name is not blank.
 */
public final class InputTextWatcher implements TextWatcher {
    public final Object target;
    public final int kind;

    public InputTextWatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (kind == 2) {
            RenameDialog dialog = (RenameDialog) target;
            if (dialog.binding != null) dialog.binding.sixth.setEnabled(s.toString().trim().length() > 0);
        }
    }
}
