/*
 * Shows the progress and the result of an audio creation job, and routes the user onward.
 * onCreateView builds the binding that every later method reads. onViewCreated wires the buttons
 * and then either restores a finished result (MainActivity.pendingUri, which may be reloaded from
 * saved preferences) or starts observing the work. showAudioInfo swaps the creating panel for the
 * completed panel once read permission is held. Permission requests carry codes 1 and 13, and
 * onPermissionGranted maps them back to updateOverlays and showAudioInfo so the interrupted step
 * runs again. State is shared through static flags on FragmentState, MainActivity and
 * AudioCreatorWorker, and through shared preferences.
 */
package com.pellania.addmusictovoice.fragments;

import app.ui.CreatingAudioFragmentLambda;
import app.ui.MainBaseFragment;
import app.ui.ObserveAudioWorkCoroutine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.datepicker.ClickDispatcher;
import com.pellania.addmusictovoice.AudioCreatorWorker;
import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;

import app.music.MediaFileReader;

import androidx.navigation.NavController;

import app.work.progress.DialogUtils;

import androidx.navigation.fragment.NavHostFragment;

import app.audio.SetupStep;
import app.audio.Song;

import settings.ExportSettings;

import app.databinding.CreatingAudioBinding;

import eventloop.ViewFinder;

import app.state.FragmentState;

import app.dialogs.ConfirmDialog;

import storage.FileStorage;

import java.util.Objects;

public final class CreatingAudioFragment extends MainBaseFragment {
    /**
     * Static, so it reflects whichever instance last passed onResume or onPause; it is true only
     * between those two callbacks.
     */
    public static boolean isResumed;
    /**
     * Checked in onResume: when true, the fragment navigates up instead of clearing the navigation
     * flags and refreshing the interstitial ad.
     */
    public boolean pendingResume;
    public CreatingAudioBinding binding;
    public int lastDestination = -1;

    @Override
    public final void updateOverlays(int destinationId, Bundle args) {
        super.updateOverlays(destinationId, args);
        if (R.id.destination_my_audios == destinationId) {
            try {
                // Set before the permission check, so it stays true even when no navigation
                // follows.
                FragmentState.isNavigatingAway = true;
                // The read permission depends on API level: on API 33 (TIRAMISU) or later it is
                // READ_MEDIA_AUDIO, on API 32 or earlier READ_EXTERNAL_STORAGE. showAudioInfo
                // makes the same choice.
                boolean readMediaAudio = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
                String permission = readMediaAudio ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
                if (getMainActivity().requestPermission(1, permission)) {
                    NavController navController = NavHostFragment.findNavController(this);
                    Bundle navArgs = new Bundle();
                    // goBackToRoot is handed to the my-audios destination as a navigation
                    // argument.
                    navArgs.putBoolean("goBackToRoot", true);
                    navController.navigate(R.id.action_creating_to_my_audios, navArgs, null);
                }
            } catch (Exception e) {
                // Any failure, such as calling navigate from a state where the action is not
                // valid, is printed and swallowed, and the user stays on this screen.
                e.printStackTrace();
            }
        }
    }

