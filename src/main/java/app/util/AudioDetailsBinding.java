/*
 * Holds the views of the audio details dialog as fields, so code reaches each one directly instead
 * of looking it up again; the binding only stores references.
 */
package app.util;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View binding of layout diag_audio_details. AudioDetailsFragment looks the views up and builds it;
 * the root comes twice (root and main layout).
 */
public final class AudioDetailsBinding {
    public final LinearLayout artistContainer;
    public final TextView detailArtist;
    public final TextView detailDateAdded;
    public final TextView detailPath;
    public final TextView detailTitle;
    public final TextView detailsDuration;
    public final TextView detailsMime;
    public final TextView detailsSize;
    public final LinearLayout mainLayout;

    /**
     * Arguments follow the fields in alphabetical order after root; the six TextViews share one
     * type, so swapping two of them still compiles but puts values in the wrong rows.
     */
    public AudioDetailsBinding(LinearLayout root, LinearLayout artistContainer, TextView detailArtist,
            TextView detailDateAdded, TextView detailPath, TextView detailTitle, TextView detailsDuration,
            TextView detailsMime, TextView detailsSize, LinearLayout mainLayout) {
        this.artistContainer = artistContainer;
        this.detailArtist = detailArtist;
        this.detailDateAdded = detailDateAdded;
        this.detailPath = detailPath;
        this.detailTitle = detailTitle;
        this.detailsDuration = detailsDuration;
        this.detailsMime = detailsMime;
        this.detailsSize = detailsSize;
        this.mainLayout = mainLayout;
    }
}
