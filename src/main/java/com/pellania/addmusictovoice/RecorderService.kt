/*
 * Records microphone audio into an MPEG-4 AAC file from a bound service and mirrors its state in a
 * foreground notification. onBind reads the output path, title and encoder settings from the
 * intent extras, and setTake can replace them before each take. prepareRecorder builds a fresh
 * MediaRecorder and tells the screen through local broadcasts whether it is ready. startRecording
 * then starts it, starts a RecordingTimer, goes foreground and takes a wake lock. recordingState
 * is 0 while recording, 1 while paused and 2 once stopped, and updateNotification turns that state
 * into the visible notification buttons.
 */
package com.pellania.addmusictovoice

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.media.MediaRecorder
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.audio.RecorderBinder
import app.audio.RecorderErrorListener
import app.audio.RecordingTimer
import app.notification.RecordingNotifier
import java.io.File

class RecorderService : Service() {
    /**
     * Null until prepareRecorder runs. stopRecording releases it and sets it back to null.
     */
    var recorder: MediaRecorder? = null
    /**
     * A new timer is made on each start or resume. cancelTimer cancels it and clears the field.
     */
    var timer: RecordingTimer? = null
    /**
     * cancelTimer copies elapsedTime here when a timer ends, and startRecording resets it to 0.
     */
    @JvmField
    var savedElapsed = 0L
    /**
     * Read by cancelTimer and updateNotification; nothing in this class writes it.
     */
    @JvmField
    var elapsedTime = 0L

    @JvmField
    var notificationHelper: RecordingNotifier? = null

    /**
     * Partial wake lock taken by startRecording with a timeout of 3480000 ms, which is 58 minutes.
     * releaseWakeLock drops it.
     */
    var wakeLock: PowerManager.WakeLock? = null

    val binder = RecorderBinder(this)

    @JvmField
    var title = ""
    var outputFile = ""
    /**
     * The values 128000 bit/s, 44100 Hz and one channel apply when the bind intent lacks the
     * matching extra.
     */
    var bitRate = 128000;
    var samplingRate = 44100;
    var channelCount = 1
    @JvmField
    var timerState: Int = -1

    /**
     * Static, so these values outlive the service instance. recordingState stays -1 until the
     * first start, and updateNotification treats -1 like stopped.
     */
    companion object {
        @JvmField
        var isRecording = false
        @JvmField
        var recordingState: Int = -1
    }

    override fun onBind(intent: Intent): IBinder {
        // The bind intent must carry extras, or the !! throws. A missing numeric extra keeps the
        // field's current value.
        val bundle = intent.extras!!
        outputFile = bundle.getString("krp", "")
        title = bundle.getString("krt", "")
        bitRate = bundle.getInt("krb", bitRate)
        samplingRate = bundle.getInt("krsp", samplingRate)
        channelCount = bundle.getInt("krc", channelCount)
        // The channel and the RecordingNotifier are made once per instance, and notificationHelper
        // stays non-null afterwards.
        if (notificationHelper == null) {
            createNotificationChannel()
        }
        return binder
    }

    /**
     * The screen hands over the take's title and settings before each prepareRecorder: onBind runs
     * once per service, and the screen's values can change after it.
     */
    fun setTake(title: String, bitRate: Int, samplingRate: Int, channelCount: Int) {
        this.title = title
        this.bitRate = bitRate
        this.samplingRate = samplingRate
        this.channelCount = channelCount
    }

    /**
     * When the app's task is swiped away the take is abandoned. The recorder is stopped and
     * released, the unfinished file is deleted, and the notification, service and wake lock are
     * dropped. The second stopRecording finds recorder null and only sets the state to 2.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        stopRecording()
        val file = File(outputFile)
        if (file.exists()) file.delete()
        stopRecording()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
        stopSelf()
        releaseWakeLock()
    }

    /**
     * Same teardown as onTaskRemoved, except that the output file is kept.
     */
    override fun onDestroy() {
        stopRecording()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
        stopSelf()
        releaseWakeLock()
        super.onDestroy()
    }

