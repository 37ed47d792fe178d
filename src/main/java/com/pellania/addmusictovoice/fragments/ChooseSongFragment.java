/*
 * Shows a screen where the user picks an audio file for the track slot stored in
 * MainActivity.trackToUpdate, either from a list loaded by TrackLoaderViewModel or from a system
 * picker result. onCreateView builds the view binding, onViewCreated wires the adapter, click
 * callbacks and LiveData observer to it, and onDestroyView sets it to null. Search text flows from
 * onSearchTextChanged through applyFilter, which trims it and reloads tracks only when it differs
 * from the model's current search. While pendingUpdate is set, closing the panel and filtering are
 * deferred by posting a runnable to the list. The slot index is saved to the instance-state bundle
 * and restored from it.
 */
package com.pellania.addmusictovoice.fragments;

import app.ui.MainBaseFragment;
import app.ui.ChooseSongCallback;
import app.ui.ChooseSongRunnable;
import app.ui.ListObserver;
import app.ui.ChooseSongRestoreCoroutine;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ScrollStateListener;

import com.google.android.material.datepicker.ClickDispatcher;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import app.audio.TrackLoaderViewModel;

import adapters.AudioListAdapter;

import eventloop.ViewFinder;

import databinding.ListBinding;

public final class ChooseSongFragment extends MainBaseFragment {
    /**
     * Default slot index used when the saved bundle lacks the key; slot 0 is also the one that
     * updateTitle labels as the voice track.
     */
    public static final int NO_TRACK_INDEX = 0;
    public ListBinding binding;
    public AudioListAdapter adapter;
    public Menu optionsMenu;
    public TrackLoaderViewModel viewModel;
    public String filterText = "";
    /**
     * When set, panel closing and filtering are posted to the list instead of running at once.
     */
    public boolean pendingUpdate;

