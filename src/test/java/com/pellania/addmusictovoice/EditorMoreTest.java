/*
 * Robolectric editor tests built on an EditorTest instance, whose activity, fragment and load
 * helper they reuse. Each test drives MainFragment through clicks, menu actions and popup rows,
 * then checks navigation, undo stacks and what the native engine returns for a timeline window.
 * Popups are laid out by hand before their rows are counted, and confirmations go through the
 * latest alert's positive button. Engine reads use reel 0 for the voice and reel 1 for the music.
 */
package com.pellania.addmusictovoice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import androidx.fragment.app.DialogFragment;
import com.pellania.addmusictovoice.fragments.MainFragment;
import com.pellania.addmusictovoice.myviews.RulerDecimal;
import app.work.progress.DialogUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xxhdpi")
public class EditorMoreTest {
    final Application app = RuntimeEnvironment.getApplication();
    final EditorTest e = new EditorTest();
    MainActivity a;
    MainFragment f;

    @Before public void start() {
        // Permissions and both static volumes are set before e.start() builds the activity.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO);
        MainActivity.voiceVolume = MainActivity.musicVolume = 100;
        e.start();
        a = e.a;
        f = e.f;
    }

    void click(View v) { v.performClick(); ShadowLooper.idleMainLooper(); }
    View dialog(String tag) { return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).requireView(); }
    int dest() { return a.navController.getCurrentDestination().getId(); }
    void back() { a.onBackPressed(); ShadowLooper.idleMainLooper(); }

    /** J12 add voice: source dialog to choose song, record voice, record studio; J13 add music. */
    @Test public void addVoiceAndMusic() throws Exception {
        // Any bind to RecorderService gets a real service binder, so the record routes can bind
        // during the test.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecorderService.class),
                Robolectric.buildService(RecorderService.class).create().get().getBinder());
        e.load(false, true);
        // Each row pairs a button of the source dialog with the destination it must open.
        int[][] routes = {{R.id.from_storage, R.id.destination_choose_song}, {R.id.from_mic, R.id.destination_record_voice},
                {R.id.from_karaoke, R.id.destination_record_studio}};
        for (int[] r : routes) {
            click(f.binding.qmAddVoice);
            assertEquals(0, a.trackToUpdate);
            View d = dialog("FromMicOrStorage");
            // The karaoke choice shows here, with music loaded.
            assertEquals(View.VISIBLE, d.findViewById(R.id.from_karaoke).getVisibility());
            click(d.findViewById(r[0]));
            assertEquals(r[1], dest());
            back();
            assertEquals(R.id.destination_main, dest());
        }
        // Add music goes straight to the song chooser for reel 1; no source dialog is asserted.
        click(f.binding.qmAddMusic);
        assertEquals(1, a.trackToUpdate);
        assertEquals(R.id.destination_choose_song, dest());
    }

    /** Opens a lane's options popup and picks row i of n. */
    void option(View button, int n, int i) {
        click(button);
        // The popup's list is the first child of the menu background; it is measured and laid out
        // at 1000 by 2000 before its rows are counted and clicked.
        ViewGroup list = (ViewGroup) ((ViewGroup) a.contextualMenuBg).getChildAt(0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(n, list.getChildCount());
        click(list.getChildAt(i));
        assertEquals(View.GONE, a.contextualMenuBg.getVisibility());
    }

    /**
     * Button -1 is AlertDialog.BUTTON_POSITIVE, the confirming button of the latest alert.
     */
    void confirm() { click(((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog()).getButton(-1)); }

    /** J14 lane options: edit, clear filters (J15), remove (J16) taking the track's undo steps; J21 volume of the track left. */
    @Test public void laneOptions() throws Exception {
        e.load(true, true);
        // Peak at about 1.54 to 1.59 s with no filters, the baseline for the checks below.
        int mix = EditorTest.peak(68000, 2000);
        // With no filters the voice popup has two rows; row 0 starts editing.
        option(f.binding.qmVoiceOptions, 2, 0);
        assertTrue(a.voiceTrack.getEditing());
        click(f.binding.filFadeIn);
        f.onActionSelected(R.id.action_ok);
        ShadowLooper.idleMainLooper();
        assertTrue(EditorTest.peak(68000, 2000) < mix);
        // The fade-in adds a third row; row 1, once confirmed, clears the filters and brings back
        // the baseline peak.
        option(f.binding.qmVoiceOptions, 3, 1);
        confirm();
        assertTrue(a.voiceTrack.getFilters().isEmpty());
        assertEquals(mix, EditorTest.peak(68000, 2000));
        // The wand gives the music a filter, so its popup also has three rows; row 2 removes the
        // track.
        click(f.binding.qmMagicWand);
        option(f.binding.qmMusicOptions, 3, 2);
        confirm();
        assertNull(a.musicTrack);
        // With the music removed, the engine cannot seek reel 1 even at sample 0.
        assertFalse(JNI.Companion.seekAudioSample(0, 1, null));
        f.onActionSelected(R.id.action_undo); // the steps went with the removal: nothing to undo
        ShadowLooper.idleMainLooper();
        assertTrue(a.getUndoStack().isEmpty() && a.getRedoStack().isEmpty());

        click(f.binding.qmPercentageVolume);
        RulerDecimal r = f.binding.content.findViewById(R.id.voice_volume_ruler);
        // Calling the ruler's callback with 200 sets the voice volume to 200, and the peak then
        // reads 32766, twice 16383.
        r.getOnVisibleValueChanged().invoke(r, 200f);
        ShadowLooper.idleMainLooper();
        assertEquals(200, MainActivity.voiceVolume);
        assertEquals(32766, EditorTest.peak(68000, 2000));
    }

    /** Peak of the engine's music timeline at 1.54-1.59 s. */
    static int music() {
        JNI.Companion.seekAudioSample(68000, 1, null);
        // 8000 bytes is 4 per frame for the 2000 frames read, where peak() allots 2 per frame.
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocateDirect(8000);
        int got = JNI.Companion.getRawSamplesJni(b, 2000, 1), m = 0;
        for (int i = 0; i < got / 2; i++) m = Math.max(m, Math.abs(b.getShort(2 * i)));
        return m;
    }

    /** J20 magic wand with the stored gain; J24 reset the music offset; J22 zoom. */
    @Test public void wandResetZoom() throws Exception {
        e.load(true, true);
        assertEquals(16383, music());
        // A stored wand gain of 0 makes the wand silence the music in this window.
        DialogUtils.prefs(a).edit().putFloat("kmg", 0f).apply();
        click(f.binding.qmMagicWand);
        assertEquals(0, music());

        f.onActionSelected(R.id.action_sync_tracks);
        click(f.binding.qmDelayMusic);
        f.onActionSelected(R.id.action_ok);
        ShadowLooper.idleMainLooper();
        // Sync mode with one delay nudge, confirmed by OK, leaves a positive music offset in the
        // mix.
        assertTrue(MainActivity.reelOffsets[0] > 0);
        int undo = a.getUndoStack().size();
        // Reset zeroes both the lane offset and the mix offset and pushes one undo step.
        click(f.binding.qmResetTracks);
        assertEquals(0, f.binding.musicTrackLayout.getExtraOffsetInSamples());
        assertEquals(0, MainActivity.reelOffsets[0]);
        assertEquals(undo + 1, a.getUndoStack().size());

        f.onActionSelected(R.id.action_zoom);
        ShadowLooper.idleMainLooper();
        SeekBar sb = (SeekBar) ((ViewGroup) f.binding.content.findViewById(R.id.global_slider)).getChildAt(0);
        int w = f.binding.voiceTrackLayout.waveform.heightsAtThisZoomLevel.length;
        // Calling the seek bar listener directly with progress 2 sets zoom level 2 on the activity
        // and the music lane, after which the voice waveform has fewer heights than before.
        shadowOf(sb).getOnSeekBarChangeListener().onProgressChanged(sb, 2, true);
        assertEquals(2, a.zoomLevel);
        assertEquals(2, f.binding.musicTrackLayout.getZoomLevel());
        assertTrue(f.binding.voiceTrackLayout.waveform.heightsAtThisZoomLevel.length < w);
    }

    /** J28 first-use tips; a new voice with music asks to apply the last sync offset, lane and mix alike. */
    @Test public void tipsAndAskToSync() throws Exception {
        e.load(true, false);
        View tips = f.binding.content.findViewById(R.id.tip_got_it);
        assertNotNull(tips);
        click(tips);
        // A second of looper time lets the tip finish closing before its view is checked gone.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(f.binding.content.findViewById(R.id.tip_got_it));

        e.load(false, true);
        // Music alone first: a confirmed sync nudge stores its offset as "keso".
        f.onActionSelected(R.id.action_sync_tracks);
        click(f.binding.qmDelayMusic);
        f.onActionSelected(R.id.action_ok);
        ShadowLooper.idleMainLooper();
        int keso = DialogUtils.getInt(a, 0, "keso");
        e.load(true, false); // the lane keeps its offset, and the mix plays it
        assertEquals(keso, MainActivity.reelOffsets[0]);
        click(dialog("AskToSyncDialog").findViewById(R.id.ok));
        // The lane already held keso, and OK on the dialog adds keso again, so lane and mix both
        // reach 2 × keso, as a single undo step.
        assertEquals(2 * keso, f.binding.musicTrackLayout.getExtraOffsetInSamples());
        assertEquals(2 * keso, MainActivity.reelOffsets[0]);
        assertEquals(1, a.getUndoStack().size());
    }
}
