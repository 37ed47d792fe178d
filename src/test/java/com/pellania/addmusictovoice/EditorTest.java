/*
 * Robolectric tests of the editor screen at a phone-sized configuration with native graphics. Each
 * test initialises the audio engine and builds MainActivity; load() then writes generated WAV
 * files into the cache, sets them as voice (reel 0) or music (reel 1) and polls the looper until
 * both loading flags clear. Assertions read lane sizes and waveform data, the playback
 * controller's position, the undo and redo stacks, and the engine's own output through peak() or
 * seekAudioSample, so each edit is checked where the sound is made. EditorMoreTest reuses start(),
 * load() and peak().
 */
package com.pellania.addmusictovoice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.pellania.addmusictovoice.fragments.MainFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import app.audio.PlaybackController;
import com.pellania.addmusictovoice.myviews.SoundTrackLayout;
import app.audio2.MusicVoice;
import app.work.progress.DialogUtils;
import com.pellania.addmusictovoice.myviews.RulerDecimal;
import app.dialogs.ExitWithAdDialog;
import java.io.File;
import java.nio.ByteBuffer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import stubs.MediaStoreProvider;
import testutil.Wav;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xxhdpi")
public class EditorTest {
    MainActivity a;
    MainFragment f;

    @Before public void start() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The static balance is reset to 0 before each activity is built.
        MainActivity.proportionVolume = 0;
        app.audio.AudioRenderer.jni.initialize();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        f = (MainFragment) a.currentFragment;
    }

    /**
     * Writes only the tracks asked for; load(false, false) just lays out tracks whose paths were
     * set earlier.
     */
    void load(boolean voice, boolean music) throws Exception {
        File d = a.getCacheDir();
        if (voice) a.setTrackPath(0, Wav.write(new File(d, "v.wav"), 44100, 1, 4, 440, 0.5).getPath());
        if (music) a.setTrackPath(1, Wav.write(new File(d, "m.wav"), 44100, 2, 6, 220, 0.5).getPath());
        f.setupTrackLayouts();
        // Idles the looper and sleeps 10 ms per pass until both flags clear or 30 s pass; the
        // assert after the loop fails on a timeout.
        for (long end = System.currentTimeMillis() + 30000; (a.voiceLoading || a.musicLoading) && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertFalse(a.voiceLoading || a.musicLoading);
    }

    /** J10 lanes sized, tracks loaded with engine gains; J11 play/pause, seek bar, tap on the waveform. */
    @Test public void screenAndPlayback() throws Exception {
        load(true, true);
        SoundTrackLayout v = f.binding.voiceTrackLayout, m = f.binding.musicTrackLayout;
        int h = v.getLayoutParams().height;
        // Both lanes share one height, and the container holds both plus a four_dps gap.
        assertTrue(h > 0 && m.getLayoutParams().height == h);
        assertEquals(2 * h + a.getResources().getDimensionPixelSize(R.dimen.four_dps), f.binding.tracksContainer.getLayoutParams().height);
        // 4 s of 44100 Hz voice gives 176400 frames.
        assertEquals(4 * 44100, a.voiceTrack.getInfo().totalEstimate);
        assertEquals(127, max(v.waveform.audioData.pcmData));
        assertEquals(127, max(m.waveform.audioData.pcmData));
        assertTrue(max(v.waveform.heightsAtThisZoomLevel) > 0);

        PlaybackController p = f.audioPlayer;
        f.binding.playButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(p.isPlaying());
        f.binding.playButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(p.isPlaying());

        SeekBar sb = f.binding.seekBar;
        SeekBar.OnSeekBarChangeListener l = shadowOf(sb).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(sb);
        // The seek bar counts milliseconds: progress 2000 lands at 2 s.
        sb.setProgress(2000);
        l.onProgressChanged(sb, 2000, true);
        l.onStopTrackingTouch(sb);
        ShadowLooper.idleMainLooper();
        assertEquals(2f, p.position, 0.001f);
        // 2 s is 172 play-position units and 3 s is 258, that is 86 per second.
        assertEquals(172, a.voiceTrack.getPlayPosition());
        // The tap x is the play position minus the track's offset, low in the waveform, and it
        // moves playback to 3 s.
        tap(v, 258 - a.voiceTrack.getOffset(), v.waveform.getHeight() * 3 / 4);
        assertEquals(3f, p.position, 0.1f);
        assertEquals(258, a.voiceTrack.getPlayPosition());
    }

    /** The engine hands every source at one rate: a 16 kHz voice and a 22.05 kHz music of one length draw one width. */
    @Test public void ratesShareOneTimeline() throws Exception {
        File d = a.getCacheDir();
        a.setTrackPath(0, Wav.write(new File(d, "v16.wav"), 16000, 1, 3, 440, 0.5).getPath());
        a.setTrackPath(1, Wav.write(new File(d, "m22.wav"), 22050, 2, 3, 220, 0.5).getPath());
        load(false, false);
        // Both rates must yield the same waveform width for files of equal length.
        assertEquals(f.binding.voiceTrackLayout.waveform.heightsAtThisZoomLevel.length, f.binding.musicTrackLayout.waveform.heightsAtThisZoomLevel.length);
    }

    void tap(SoundTrackLayout l, int x, int y) {
        l.waveform.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        l.waveform.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Peak of the engine's voice timeline over frames [at, at + n). */
    static int peak(int at, int n) {
        JNI.Companion.seekAudioSample(at, 0, null);
        // n frames of one 16-bit channel take 2n bytes; got counts bytes, so got / 2 samples are
        // scanned.
        ByteBuffer b = ByteBuffer.allocateDirect(n * 2);
        int got = JNI.Companion.getRawSamplesJni(b, n, 0), m = 0;
        for (int i = 0; i < got / 2; i++) m = Math.max(m, Math.abs(b.getShort(2 * i)));
        return m;
    }

    void act(int id) { f.onActionSelected(id); ShadowLooper.idleMainLooper(); }

    /** J17 edit a selection, fade in, OK; J25 undo and redo; J18 trim inside; each reaching the engine. */
    @Test public void editUndoRedo() throws Exception {
        load(true, false);
        // 16383 is the unfiltered voice peak in this window near 1.54 s.
        assertEquals(16383, peak(68000, 2000));
        act(R.id.action_show_voice_markers);
        MusicVoice t = a.voiceTrack;
        assertTrue(t.getEditing());
        f.binding.filFadeIn.performClick();
        ShadowLooper.idleMainLooper();
        act(R.id.action_ok);
        assertFalse(t.getEditing());
        // OK leaves editing and pushes the fade-in as one undo step.
        assertEquals(1, a.getUndoStack().size());
        int faded = peak(68000, 2000);
        assertTrue(faded < 8000);
        act(R.id.action_undo);
        // Undo restores the engine's unfaded output and moves the step to the redo stack; redo
        // brings back exactly the faded peak.
        assertEquals(16383, peak(68000, 2000));
        assertEquals(1, a.getRedoStack().size());
        act(R.id.action_redo);
        assertEquals(faded, peak(68000, 2000));
        // A tap at y 5, near the top, at play position 160, reselects a filter and enters editing
        // again.
        tap(f.binding.voiceTrackLayout, 160 - t.getOffset(), 5);
        assertTrue(t.getEditing() && t.getSelectedFilter() != null);
        act(R.id.action_cancel);

        // Markers at 2.5 s and 3.5 s bound frames 110250 to 154350 at 44100 Hz; the asserts below
        // allow a few thousand frames of slack either side.
        f.audioPlayer.seekTo(2.5f);
        act(R.id.action_show_voice_markers);
        f.binding.filMoveStartMarker.performClick();
        f.audioPlayer.seekTo(3.5f);
        f.binding.filMoveEndMarker.performClick();
        f.binding.filTrim.performClick();
        ShadowLooper.idleMainLooper();
        // The trim menu offers trim-inside, which cuts the marked span out.
        f.binding.content.findViewById(R.id.fil_trim_inside).performClick();
        ShadowLooper.idleMainLooper();
        int[] trim = t.trimsArray();
        assertEquals(2, a.getUndoStack().size());
        assertTrue(trim.length == 2 && trim[0] >= 104000 && trim[1] <= 160000 && trim[1] - trim[0] > 33000);
        // The timeline shrinks by the cut: a cut of 44100 frames, for example, leaves 132300, so
        // 132299 seeks and 132300 does not.
        int len = 176400 - (trim[1] - trim[0]);
        assertTrue(JNI.Companion.seekAudioSample(len - 1, 0, null));
        assertFalse(JNI.Companion.seekAudioSample(len, 0, null));
        act(R.id.action_undo);
        // Undo brings back all 176400 frames, the last being 176399.
        assertTrue(JNI.Companion.seekAudioSample(176399, 0, null));
    }

    /** Filter rules the edits rest on: a trimmed trim group's remaining length; a copy of a restored attenuator keeps its ramps. */
    @Test public void groupLengthAndAttenuatorCopy() {
        app.clip.GroupFilter g = new app.clip.GroupFilter(100, 500);
        g.trimStart = 50;
        g.trimEnd = 100;
        assertEquals(250, g.remainingLength());
        app.clip.ResampleFilter r = new app.clip.ResampleFilter(0, 0, 0, 0);
        r.parseParams("3;0;1000;-1;-1;-1;-1;-1;;300;400;0.2;0.5");
        // copy() must carry over the fade lengths that parseParams set.
        app.clip.ResampleFilter c = (app.clip.ResampleFilter) r.copy();
        assertEquals(300, c.fadeInSamples);
        assertEquals(400, c.fadeOutSamples);
    }

    /** A route refused for want of a permission keeps the editor, and its menu still follows the edits. */
    @Test public void menuFollowsEditsAfterARefusedRoute() throws Exception {
        load(true, false);
        f.navigateFromMenu(R.id.from_mic); // RECORD_AUDIO not granted: the editor stays
        ShadowLooper.idleMainLooper();
        // assertSame shows the fragment was not replaced.
        assertSame(f, a.currentFragment);
        act(R.id.action_show_voice_markers);
        android.view.MenuItem ok = f.findMenuItem(R.id.action_ok);
        // Marker mode entered after the refusal must still show OK in this fragment's menu.
        assertTrue(ok != null && ok.isVisible());
    }

    void back() { a.onBackPressed(); ShadowLooper.idleMainLooper(); }

    /** J21 balance; J23 sync: nudge, OK keeps with undo and keso, Cancel reverts; J29 back closes overlay, sync, edit, then exit. */
    @Test public void mixSyncExit() throws Exception {
        load(true, true);
        f.binding.qmProportionVolume.performClick();
        ShadowLooper.idleMainLooper();
        RulerDecimal r = f.binding.content.findViewById(R.id.balance_volume_ruler);
        // Calling the balance ruler's callback with -6 sets proportionVolume and changes the
        // engine's level, asserted as a peak of 9829 over frames 0 to 8000.
        r.getOnVisibleValueChanged().invoke(r, -6f);
        ShadowLooper.idleMainLooper();
        assertEquals(-6, MainActivity.proportionVolume);
        assertEquals(9829, peak(0, 8000));
        back();
        // Back first closes the slider overlay and stays in the editor.
        assertNull(f.binding.content.findViewById(R.id.global_slider));

        act(R.id.action_sync_tracks);
        f.binding.qmDelayMusic.performClick();
        ShadowLooper.idleMainLooper();
        int off = f.binding.musicTrackLayout.getExtraOffsetInSamples();
        // A delay nudge moves the lane and the engine's music offset together.
        assertTrue(off > 0 && MainActivity.reelOffsets[0] == off);
        act(R.id.action_ok);
        assertFalse(f.syncMode);
        assertEquals(1, a.getUndoStack().size());
        assertEquals(off, DialogUtils.getInt(a, 0, "keso"));
        act(R.id.action_sync_tracks);
        f.binding.qmDelayMusic.performClick();
        ShadowLooper.idleMainLooper();
        // Cancel drops the second nudge: lane and mix keep the first offset, and no step is added.
        act(R.id.action_cancel);
        assertEquals(off, f.binding.musicTrackLayout.getExtraOffsetInSamples());
        assertEquals(off, MainActivity.reelOffsets[0]);
        assertEquals(1, a.getUndoStack().size());

        // Back then unwinds one mode per press: sync, then marker editing, then it opens the exit
        // dialog.
        act(R.id.action_sync_tracks);
        back();
        assertFalse(f.syncMode);
        act(R.id.action_show_voice_markers);
        back();
        assertFalse(a.voiceTrack.getEditing());
        back();
        ExitWithAdDialog d = (ExitWithAdDialog) a.getSupportFragmentManager().findFragmentByTag("ExitWithAdDialog");
        d.getView().findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
        // OK in the exit dialog finishes the activity and deletes session.txt from the files
        // folder.
        assertTrue(a.isFinishing());
        assertFalse(new File(a.getFilesDir(), "session.txt").exists());
    }

    /** A waveform and a ruler drawn once, then laid out wider (e.g. a window resize), draw again. */
    @Test public void viewsRedrawWider() throws Exception {
        load(true, false);
        f.binding.qmPercentageVolume.performClick();
        ShadowLooper.idleMainLooper();
        View[] views = {f.binding.voiceTrackLayout.getWaveform(), f.binding.content.findViewById(R.id.voice_volume_ruler)};
        for (View v : views) {
            // Each view is laid out and drawn at 100 then at 1000 wide; the test passes when both
            // draws complete.
            for (int w : new int[] {100, 1000}) {
                v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
                v.layout(0, 0, w, 80);
                v.draw(new Canvas(Bitmap.createBitmap(w, 80, Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /**
     * Largest value in the array; 0 when it is empty or all negative.
     */
    static int max(int[] a) { int m = 0; for (int x : a) m = Math.max(m, x); return m; }
}
