package com.google.android.material.datepicker;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.pellania.addmusictovoice.R;

import app.dialogs.ConfirmDialog;
import app.dialogs.ExportDialog;
import app.dialogs.RenameDialog;
import storage.FileStorage;

/**
 * Dialog button listener chosen by kind (the app's own class). 12: the export dialog's cancel and
 * create buttons; create hands (name, "audio/" + format, bit rate in bps) to onExport. 13: the
 * confirm dialog's ok (onPositive) and cancel (onNegative) buttons. 15: the rename dialog's cancel and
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
            case 12: {
                ExportDialog dialog = (ExportDialog) target;
                String name = ((EditText) dialog.binding.inputName).getText().toString().trim();
                String format = ((Spinner) dialog.binding.qualitySpinner).getSelectedItem().toString().toLowerCase();
                int bitrate = FileStorage.parseBitrate(((Spinner) dialog.binding.bitrateSpinner).getSelectedItem().toString());
                dialog.dismiss();
                if (view.getId() == R.id.create_video && !name.isEmpty() && dialog.onExport != null) {
                    dialog.onExport.invoke(name, "audio/" + format, bitrate);
                }
                return;
            }
            case 13: {
                ConfirmDialog dialog = (ConfirmDialog) target;
                dialog.dismiss();
                kotlin.jvm.functions.Function0 action = view.getId() == R.id.ok ? dialog.onPositive : dialog.onNegative;
                if (action != null) action.invoke();
                return;
            }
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
