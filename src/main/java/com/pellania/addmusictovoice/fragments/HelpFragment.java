/*
 * Shows a static help screen. Three text views become tappable web links, and a fourth, the
 * privacy policy label, is underlined and given a click listener. onCreateView builds the binding
 * that onViewCreated reads by slot position, and onDestroyView clears it; closing the panel
 * navigates up.
 */
package com.pellania.addmusictovoice.fragments;

import app.ui.MainBaseFragment;
import app.ui.AppHelpers;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SixViewBinding;

import com.google.android.material.datepicker.ClickDispatcher;
import com.pellania.addmusictovoice.R;

import eventloop.ViewFinder;

public final class HelpFragment extends MainBaseFragment {
    public static final int DEFAULT_ID = 0;
    public SixViewBinding binding;

    /**
     * Same lookup pattern as other screens. id names the first missing view in the exception, and
     * the root must be a ScrollView.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_help, container, false);
        int id = R.id.controls_explanation;
        TextView controlsExplanation = ViewFinder.findChildView(R.id.controls_explanation, view);
        if (controlsExplanation != null) {
            ScrollView scrollView = (ScrollView) view;
            id = R.id.podcast_with_bg_music;
            TextView podcastWithBgMusic = ViewFinder.findChildView(R.id.podcast_with_bg_music, view);
            if (podcastWithBgMusic != null) {
                id = R.id.privacy_policy;
                TextView privacyPolicy = ViewFinder.findChildView(R.id.privacy_policy, view);
                if (privacyPolicy != null) {
                    id = R.id.singing_a_karaoke;
                    TextView singingAKaraoke = ViewFinder.findChildView(R.id.singing_a_karaoke, view);
                    if (singingAKaraoke != null) {
                        // The root ScrollView fills both the first and third slots, and third is
                        // read back and returned, so it is the same inflated root. The slot order
                        // also fixes the casts in onViewCreated: second is controls, fourth
                        // podcast, fifth privacy policy, sixth karaoke.
                        binding = new SixViewBinding(scrollView, controlsExplanation, scrollView, podcastWithBgMusic, privacyPolicy, singingAKaraoke);
                        ScrollView mainLayout = (ScrollView) binding.third;
                        return mainLayout;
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
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView singingAKaraoke = (TextView) binding.sixth;
        // Each link label comes from a string resource, and its target is the fixed URL passed
        // alongside.
        setLinkText(singingAKaraoke, R.string.singing_a_karaoke, "https://www.youtube.com/watch?v=mRsP7dhvzto");
        TextView controlsExplanation = (TextView) binding.second;
        setLinkText(controlsExplanation, R.string.explanation_of_controls, "https://www.youtube.com/watch?v=KeXG2XNpk8E");
        TextView podcastWithBgMusic = (TextView) binding.fourth;
        setLinkText(podcastWithBgMusic, R.string.podcast_with_bg_music, "https://www.youtube.com/watch?v=QO16M2mF4T4");

        SpannableString spannableString = new SpannableString(getString(R.string.privacy_policy));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The span runs from index 0 to the full length with no flags, so the whole label is
        // underlined; a 14-character label gets the span over 0..14.
        spannableString.setSpan(underlineSpan, 0, spannableString.length(), 0);
        ((TextView) binding.fifth).setText(spannableString);
        ((TextView) binding.fifth).setOnClickListener(new ClickDispatcher(this, 19));
    }

    @Override
    public final void onPanelClosed() {
        // Closing the panel simply leaves this screen.
        getMainActivity().navigateUp();
    }

    public final void setLinkText(TextView textView, int textId, String urlString) {
        textView.setClickable(true);
        // LinkMovementMethod makes taps on the anchor span open its URL; without it the text would
        // look like a link but would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        String text = getMainActivity().getResources().getString(textId);
        // The resource text is placed as-is inside an anchor whose href is urlString, so a string
        // "Watch" renders as the word Watch, linked to that address.
        String linkText = "<a href='" + urlString + "'>" + text + "</a>";
        // From API 24 (N) the app helper is used; earlier versions use the single-argument
        // Html.fromHtml, which later API levels deprecate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(AppHelpers.fromHtmlText(linkText));
        } else {
            textView.setText(Html.fromHtml(linkText));
        }
    }
}