    /**
     * Each required view is looked up in turn, and id always holds the id being looked up. If
     * but_continue is absent, for example, the exception names but_continue, not bar.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_creating_audio, container, false);
        int id = R.id.bar;
        ProgressBar bar = ViewFinder.findChildView(R.id.bar, view);
        if (bar != null) {
            id = R.id.but_continue;
            Button butContinue = ViewFinder.findChildView(R.id.but_continue, view);
            if (butContinue != null) {
                id = R.id.but_play_audio;
                ImageButton butPlayAudio = ViewFinder.findChildView(R.id.but_play_audio, view);
                if (butPlayAudio != null) {
                    id = R.id.but_play_audio_2;
                    ImageButton butPlayAudio2 = ViewFinder.findChildView(R.id.but_play_audio_2, view);
                    if (butPlayAudio2 != null) {
                        id = R.id.but_share_audio;
                        ImageButton butShareAudio = ViewFinder.findChildView(R.id.but_share_audio, view);
                        if (butShareAudio != null) {
                            id = R.id.cancel_creation;
                            Button cancelCreation = ViewFinder.findChildView(R.id.cancel_creation, view);
                            if (cancelCreation != null) {
                                id = R.id.card;
                                CardView card = ViewFinder.findChildView(R.id.card, view);
                                if (card != null) {
                                    id = R.id.completed_panel;
                                    ConstraintLayout completedPanel = ViewFinder.findChildView(R.id.completed_panel, view);
                                    if (completedPanel != null) {
                                        id = R.id.creating_panel;
                                        LinearLayout creatingPanel = ViewFinder.findChildView(R.id.creating_panel, view);
                                        if (creatingPanel != null) {
                                            id = R.id.extension;
                                            TextView extension = ViewFinder.findChildView(R.id.extension, view);
                                            if (extension != null) {
                                                id = R.id.left_text;
                                                TextView leftText = ViewFinder.findChildView(R.id.left_text, view);
                                                if (leftText != null) {
                                                    ScrollView scrollView = (ScrollView) view;
                                                    id = R.id.max_native_ad_container;
                                                    FrameLayout maxNativeAdContainer = ViewFinder.findChildView(R.id.max_native_ad_container, view);
                                                    if (maxNativeAdContainer != null) {
                                                        id = R.id.right_text;
                                                        TextView rightText = ViewFinder.findChildView(R.id.right_text, view);
                                                        if (rightText != null) {
                                                            id = R.id.top_text;
                                                            TextView topText = ViewFinder.findChildView(R.id.top_text, view);
                                                            if (topText != null) {
                                                                binding = new CreatingAudioBinding(bar, butContinue, butPlayAudio, butPlayAudio2, butShareAudio, cancelCreation, completedPanel, creatingPanel, extension, leftText, scrollView, maxNativeAdContainer);
                                                                return scrollView;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The ad view belongs to the activity and is shared, so it is taken out of this container
        // before the activity destroys it. binding is cleared last because its views go away with
        // the view hierarchy.
        binding.maxNativeAdContainer.removeAllViews();
        getMainActivity().destroyMaxNativeAd();
        binding = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        isResumed = true;
        if (pendingResume) {
            returnToCreation();
        } else {
            // A normal resume clears the navigating-away flag that updateOverlays or
            // returnToCreation may have set, and allows refresh on resume again.
            FragmentState.isNavigatingAway = false;
            FragmentState.canRefreshOnResume = true;
            getMainActivity().refreshInterstitialAd();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Progress is tracked on a 0..100 scale, so a value of 50 fills half the bar.
        binding.bar.setMax(100);
        // One listener object is shared by all five buttons below.
        View.OnClickListener buttonCallback = new ClickDispatcher(this, 18);

        binding.butPlayAudio.setOnClickListener(buttonCallback);
        binding.butPlayAudio2.setOnClickListener(buttonCallback);
        binding.butShareAudio.setOnClickListener(buttonCallback);
        binding.cancelCreation.setOnClickListener(buttonCallback);
        binding.butContinue.setOnClickListener(buttonCallback);

        // Restore path: when the activity's creation state is 2 and no result URI is held in
        // memory, the URI saved under "cau" and the title saved under "cat" are reloaded. If "cau"
        // was never saved, pendingUri stays null and the else branch below starts observing the
        // work.
        if (getMainActivity().creationState == 2 && MainActivity.pendingUri == null) {
            String uriStr = DialogUtils.getStringPref(getMainActivity(), "cau", null);
            if (uriStr != null) {
                MainActivity.pendingUri = Uri.parse(uriStr);
                ExportSettings.title = DialogUtils.getStringPref(getMainActivity(), "cat", "");
            }
        }

        // The title comes from ExportSettings, which the block above may just have refilled; "" is
        // the default when "cat" is absent.
        getMainActivity().setTitle(ExportSettings.title);

        // A known URI means creation has finished: the drawer is locked, the back arrow is shown,
        // and showAudioInfo fills in the completed panel.
        if (MainActivity.pendingUri != null) {
            lockDrawerAndShowBackArrow();
            boolean isEmpty = String.valueOf(MainActivity.pendingUri).length() == 0;
            if (isEmpty) {
                DialogUtils.show(binding.butPlayAudio);
                DialogUtils.show(binding.butShareAudio);
            }
        } else {
            // No result yet: "rs" is set to 1, which onPanelClosed reads to decide whether closing
            // asks to cancel. Then the player is reset, and a coroutine tied to this fragment's
            // lifecycle scope observes the work.
            getMainActivity().showPleaseWait();
            DialogUtils.saveIntPref(getMainActivity(), 1, "rs");
            MediaFileReader.resetPlayer(getMainActivity());
            DialogUtils.launchIn(FileStorage.getLifecycleScope(this), null, new ObserveAudioWorkCoroutine(this, null), 3);
        }
        // Runs on both branches, so the ad appears whether or not creation has finished.
        showNativeAd();
    }

    @Override
    public final void onPanelClosed() {
        Context applicationContext = getMainActivity().getApplicationContext();
        // The default passed is 3, so the dialog is skipped when "rs" was never written; only a
        // stored 1 shows it.
        if (DialogUtils.getIntPref(applicationContext, 3, "rs") == 1) {
            showCancelDialog();
        }
    }

    @Override
    public final void onPermissionGranted(int idx) {
        // The codes match those passed to requestPermission: 1 from updateOverlays and 13 from
        // showAudioInfo. Any other code is ignored.
        switch (idx) {
            case 1:
                updateOverlays(R.id.destination_my_audios, null);
                break;

            case 13:
                showAudioInfo();
                break;
        }
    }

    public final void lockDrawerAndShowBackArrow() {
        MainActivity activity = getMainActivity();
        // Locked closed so the drawer cannot be swiped open while the result is shown. Each action
        // bar call is skipped when the activity has no action bar.
        activity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        androidx.appcompat.app.ActionBar homeActionBar = activity.getSupportActionBar();
        if (homeActionBar != null) homeActionBar.setDisplayShowHomeEnabled(false);
        showAudioInfo();
    }

    /**
     * renderPaused is set before the dialog appears, whatever the user answers. The dialog is posted
     * with runOnUiThread, so this may be called from any thread.
     */
    public final void showCancelDialog() {
        AudioCreatorWorker.renderPaused = true;
        Activity activity = getMainActivity();
        String message = getString(R.string.cancel_audio_creation);
        String yes = getString(R.string.yes);
        String no = getString(R.string.no);
        // Confirming runs this lambda with the fragment; the negative answer has no handler, and
        // onDismiss runs STEP_CLEAR_FLAG.
        CreatingAudioFragmentLambda onConfirm = new CreatingAudioFragmentLambda(this, 0);
        SetupStep onDismiss = SetupStep.STEP_CLEAR_FLAG;
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setCancelable(true);
        dialog.title = "";
        dialog.message = message;
        dialog.positiveText = yes;
        dialog.negativeText = no;
        dialog.onPositive = onConfirm;
        dialog.onNegative = null;
        dialog.onDismiss = onDismiss;
        activity.runOnUiThread(() -> DialogUtils.showDialog(getMainActivity(), dialog, "ConfirmDialog"));
    }

