/*
 * Runs one audio render inside the worker, only while the "key_rr" flag is set, and records a
 * state under "rs": 1 at start, then 2 on success or 3 on cancel. Settings come from
 * ExportSettings when they are complete in memory; otherwise they are rebuilt from the bundle in
 * worker_data.txt and pushed into MediaFileReader and the native engine. The worker then becomes a
 * foreground task, holds a partial wake lock and renders synchronously through AudioRenderer with
 * task 2. awaitDone bridges the returned futures into suspension.
 */
package app.audio

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.PowerManager
import androidx.work.ForegroundInfo
import com.google.common.util.concurrent.ListenableFuture
import com.pellania.addmusictovoice.AudioCreatorWorker
import com.pellania.addmusictovoice.MainActivity
import com.pellania.addmusictovoice.JNI
import app.audio2.MusicVoice
import settings.ExportSettings
import storage.FileStorage
import app.music.MediaFileReader
import app.music.MultiFactory
import app.util.CallbackAdapter
import app.work.progress.DialogUtils
import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Coroutine extension for rendering audio in background.
 * Reads the render settings from the saved worker data when they are not already loaded.
 */
@SuppressLint("Wakelock")
suspend fun AudioCreatorWorker.renderWork() {
    val ctx = applicationContext
    val renderRequested = DialogUtils.getBoolean(ctx, "key_rr", false)
    // With no pending request the worker returns at once and leaves "rs" and "key_rr" as they
    // were.
    if (!renderRequested) { return }
    DialogUtils.putInt(ctx, 1, "rs")
    // In-memory settings are used only when they hold a destination path and the native sources
    // report loaded; otherwise state is restored from disk.
    if (ExportSettings.dstAudioPath.isNotEmpty() && AudioRenderer.jni.sourcesAreLoaded()) {
        dstAudioPath = ExportSettings.dstAudioPath
        audioTitle = ExportSettings.title
        mime = ExportSettings.mime
    } else {
        val workerDataFile = File(applicationContext.filesDir, "worker_data.txt")
        val bundle = FileStorage.readBundle(workerDataFile)
        // With no saved bundle, dstAudioPath, audioTitle and mime keep their previous values.
        if (bundle != null) {
            dstAudioPath = bundle.getString("dstAudioPath")!!
            audioTitle = bundle.getString("title")!!
            mime = bundle.getString("mime")!!
            val bitrate = bundle.getInt("bitrate")
            val strReelOffsets = bundle.getString("reelOffsets")!!
            // Offsets are stored joined by semicolons, so "120;0" becomes [120, 0]; the first two
            // entries go to setReelOffsets below.
            val reelOffsets = strReelOffsets.split(";").map { it.toInt() }
            MainActivity.proportionVolume = bundle.getInt("proportionVolume")
            MainActivity.voiceVolume = bundle.getInt("voiceVolume")
            MainActivity.musicVolume = bundle.getInt("musicVolume")
            val voiceNormFactor = bundle.getFloat("voiceNormFactor")
            val musicNormFactor = bundle.getFloat("musicNormFactor")
            val voicePathsStr = bundle.getString("voicePaths")!!
            val voicePathsArray = voicePathsStr.split(",")
            // Splitting "" yields one empty element, so an empty string becomes an empty list
            // instead of a parse of ""; "a,b" yields two descriptors.
            val voicePaths =
                if (voicePathsArray.size == 1 && voicePathsArray[0].isEmpty()) emptyList()
                else voicePathsArray.map(MultiFactory::parseDescriptor)
            val musicPathsStr = bundle.getString("musicPaths")!!
            val musicPathsArray = musicPathsStr.split(",")
            val musicPaths =
                if (musicPathsArray.size == 1 && musicPathsArray[0].isEmpty()) emptyList()
                else musicPathsArray.map(MultiFactory::parseDescriptor)

            // A missing track string leaves the track null, so notifyApp is skipped for it below.
            val voiceTrackString = bundle.getString("voiceTrack")
            val voiceTrack: MusicVoice? = voiceTrackString?.let {
                val v = MusicVoice(0, 2)
                v.parse(it)
                v
            }
            val musicTrackString = bundle.getString("musicTrack")
            val musicTrack: MusicVoice? = musicTrackString?.let {
                val m = MusicVoice(1, 2)
                m.parse(it)
                m
            }

            // Reel offsets, paths and proportion are set before the per-track volumes (0 for
            // voice, 1 for music) are read back and handed to the engine.
            MediaFileReader.setReelOffsets(reelOffsets[0], reelOffsets[1])
            MediaFileReader.setPaths(voicePaths, musicPaths)
            MediaFileReader.setProportionVolume(MainActivity.proportionVolume)
            // Libreria
            val vv = MediaFileReader.getTrackVolume(0)
            val vm = MediaFileReader.getTrackVolume(1)
            AudioRenderer.jni.updateGlobalVolume(vv, vm)
            AudioRenderer.jni.setVoiceNormFactor(voiceNormFactor)
            AudioRenderer.jni.setMusicNormFactor(musicNormFactor)
            AudioRenderer.jni.setBitrate(bitrate)
            // Fine Libreria
            voiceTrack?.let { notifyApp(voiceTrack) }
            musicTrack?.let { notifyApp(musicTrack) }
        }
    }
    buildNotification()
    
    // The special-use foreground service type is passed only from UPSIDE_DOWN_CAKE on; earlier
    // versions pass 0.
    val foregroundInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        ForegroundInfo(
            118224,
            notificationBuilder!!.build(),
            ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
        )
    } else {
        ForegroundInfo(
            118224,
            notificationBuilder!!.build(),
            0
        )
    }
    
    // Waits for foreground promotion to complete before locking and rendering, and rethrows its
    // failure with the original cause.
    setForegroundAsync(foregroundInfo).awaitDone()

    val mgr = applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
    wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VideoLyrics:RenderWorker")
    // The timeout is 59 * 60 * 1000 = 3,540,000 ms, so the lock lapses on its own after 59
    // minutes.
    wakeLock?.acquire(59 * 60 * 1000L)
    // Cleared first, so a flag left by an earlier run cannot mark this render as cancelled.
    AudioCreatorWorker.renderCancelled = false

    val callback = CallbackAdapter(this@renderWork, 0)
    val renderer = AudioRenderer()
    // dstAudioPath holds the destination path set above.
    val outPath = dstAudioPath
    renderer.task = 2
    // Positions the engine at sample 0 with the current reel offsets before the render starts.
    AudioRenderer.jni.seekAudioSample(0, 2, MainActivity.reelOffsets)
    AudioRenderer.listener = callback
    AudioRenderer.jni.stopItJni(false)
    // Renders synchronously and reports the result to the listener
    val res = renderer.runTask(outPath)
    AudioRenderer.notifyResult(res, outPath)
    // -1024 is the same code that notifyResult routes to onCancelled.
    AudioCreatorWorker.renderCancelled = res == -1024

    // Short pause after rendering
    try {
        Thread.sleep(200L)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    // On cancel, any file at the destination path is deleted before MediaFileReader handles the
    // cancellation.
    if (AudioCreatorWorker.renderCancelled) {
        val file = File(dstAudioPath)
        if (file.exists()) {
            file.delete()
        }
        MediaFileReader.handleCancelledRender(applicationContext)
    }

    if (AudioCreatorWorker.renderCancelled) {
        DialogUtils.putInt(ctx, 3, "rs")
    } else {
        DialogUtils.putInt(ctx, 2, "rs")
    }

    // Clearing the request flag makes any later run of this worker return at the guard above.
    DialogUtils.putBoolean(ctx, "key_rr", false)
    wakeLock?.release()
}

