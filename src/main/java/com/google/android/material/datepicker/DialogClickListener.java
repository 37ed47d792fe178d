package com.google.android.material.datepicker;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Locale;

import com.pellania.addmusictovoice.R;

import app.dialogs.ConfirmDialog;
import app.dialogs.ExportDialog;
import kotlin.jvm.functions.Function0;
import storage.FileStorage;

/**
 * Dialog button listener chosen by kind (the app's own class). 12: the export dialog's cancel and
 * create buttons; create hands (name, MIME type, bitrate) to onExport. 13: the confirm dialog's ok
 * (onPositive) and cancel (onNegative) buttons.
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
                if (view.getId() == R.id.create_video && dialog.onExport != null) {
                    String name = ((EditText) dialog.binding.inputName).getText().toString().trim();
                    // The format entries are MP3, M4A and WAV: "audio/mp3", "audio/m4a", "audio/wav".
                    String mime = "audio/" + ((Spinner) dialog.binding.qualitySpinner).getSelectedItem().toString().toLowerCase(Locale.ROOT);
                    int bitrate = FileStorage.parseBitrate(((Spinner) dialog.binding.bitrateSpinner).getSelectedItem().toString());
                    dialog.onExport.invoke(name, mime, bitrate);
                }
                dialog.dismiss();
                return;
            }
            case 13: {
                ConfirmDialog dialog = (ConfirmDialog) target;
                Function0 action = view.getId() == R.id.ok ? dialog.onPositive : dialog.onNegative;
                if (action != null) action.invoke();
                dialog.dismiss();
                return;
            }
            default:
        }
    }
}