    /**
     * Before API 26 no channel is needed, and only the RecordingNotifier is created. From API 26
     * the channel has high importance with its sound switched off.
     */
    fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val name: CharSequence = getString(R.string.channel_recording)
            val description = getString(R.string.channel_recording_description)

            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel =
                NotificationChannel("am2v:my_channel_02", name, importance)
            channel.description = description
            // Disable the notification sound
            channel.setSound(null,null)
            nManager.createNotificationChannel(channel)
        }
        notificationHelper = RecordingNotifier(applicationContext)
    }

    /**
     * LocalBroadcastManager keeps the broadcast inside the app's process. prepareRecorder sends 4
     * when the microphone cannot be selected and 5 when the recorder is prepared.
     */
    fun sendCommand(command: Int) {
        val intent = Intent("com.pellania.addmusictovoice.ACTION_REC_COMMAND")
        intent.putExtra("rec_command", command)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * recorder.start runs first, so if it throws, no timer, foreground notification or wake lock
     * is set up and the exception is only logged. After going foreground with id 189279,
     * updateNotification shows the buttons for state 0.
     */
    fun startRecording() {
        try {
            recorder!!.start()
            savedElapsed = 0
            timerState = -1
            timer = RecordingTimer(this)
            timer!!.start()
            recordingState = 0
            startForeground(189279, notificationHelper!!.notificationBuilder.build())
            updateNotification()
            val powerManager = applicationContext.getSystemService(POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AddMusicToVoice:MyWakeLock")
            wakeLock!!.acquire(3480000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * MediaRecorder.pause exists from API 24. On older releases the take is stopped instead and
     * the state becomes 2, because resumeRecording does nothing there. In both cases the timer
     * ends and its elapsed time is saved. If the call throws, the state is unchanged but the
     * notification is still refreshed.
     */
    fun pauseRecording() {
        if (recorder != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    recorder!!.pause()
                    cancelTimer()
                    recordingState = 1
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    recorder!!.stop()
                    cancelTimer()
                    recordingState = 2
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            updateNotification()
        }
    }

    /**
     * Acts only from API 24, matching pauseRecording, and starts a new RecordingTimer. resume is
     * not wrapped in a try, so its exceptions reach the caller.
     */
    fun resumeRecording() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (recorder != null) {
                recorder!!.resume()
                timer = RecordingTimer(this)
                timer!!.start()
                recordingState = 0
            }
            updateNotification()
        }
    }

    fun stopRecording() {
        try {
            if (recorder != null) {
                // If stop() throws, e.g. on a take that stopRecordingAndService already stopped,
                // the catch still releases the recorder.
                recorder!!.stop()
                cancelTimer()
                recorder!!.release()
                recorder = null
            }
            // Set even when recorder is already null, and skipped when stop or release throws.
            recordingState = 2
        } catch (e: Exception) {
            e.printStackTrace()
            recorder?.release()
            recorder = null
        }
    }

    /**
     * Ends the take and leaves the foreground, but does not release the recorder or call stopSelf.
     * The stopRecording calls in onDestroy and onTaskRemoved do the release. If recorder is null,
     * the exception is caught and nothing changes.
     */
    fun stopRecordingAndService() {
        try {
            recorder!!.stop()
            cancelTimer()
            recordingState = 2
            updateNotification()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_REMOVE)
            } else {
                @Suppress("DEPRECATION")
                stopForeground(true)
            }
            releaseWakeLock()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun prepareRecorder() {
        // Any earlier recorder is released first, and the file at outputFile is deleted so that no
        // earlier take remains at that path.
        if (recorder != null) {
            recorder!!.release()
            recorder = null
        }

        if (File(outputFile).exists()) File(outputFile).delete()

        // From API 31 the recorder is built with the context, because the no-argument constructor
        // is deprecated there.
        recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(applicationContext) else MediaRecorder()

        try {
            // If the microphone cannot be chosen, command 4 tells the screen, and the method
            // returns leaving the recorder unconfigured.
            recorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
        } catch (e: Exception) {
            sendCommand(4)
            return
        }

        // MediaRecorder needs this order: source, then output format, then encoder and its
        // settings, then the output file, then prepare. A max duration of 0 turns the length limit
        // off.
        recorder!!.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        recorder!!.setAudioSamplingRate(samplingRate)
        recorder!!.setAudioChannels(channelCount)
        recorder!!.setAudioEncodingBitRate(bitRate)
        recorder!!.setMaxDuration(0)
        recorder!!.setOutputFile(outputFile)
        recorder!!.setOnErrorListener(RecorderErrorListener(this))
        // prepare is not caught, so its failures reach the caller and command 5 is not sent.
        recorder!!.prepare()

        sendCommand(5)
    }

    /**
     * State 0 shows stop and, from API 24, pause. State 1 shows stop and resume. Any other value,
     * including -1 and 2, shows only start. The helper then redraws with the current title and
     * elapsedTime.
     */
    fun updateNotification() {
        notificationHelper!!.notificationView!!.setTextViewText(R.id.notif_player_title, title)
        when (recordingState) {
            0 -> {
                notificationHelper!!.notificationView!!.setViewVisibility(R.id.notif_stop_recording, View.VISIBLE)
                notificationHelper!!.notificationView!!.setViewVisibility(R.id.notif_resume_recording, View.GONE)
                notificationHelper!!.notificationView!!.setViewVisibility(R.id.notif_start_recording, View.GONE)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    notificationHelper!!.notificationView!!.setViewVisibility(R.id.notif_pause_recording, View.VISIBLE)
                } else {
                    notificationHelper!!.notificationView!!.setViewVisibility(R.id.notif_pause_recording, View.GONE)
                }
            }
            1 -> {
                notificationHelper!!.notificationView!!.setViewVisibility(R.id.notif_stop_recording, View.VISIBLE)
                notificationHelper!!.notificationView!!.setViewVisibility(R.id.notif_resume_recording, View.VISIBLE)
                notificationHelper!!.notificationView!!.setViewVisibility(R.id.notif_pause_recording, View.GONE)
                notificationHelper!!.notificationView!!.setViewVisibility(R.id.notif_start_recording, View.GONE)
            }
            else -> {
                notificationHelper!!.notificationView!!.setViewVisibility(R.id.notif_stop_recording, View.GONE)
                notificationHelper!!.notificationView!!.setViewVisibility(R.id.notif_resume_recording, View.GONE)
                notificationHelper!!.notificationView!!.setViewVisibility(R.id.notif_pause_recording, View.GONE)
                notificationHelper!!.notificationView!!.setViewVisibility(R.id.notif_start_recording, View.VISIBLE)
            }
        }
        notificationHelper!!.updateNotification(false, title, elapsedTime)
    }

    /**
     * elapsedTime is saved before the timer is cancelled, so savedElapsed holds the time reached
     * at the pause or stop.
     */
    fun cancelTimer() {
        savedElapsed = elapsedTime
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    /**
     * Only a held lock is released. Once the 58-minute timeout has passed, isHeld is false and the
     * field keeps the old lock.
     */
    fun releaseWakeLock() {
        if (wakeLock != null && wakeLock!!.isHeld) try {
            wakeLock!!.release()
            wakeLock = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