    public final void returnToCreation() {
        // Marked as navigating away before leaving, as updateOverlays also does; onResume clears
        // the flag on a normal resume.
        FragmentState.isNavigatingAway = true;
        getMainActivity().navigateUp();
    }

    public final void showNativeAd() {
        // The ad is added only when the activity already has an ad view and the container is
        // empty, so repeated calls do not stack copies.
        if (getMainActivity().maxNativeAdView != null && binding.maxNativeAdContainer.getChildCount() == 0) {
            // A View can have only one parent, so the shared ad view is detached from any earlier
            // container; without this, addView would throw IllegalStateException.
            DialogUtils.detachFromParent(getMainActivity().maxNativeAdView);
            binding.maxNativeAdContainer.addView(getMainActivity().maxNativeAdView);
        }
    }

    public final void showAudioInfo() {
        boolean readMediaAudio = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        String permission = readMediaAudio ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (getMainActivity().requestPermission(13, permission)) {
            Song song = getMainActivity().getSongFromUri(MainActivity.pendingUri);
            if (song != null) {
                // The extension is chosen from the suffix of song.path, without checking for a
                // dot: "voice.mp3" gives mp3, "voice.m4a" gives m4a, and any other ending, such as
                // "voice.ogg", falls through to wav.
                String extension = song.path.endsWith("mp3") ? "mp3" : song.path.endsWith("m4a") ? "m4a" : "wav";
                binding.extension.setText(extension);
                if (Objects.equals(extension, "mp3")) {
                    binding.butPlayAudio.setBackgroundResource(R.drawable.selector_mp3_bg);
                } else if (Objects.equals(extension, "m4a")) {
                    binding.butPlayAudio.setBackgroundResource(R.drawable.selector_m4a_bg);
                } else {
                    binding.butPlayAudio.setBackgroundResource(R.drawable.selector_wav_bg);
                }
                // The creating panel is hidden first, then the completed panel fades in.
                DialogUtils.hide(binding.creatingPanel);
                DialogUtils.fadeIn(binding.completedPanel);
            } else {
                // No song matches the URI: the saved "cau" entry is cleared so the restore path in
                // onViewCreated will not reload it, and the user is sent to my audios.
                DialogUtils.savePref(getMainActivity(), "cau", null);
                updateOverlays(R.id.destination_my_audios, null);
            }
        } else {
            // Without the permission the creating panel stays visible; once it is granted,
            // onPermissionGranted(13) calls this method again.
            DialogUtils.show(binding.creatingPanel);
        }
    }
}