/**
 * A future that is already done is checked at once; otherwise the coroutine suspends until a
 * listener resumes it. ExecutionException is unwrapped to its cause in both paths, and cancelling
 * the coroutine cancels the future without interrupting it.
 */
private suspend fun ListenableFuture<*>.awaitDone() {
    // Already finished: rethrow the original failure, if any
    if (isDone) {
        try {
            get()
        } catch (e: ExecutionException) {
            throw e.cause ?: e
        }
        return
    }
    suspendCancellableCoroutine<Unit> { continuation: CancellableContinuation<Unit> ->
        addListener({
            try {
                get() // check for exception
                continuation.resume(Unit)
            } catch (e: ExecutionException) {
                continuation.resumeWithException(e.cause ?: e)
            }
        }, Executor { runnable -> runnable.run() })

        continuation.invokeOnCancellation {
            cancel(false)
        }
    }
}

/** Hands the track's trims and filters to the engine, as the editor does for its tracks. */
private fun notifyApp(track: MusicVoice) {
    val trims = track.trimsArray()
    // Trims are stored as value pairs, so 6 values give a count of 3.
    JNI.updateTrimsArray(trims, trims.size / 2, track.trackIndex)
    val filters = track.filtersArray()
    // Filters take five values each, so 10 values give a count of 2.
    JNI.updateFiltersArray(filters, filters.size / 5, track.trackIndex)
}
