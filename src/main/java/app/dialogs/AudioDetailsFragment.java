/*
 * Shows a dialog that lists an audio item's title, artist, date added, path, duration, MIME type
 * and size. The caller sets the seven string fields first. onCreateView inflates the layout and
 * binds each view by ID, throwing if any view is absent. onViewCreated then copies the strings
 * into the views and hides the artist row when no real artist is known. The binding exists only
 * between onCreateView and onDestroyView.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AudioDetailsBinding;

import androidx.fragment.app.DialogFragment;

import app.work.progress.DialogUtils;

import com.pellania.addmusictovoice.R;

import eventloop.ViewFinder;

public final class AudioDetailsFragment extends DialogFragment {

    public AudioDetailsBinding binding;

    /**
     * These are display strings set by the caller before the dialog is shown, and they are written
     * into the views as given, with no parsing or formatting here.
     */
    public String title;
    public String artist;
    public String dateAdded;
    public String path;
    public String duration;
    public String mimeType;
    public String size;

    @Override public void onDestroyView() {
        super.onDestroyView();
        // The view references are dropped along with the view, and the next onCreateView builds a
        // fresh binding.
        binding = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diag_audio_details, container, false);
        // missingId tracks the view being looked up, for the error message
        int missingId = R.id.artist_container;
        // The lookups are nested so that each one runs only after every earlier one found its
        // view. The first miss falls through to the exception, with missingId still naming that
        // view.
        LinearLayout artistContainer = (LinearLayout) ViewFinder.findChildViewById(R.id.artist_container, view);
        if (artistContainer != null) {
            missingId = R.id.detail_artist;
            TextView detailArtist = (TextView) ViewFinder.findChildViewById(R.id.detail_artist, view);
            if (detailArtist != null) {
                missingId = R.id.detail_date_added;
                TextView detailDateAdded = (TextView) ViewFinder.findChildViewById(R.id.detail_date_added, view);
                if (detailDateAdded != null) {
                    missingId = R.id.detail_path;
                    TextView detailPath = (TextView) ViewFinder.findChildViewById(R.id.detail_path, view);
                    if (detailPath != null) {
                        missingId = R.id.detail_title;
                        TextView detailTitle = (TextView) ViewFinder.findChildViewById(R.id.detail_title, view);
                        if (detailTitle != null) {
                            missingId = R.id.details_duration;
                            TextView detailsDuration = (TextView) ViewFinder.findChildViewById(R.id.details_duration, view);
                            if (detailsDuration != null) {
                                missingId = R.id.details_mime;
                                TextView detailsMime = (TextView) ViewFinder.findChildViewById(R.id.details_mime, view);
                                if (detailsMime != null) {
                                    missingId = R.id.details_size;
                                    TextView detailsSize = (TextView) ViewFinder.findChildViewById(R.id.details_size, view);
                                    if (detailsSize != null) {
                                        // The root is the inflated view itself, and it is passed
                                        // to the binding twice: once as its root and once as
                                        // mainLayout.
                                        LinearLayout mainLayout = (LinearLayout) view;
                                        binding = new AudioDetailsBinding(mainLayout, artistContainer, detailArtist,
                                                detailDateAdded, detailPath, detailTitle, detailsDuration, detailsMime,
                                                detailsSize, mainLayout);
                                        // This is the inflated root, so the dialog shows the whole
                                        // layout.
                                        return binding.mainLayout;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when some lookup returned null. For example, if detail_path is
        // absent, missingId was set to R.id.detail_path just before, and the message names that
        // resource.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.detailTitle.setText(title);
        // The whole artist row is hidden, not just emptied, when the artist is null, empty or the
        // literal "<unknown>". Any other value shows the row and fills it.
        if ((artist == null || artist.isEmpty()) || artist.equals("<unknown>")) {
            DialogUtils.hide(binding.artistContainer);
        } else {
            DialogUtils.show(binding.artistContainer);
            binding.detailArtist.setText(artist);
        }
        // The remaining fields are set without checks, so a null string leaves that view's text
        // empty.
        binding.detailDateAdded.setText(dateAdded);
        binding.detailPath.setText(path);
        binding.detailsDuration.setText(duration);
        binding.detailsMime.setText(mimeType);
        binding.detailsSize.setText(size);
    }
}
