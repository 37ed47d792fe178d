/*
 * Builds and updates an ongoing notification whose custom RemoteViews layout is shared by two
 * builders on the same channel. The constructor picks the layout by API level, wires the buttons
 * through setClickIntents and attaches the view to both builders. updateNotification then rewrites
 * the shared view's text and posts one builder's notification under a fixed id.
 */
package app.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat

import com.pellania.addmusictovoice.MainActivity
import com.pellania.addmusictovoice.NotificationPanelReceiver
import com.pellania.addmusictovoice.R

import storage.FileStorage

/**
 * The recording notification: one custom view with the title, the elapsed time and the
 * start/pause/resume/stop buttons, shown through two builders that differ only in their icon.
 */
class RecordingNotifier {

    /**
     * Used by setClickIntents to build the broadcast intents, so it must be assigned before that
     * call in the constructor.
     */
    @JvmField
    var context: Context
    /**
     * Posted whenever not recording, and on even seconds while recording.
     */
    @JvmField
    var builderConverting: NotificationCompat.Builder
    @JvmField
    var notificationBuilder: NotificationCompat.Builder
    @JvmField
    var notificationManager: NotificationManager
    /**
     * One RemoteViews instance is attached to both builders, so text written to it in
     * updateNotification appears in whichever builder is built next.
     */
    @JvmField
    var notificationView: RemoteViews

    constructor(context: Context) {
        this.context = context

        val mainInt = Intent(context, MainActivity::class.java)
        // FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT alone;
        // the same choice repeats for each button in setClickIntents.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val pendingIntent = PendingIntent.getActivity(context, 0, mainInt, flags)

        val converting = NotificationCompat.Builder(context, "am2v:my_channel_02")
            .setSmallIcon(R.drawable.ic_stat_converting_24dp)
            .setContentIntent(pendingIntent)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(true)
        builderConverting = converting

        val recording = NotificationCompat.Builder(context, "am2v:my_channel_02")
            .setSmallIcon(R.drawable.ic_stat_recording_24dp)
            .setContentIntent(pendingIntent)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(true)
        notificationBuilder = recording

        notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // assign the custom view to notification builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val views = RemoteViews(context.packageName, R.layout.remote_view_player)
            notificationView = views
            // The pause button is shown only on API 24 and above and is removed from the layout
            // otherwise.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                views.setViewVisibility(R.id.notif_pause_recording, View.VISIBLE)
            } else {
                views.setViewVisibility(R.id.notif_pause_recording, View.GONE)
            }
            setClickIntents(views)
            // From Lollipop the view goes in through setCustomContentView, while the smaller
            // layout below it uses the older setContent.
            converting.setCustomContentView(views)
            recording.setCustomContentView(views)
        } else {
            // using smaller layout
            val views = RemoteViews(context.packageName,
                    R.layout.remote_view_player_small)
            notificationView = views
            setClickIntents(views)
            converting.setContent(views)
            recording.setContent(views)
        }
    }

    /**
     * Wires the four buttons to broadcasts for NotificationPanelReceiver that share one action and
     * differ only in the rec_command extra: start 0, resume 1, pause 2, stop 3. Each uses its own
     * request code, 1 to 4, because intents that differ only in extras count as equal. One shared
     * code would therefore yield a single PendingIntent, and FLAG_UPDATE_CURRENT would overwrite
     * its extra with the last value.
     */
    fun setClickIntents(remoteViews: RemoteViews) {
        val context = this.context
        val intentPlay = Intent(context, NotificationPanelReceiver::class.java)
        intentPlay.action = "com.example.recorder.ACTION_REC_COMMAND"
        intentPlay.putExtra("rec_command", 0)
        val flagsPlay = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val piPlay = PendingIntent.getBroadcast(context, 1, intentPlay, flagsPlay)
        remoteViews.setOnClickPendingIntent(R.id.notif_start_recording, piPlay)

        val intentPause = Intent(context, NotificationPanelReceiver::class.java)
        intentPause.action = "com.example.recorder.ACTION_REC_COMMAND"
        intentPause.putExtra("rec_command", 2)
        val flagsPause = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val piPause = PendingIntent.getBroadcast(context, 2, intentPause, flagsPause)
        remoteViews.setOnClickPendingIntent(R.id.notif_pause_recording, piPause)

        val intentResume = Intent(context, NotificationPanelReceiver::class.java)
        intentResume.action = "com.example.recorder.ACTION_REC_COMMAND"
        intentResume.putExtra("rec_command", 1)
        val flagsResume = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val piResume = PendingIntent.getBroadcast(context, 3, intentResume, flagsResume)
        remoteViews.setOnClickPendingIntent(R.id.notif_resume_recording, piResume)

        val intentStop = Intent(context, NotificationPanelReceiver::class.java)
        intentStop.action = "com.example.recorder.ACTION_REC_COMMAND"
        intentStop.putExtra("rec_command", 3)
        val flagsStop = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val piStop = PendingIntent.getBroadcast(context, 4, intentStop, flagsStop)
        remoteViews.setOnClickPendingIntent(R.id.notif_stop_recording, piStop)
    }

    fun updateNotification(isRecording: Boolean, title: String, duration: Long) {
        notificationView.setTextViewText(R.id.notif_player_title, title)
        notificationView.setTextViewText(R.id.notif_player_duration, FileStorage.formatDuration(duration))
        // Whole seconds of the elapsed time decide the icon: 3500 ms gives 3, which is odd, so the
        // recording builder is posted; 4200 ms gives 4, which is even, so the converting builder
        // is.
        val sec = (duration / 1000).toInt()
        // while recording, the icon alternates every second
        val notification = if (isRecording) {
            if (sec % 2 != 0) {
                notificationBuilder.build()
            } else {
                builderConverting.build()
            }
        } else {
            // When not recording, the converting icon is always shown, whatever the second.
            builderConverting.build()
        }
        try {
            // The fixed id makes each call replace the previous notification instead of adding
            // another. A failure is printed and not rethrown, so the caller continues.
            notificationManager.notify(189279, notification)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
