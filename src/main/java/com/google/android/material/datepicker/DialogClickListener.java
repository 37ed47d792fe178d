package com.google.android.material.datepicker;

import android.view.View;
import android.widget.EditText;

import com.pellania.addmusictovoice.R;

import app.dialogs.RenameDialog;

/**
 * Dialog button listener chosen by kind (the app's own class). 15: the rename dialog's cancel and
 * rename buttons; rename hands (new name, extension) to onRename.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public DialogClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 15: {
                RenameDialog dialog = (RenameDialog) target;
                String name = ((EditText) dialog.binding.third).getText().toString().trim();
                dialog.dismiss();
                if (view.getId() == R.id.rename_audio && !name.isEmpty() && dialog.onRename != null) {
                    dialog.onRename.invoke(name, dialog.extension);
                }
                return;
            }
            default:
        }
    }
}
