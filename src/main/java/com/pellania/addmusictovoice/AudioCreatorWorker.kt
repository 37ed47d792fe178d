/*
 * Runs the audio render as a WorkManager job and reports its progress. doWork calls renderWork on
 * the IO dispatcher and returns success once it returns. Progress goes through the static
 * updateProgress. It drops repeated values and forwards new ones to the work progress while
 * CreatingAudioFragment is resumed. It shows them in a low-importance, silent notification only
 * while the screen is interactive. The notification builder is created on the first update that is
 * shown and then reused.
 */
package com.pellania.addmusictovoice

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.audio.renderWork
import app.audio.setWorkProgress
import com.pellania.addmusictovoice.fragments.CreatingAudioFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class AudioCreatorWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    /**
     * Fetched once at construction. updateProgress posts every notification through it under id
     * 118224, so each update replaces the one before.
     */
    @JvmField
    val notificationManager: NotificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Null until the first progress update that arrives while the screen is interactive.
     * buildNotification fills it, and later updates only change its text and bar.
     */
    @JvmField
    var notificationBuilder: NotificationCompat.Builder? = null

    var wakeLock: PowerManager.WakeLock? = null

    /**
     * Last value passed to updateProgress. Starting at -1 lets the first call through, even when
     * that call passes 0.
     */
    var lastProgress = -1

    @JvmField
    var dstAudioPath = ""
    @JvmField
    var audioTitle = ""
    @JvmField
    var mime = ""

    companion object {
        @JvmField
        var renderCancelled = false
        @JvmField
        var renderPaused = false

        @JvmStatic
        fun updateProgress(worker: AudioCreatorWorker, progress: Int) {
            // Equal values return at once. lastProgress is set before the screen check, so a value
            // that arrives while the screen is off is not shown later when the screen turns on.
            // The notification catches up only on the next different value.
            if (progress != worker.lastProgress) {
                worker.lastProgress = progress
                // setWorkProgress is launched on the main thread, and only while the progress
                // screen is resumed. updateProgress does not wait for it.
                if (CreatingAudioFragment.isResumed) CoroutineScope(Dispatchers.Main).launch {
                    worker.setWorkProgress(0, progress)
                }
                val powerManager = worker.applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
                // isInteractive exists from API 20, and older releases fall back to isScreenOn.
                val isActive: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) powerManager.isInteractive else powerManager.isScreenOn
                if (isActive) {
                    // With progress 42 the text is the rendering string, then a space, then 42%.
                    val message = String.format(Locale.getDefault(), "%s %d%%", worker.applicationContext.getString(R.string.rendering), progress)
                    if (worker.notificationBuilder == null) worker.buildNotification()
                    worker.notificationBuilder!!.setContentText(message)
                    worker.notificationBuilder!!.setProgress(100, progress, false)
                    worker.notificationManager.notify(118224, worker.notificationBuilder!!.build())
                    worker.lastProgress = progress
                }
            }
        }
    }

    override suspend fun doWork(): Result {
        withContext(Dispatchers.IO) {
            renderWork()
        }
        return Result.success()
    }

    /**
     * Builds the builder that updateProgress reuses. The intent opens MainActivity with the extra
     * ifn set to 1, and FLAG_UPDATE_CURRENT replaces that extra in an existing pending intent.
     * FLAG_IMMUTABLE exists from API 23 and is combined by addition, which equals a bitwise or for
     * these distinct flags. audioTitle is read once here, so later changes to it do not reach the
     * title.
     */
    @Suppress("DEPRECATION")
    fun buildNotification() {
        val launchIntent = Intent(applicationContext, MainActivity::class.java)

        val bundle = Bundle()
        bundle.putInt("ifn", 1)
        launchIntent.putExtras(bundle)

        val pendingFlags: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT + PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val pIntent = PendingIntent.getActivity(applicationContext, 0, launchIntent, pendingFlags)
        // Channels exist from API 26. The builder below names the same channel id on every
        // release, and NotificationCompat ignores it on older ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nManager =
                applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            val name = applicationContext.getString(R.string.rendering_channel_name)
            val description =
                applicationContext.getString(R.string.rendering_channel_description)

            val importance = NotificationManager.IMPORTANCE_LOW
            // Creating a channel whose id already exists does not change its importance or sound,
            // so repeated calls keep the first settings.
            val channel =
                NotificationChannel("am2v:my_channel_01", name, importance)
            channel.description = description
            // Disable the notification sound
            channel.setSound(null,null)
            nManager?.createNotificationChannel(channel)
        }
        notificationBuilder = NotificationCompat.Builder(
            applicationContext,
            "am2v:my_channel_01"
        )
            .setSmallIcon(R.drawable.ic_stat_converting_24dp)
            .setContentIntent(pIntent)
            .setContentTitle(audioTitle)
            .setContentText(
                applicationContext.resources.getString(R.string.rendering) + "0%"
            )
            .setProgress(100, 0, false)
    }
}