    public static final void updateTrackName(ChooseSongFragment fragment, String trackPath) {
        // Stores the path in the slot currently being edited and leaves the screen; trackToUpdate
        // must already hold the target slot.
        fragment.getMainActivity().setTrackPath(fragment.getMainActivity().trackToUpdate, trackPath);
        fragment.getMainActivity().navigateUp();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // Only a successful result for request code 3 is handled; every other result is
            // ignored.
            if (3 == requestCode) {
                List urisList = new ArrayList();
                // A multi-select pick comes back as ClipData and a single pick as getData; both
                // are gathered into one list.
                if (data.getClipData() != null) {
                    ClipData clipData = data.getClipData();
                    int count = clipData.getItemCount();

                    for(int i = 0; i < count; ++i) {
                        urisList.add(clipData.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    urisList.add(data.getData());
                }

                // Only the first URI is loaded even if several were picked; an empty pick loads
                // nothing.
                if (urisList.size() > 0) {
                    Object itemAt = urisList.get(0);
                    this.getMainActivity().loadAudioTrack((Uri)itemAt, this.getMainActivity().trackToUpdate, new ChooseSongCallback(this, 3));
                }
            }
        }

    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.optionsMenu = menu;
        inflater.inflate(R.menu.action_bar_choose_song, menu);
        MenuItem itemAt = menu.findItem(R.id.action_search);
        this.getMainActivity().setupSearchView(itemAt);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fr_choose_song, container, false);
        // Holds the id of the first view not found, so the exception names it; it starts as the
        // fab id for the case where the fab itself is missing.
        int missingId = R.id.fab_open_fab;
        FloatingActionButton fab = (FloatingActionButton) ViewFinder.findChildViewById(R.id.fab_open_fab, view);
        if (fab != null) {
            ConstraintLayout mainLayout = (ConstraintLayout) view;
            TextView noAudiosMessage = (TextView) ViewFinder.findChildViewById(R.id.no_audios_message, view);
            if (noAudiosMessage != null) {
                RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(R.id.recycler_view, view);
                if (recyclerView != null) {
                    // The root view itself is the ConstraintLayout, so it is both stored in the
                    // binding and returned.
                    this.binding = new ListBinding(fab, mainLayout, noAudiosMessage, recyclerView);
                    return mainLayout;
                }
                missingId = R.id.recycler_view;
            } else {
                missingId = R.id.no_audios_message;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the views; anything that uses it before the next
        // onCreateView will throw.
        this.binding = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.getMainActivity().sessionSaved) {
            // The flag is cleared before the coroutine launches, so the restore runs once per
            // saved session; the lifecycle scope cancels it if the fragment is destroyed.
            this.getMainActivity().sessionSaved = false;
            this.getMainActivity().showPleaseWait();
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getMain(), CoroutineStart.DEFAULT, (Function2) (scope, continuation) -> new ChooseSongRestoreCoroutine(this).invoke((Continuation) continuation));
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Writes the slot under the key that onViewStateRestored reads back.
        outState.putInt("nTrackToUpdate", this.getMainActivity().trackToUpdate);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resets menu and filter state on each new view, since the fragment instance can outlive
        // its view.
        this.getMainActivity().skipNextQueryChange = false;
        this.optionsMenu = null;
        this.filterText = "";
        ListBinding binding = this.binding;
        binding.recyclerView.addOnScrollListener(new ScrollStateListener(this, 1));
        RecyclerView it = binding.recyclerView;
        // Item clicks and long clicks use the same callback class, told apart by the second
        // argument.
        this.adapter = new AudioListAdapter(it);
        binding.recyclerView.setAdapter(this.adapter);
        binding.recyclerView.setHasFixedSize(true);
        int clearSearch = 0;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getMainActivity());
        binding.recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(this.getMainActivity(), DividerItemDecoration.VERTICAL);
        binding.recyclerView.addItemDecoration(decoration);
        this.updateTitle();
        binding.fab.setOnClickListener(new ClickDispatcher(this, 17));
        binding.fab.show();
        AudioListAdapter adapter = this.adapter;
        adapter.onItemClick = new ChooseSongCallback(this, 1);
        adapter.onItemLongClick = new ChooseSongCallback(this, 0);
        // The wait screen is shown before the list arrives through the observer created next.
        this.getMainActivity().showPleaseWait();
        ListObserver observer = new ListObserver(this, 0);
        TrackLoaderViewModel viewModel = new ViewModelProvider(this).get(TrackLoaderViewModel.class);
        this.viewModel = viewModel;
        TrackLoaderViewModel model = this.viewModel;
        String searchText;
        // tracks is null only on a freshly created model, so a model kept across configuration
        // changes keeps its list and is not reloaded here.
        if (model.tracks == null) {
            model.tracks = new MutableLiveData();
            model.loadTracks();
        }

        (model.tracks).observe(this.getViewLifecycleOwner(), observer);
        // filterText was just reset to empty, so a leftover search in the model is cleared and the
        // full list reloaded to keep the two in step.
        if (model.searchText.length() > 0) {
            clearSearch = 1;
        }

        if (clearSearch != 0) {
            searchText = model.searchText;
            if ("".equals(searchText)) {
                return;
            }

            model.searchText = "";
            model.loadTracks();
        }

    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads the slot back from the saved bundle; a missing key falls back to 0.
            this.getMainActivity().trackToUpdate = savedInstanceState.getInt("nTrackToUpdate", NO_TRACK_INDEX);
            this.updateTitle();
        }

    }

    @Override
    public final void onPanelClosed() {
        String message;
        if (this.pendingUpdate) {
            ListBinding binding = this.binding;
            // Stops the fling before posting, so the deferred work does not run while the list is
            // still scrolling.
            binding.recyclerView.stopScroll();
            binding = this.binding;
            RecyclerView recyclerView = binding.recyclerView;
            ChooseSongRunnable runnable = new ChooseSongRunnable(this, 0);
            recyclerView.post(runnable);
        } else {
            View pleaseWaitScreen = this.getMainActivity().pleaseWaitScreen;
            // While the wait screen is visible, going back shows a toast instead of leaving, so a
            // load or restore in progress is not abandoned.
            if (pleaseWaitScreen.getVisibility() == View.VISIBLE) {
                MainActivity activity = this.getMainActivity();
                message = activity.getString(R.string.please_wait);
                Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, activity.getResources().getDimensionPixelOffset(R.dimen.dp64));
                toast.show();
            } else {
                this.getMainActivity().navigateUp();
            }
        }
    }

    @Override
    public final void onSearchTextChanged(CharSequence newText) {
        this.filterText = newText.toString();
        this.applyFilter();
    }

    public final void applyFilter() {
        if (this.pendingUpdate) {
            ListBinding filterBinding = this.binding;
            filterBinding.recyclerView.stopScroll();
            filterBinding = this.binding;
            RecyclerView recyclerView = filterBinding.recyclerView;
            ChooseSongRunnable runnable = new ChooseSongRunnable(this, 1);
            recyclerView.post(runnable);
        } else {
            String text = this.filterText;
            // Trim characters up to and including the space from both ends
            int end = text.length() - 1;
            int start = 0;
            boolean startFound = false;
            // For example, "  rock " gives start 2 and end 5, hence "rock"; a string of only
            // blanks moves start past end and yields an empty string, and an empty string skips
            // the loop.
            while (start <= end) {
                char current = text.charAt(startFound ? end : start);
                boolean isBlank = current <= ' ';
                if (!startFound) {
                    if (!isBlank) {
                        startFound = true;
                    } else {
                        ++start;
                    }
                } else {
                    if (!isBlank) {
                        break;
                    }
                    --end;
                }
            }
            String str = text.subSequence(start, end + 1).toString();
            TrackLoaderViewModel model = this.viewModel;
            // Reloads only when the trimmed text changes, so adding or removing spaces at either
            // end does not trigger a new load.
            if (!str.equals(model.searchText)) {
                this.getMainActivity().showPleaseWait();
                model = this.viewModel;
                if (!str.equals(model.searchText)) {
                    model.searchText = str;
                    model.loadTracks();
                }
            }
        }

    }

    public final void updateTitle() {
        String title;
        // Slot 0 is titled as the voice track and any other slot as the music track.
        if (this.getMainActivity().trackToUpdate == 0) {
            title = this.getString(R.string.audio_track);
            String trackLabel = this.getString(R.string.voice);
            title = title + " " + trackLabel;
        } else {
            title = this.getString(R.string.audio_track);
            String trackLabel = this.getString(R.string.music);
            title = title + " " + trackLabel;
        }

        this.getMainActivity().setTitle(title);
    }
}
