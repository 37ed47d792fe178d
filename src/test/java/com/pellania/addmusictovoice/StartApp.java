/*
 * Robolectric test that starts MainActivity with native graphics on a fixed xxhdpi phone screen,
 * gives the editor two generated WAV tracks, and waits until neither track is loading. It then
 * draws the whole window into a bitmap and saves it as a PNG. The steps must run in order:
 * register the media provider, set up the activity, set the track paths, then call
 * setupTrackLayouts, and only then poll the loading flags.
 */
package com.pellania.addmusictovoice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import com.pellania.addmusictovoice.fragments.MainFragment;
import java.io.File;
import stubs.MediaStoreProvider;
import testutil.Wav;

/** The start: MainActivity under Robolectric (the host), stand-ins registered, a voice and a music WAV
 * loaded as the editor loads tracks; writes target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xxhdpi")
public class StartApp {
    @Test public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The voice track is a mono 8000 Hz file, 6 s long (48000 frames), with a 3 Hz tone at 0.6
        // amplitude. The music track is stereo, 8 s long (64000 frames), with a 1.5 Hz tone at 0.4
        // amplitude.
        a.setTrackPath(0, Wav.write(new File(a.getCacheDir(), "voice.wav"), 8000, 1, 6, 3, 0.6).getPath());
        a.setTrackPath(1, Wav.write(new File(a.getCacheDir(), "music.wav"), 8000, 2, 8, 1.5, 0.4).getPath());
        ((MainFragment) a.currentFragment).setupTrackLayouts();
        // Polls every 10 ms for at most 30 s of wall time. The test does not fail on timeout, so
        // the picture may still show a loading state.
        for (long end = System.currentTimeMillis() + 30000; (a.voiceLoading || a.musicLoading) && System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
        }
        // One last idle runs any work posted as loading finished, before the window is drawn.
        ShadowLooper.idleMainLooper();
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // The path is relative to the working directory. If the target folder is missing,
        // FileOutputStream throws FileNotFoundException and the test fails.
        try (FileOutputStream o = new FileOutputStream("target/start.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
}
