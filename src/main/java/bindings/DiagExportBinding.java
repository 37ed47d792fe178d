package bindings;

import android.view.View;

/**
 * Eight-view binding shared by three dialog layouts: diag_export (ExportDialog, which reads the
 * named fields), diag_rec_params (RecordParamsDialog) and diag_exit_with_ad (ExitWithAdDialog),
 * which read the views by position.
 */
public final class DiagExportBinding {
    public final View second, third, fourth, fifth, sixth, seventh, eighth;
    // diag_export's names for the same slots.
    public final View bitrateSpinner, cancelCreation, createVideo, inputName, inputNameContainer, qualitySpinner;

    public DiagExportBinding(View first, View second, View third, View fourth, View fifth, View sixth,
            View seventh, View eighth) {
        this.second = bitrateSpinner = second;
        this.third = cancelCreation = third;
        this.fourth = createVideo = fourth;
        this.fifth = inputName = fifth;
        this.sixth = inputNameContainer = sixth;
        this.seventh = seventh;
        this.eighth = qualitySpinner = eighth;
    }
}
