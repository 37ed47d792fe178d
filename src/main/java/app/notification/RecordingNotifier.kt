package app.notification

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews

import com.google.android.gms.ads.internal.zzf
import com.google.android.gms.internal.ads.a7_2
import com.google.android.gms.internal.ads.l7_2
import com.google.android.gms.internal.ads.zzcaj
import com.google.android.gms.internal.ads.zzdrb
import com.google.android.gms.internal.ads.zzdrf
import com.google.android.gms.internal.ads.zzdrl
import com.google.android.gms.internal.ads.zzdrm
import com.google.android.gms.internal.ads.zzdrp
import com.google.android.gms.internal.ads.zzdrq
import com.google.android.gms.internal.ads.zzeht
import com.google.android.gms.internal.ads.zzehy
import com.google.android.gms.internal.ads.zzezn
import com.google.android.gms.internal.ads.zzezz
import com.google.android.gms.internal.play_billing.zzfz
import com.pellania.addmusictovoice.MainActivity
import com.pellania.addmusictovoice.NotificationPanelReceiver
import com.pellania.addmusictovoice.R

import util.D

/**
 * Every field is untyped and each constructor stores different kinds of objects in it. Each method
 * casts the fields back to what one constructor put there, so calling it on an instance built
 * another way throws ClassCastException.
 */
class RecordingNotifier : zzdrb, zzf {

    @JvmField
    var context: Any? = null
    @JvmField
    var builderConverting: Any? = null
    @JvmField
    var builderRecording: Any? = null
    @JvmField
    var notificationManager: Any? = null
    @JvmField
    var remoteViews: Any? = null

    constructor()

    /**
     * zza and zzb read these back: context as Long, notificationManager as l7_2, builderRecording
     * as a7_2 and builderConverting as String.
     */
    constructor(info: a7_2, entry: l7_2, value: Long, label: String) {
        remoteViews = this
        builderRecording = info
        notificationManager = entry
        context = value
        builderConverting = label
    }

    /**
     * Only zza(View) uses these fields, and it needs every one of them set as typed here.
     */
    constructor(creator: zzeht, future: zzcaj, transaction: zzezz, adConfig: zzezn, adapter: zzehy) {
        remoteViews = creator
        context = future
        builderConverting = transaction
        builderRecording = adConfig
        notificationManager = adapter
    }

    constructor(context: Any?, builderConverting: Any?, builderRecording: Any?, notificationManager: Any?, remoteViews: Any?) {
        this.context = context
        this.builderConverting = builderConverting
        this.builderRecording = builderRecording
        this.notificationManager = notificationManager
        this.remoteViews = remoteViews
    }

    constructor(navController: NavController) {
        val context = navController.context
        this.context = context
        // An Activity relaunches its own class. Otherwise the package launch intent is used, or an
        // empty Intent if the package has none.
        val intent = if (context is Activity) {
            Intent(context, context.javaClass)
        } else {
            context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()
        }
        // With NEW_TASK and CLEAR_TASK, the deep link starts a fresh task in place of any existing
        // back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        builderConverting = intent
        notificationManager = ArrayList<DeepLinkDestination>()
        builderRecording = navController.graph
    }

    constructor(set: LinkedHashSet<Any?>?, otherSet: LinkedHashSet<Any?>?) {
        // The sets are copied, so later changes to the caller's sets do not show here. A null or
        // empty set gives a new empty set.
        context = if (set != null && !set.isEmpty()) {
            LinkedHashSet<Any?>(set)
        } else {
            LinkedHashSet<Any?>()
        }
        builderConverting = if (otherSet != null && !otherSet.isEmpty()) {
            LinkedHashSet<Any?>(otherSet)
        } else {
            LinkedHashSet<Any?>()
        }
    }

    constructor(context: Context) {
        this.context = context

        val mainInt = Intent(context, MainActivity::class.java)
        // FLAG_IMMUTABLE is only added from API 23. With FLAG_UPDATE_CURRENT, a pending intent
        // with the same request code keeps its token but gets the new extras.
        val flags = if (Build.VERSION.SDK_INT >= 23) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val pendingIntent = PendingIntent.getActivity(context, 0, mainInt, flags)

        // Both builders use the same channel and the same content intent. They differ only in the
        // small icon, which updateNotification switches between.
        val converting = g0.s_2(context, "am2v:my_channel_02")
        converting.t.icon = R.drawable.ic_stat_converting_24dp
        converting.g = pendingIntent
        converting.r = 1
        converting.c(2)
        builderConverting = converting

        val recording = g0.s_2(context, "am2v:my_channel_02")
        recording.t.icon = R.drawable.ic_stat_recording_24dp
        recording.g = pendingIntent
        recording.r = 1
        recording.c(2)
        builderRecording = recording

        notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // assign the custom view to notification builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val views = RemoteViews(context.packageName, R.layout.remote_view_player)
            remoteViews = views
            // The pause button is shown only from API N (24) up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                views.setViewVisibility(R.id.notif_pause_recording, View.VISIBLE)
            } else {
                views.setViewVisibility(R.id.notif_pause_recording, View.GONE)
            }
            // One RemoteViews object is shared by both builders, so text set on it appears
            // whichever builder builds the notification.
            setClickIntents(views)
            converting.p = views
            recording.p = views
        } else {
            // using smaller layout
            val views = RemoteViews(context.packageName,
                    R.layout.remote_view_player_small)
            // Below Lollipop the small layout goes straight into the notification's contentView.
            remoteViews = views
            setClickIntents(views)
            converting.t.contentView = views
            recording.t.contentView = views
        }
    }

    @Synchronized
    fun release() {
    }

    fun createTaskStackBuilder(): g0.n0_2 {
        // The deep link needs a graph and at least one destination; each missing piece throws
        // IllegalStateException.
        if (builderRecording as NavGraph? == null) {
            throw IllegalStateException("You must call setGraph() before constructing the deep link")
        }
        @Suppress("UNCHECKED_CAST")
        val destinations = notificationManager as List<DeepLinkDestination>
        if (destinations.isEmpty()) {
            throw IllegalStateException("You must call setDestination() or addDestination() before constructing the deep link")
        }
        val deepLinkIds = ArrayList<Int>()
        val allArguments = ArrayList<Bundle?>()
        var previousDestination: NavDestination? = null
        for (destination in destinations) {
            val destId = destination.destinationId
            val node = findDestination(destId)
            if (node == null) {
                val dest = e7.e_2.d(destId, context as Context)
                throw IllegalArgumentException("Navigation destination $dest cannot be found in the navigation graph ${builderRecording as NavGraph?}")
            }
            // A destination adds its whole id chain relative to the previous node. Its arguments
            // are added once per id, so both lists always stay the same length.
            for (id in node.buildDeepLinkIds(previousDestination)) {
                deepLinkIds.add(id)
                allArguments.add(destination.arguments)
            }
            previousDestination = node
        }
        val intent = builderConverting as Intent
        // These extra keys are what the navigation controller reads when it handles the deep link.
        intent.putExtra("android-support-nav:controller:deepLinkIds", deepLinkIds.toIntArray())
        intent.putParcelableArrayListExtra("android-support-nav:controller:deepLinkArgs", allArguments)
        val taskStackBuilder = g0.n0_2(context as Context)
        // The copy goes on the stack, and the stored intent is attached to every entry as the
        // deep-link intent.
        val nextIntent = Intent(intent)
        var component = nextIntent.component
        if (component == null) {
            // If the intent names no component, one is resolved through the package manager. If
            // none resolves, no parent activities are added.
            component = nextIntent.resolveActivity((taskStackBuilder.e as Context).packageManager)
        }
        if (component != null) {
            taskStackBuilder.a(component)
        }
        @Suppress("UNCHECKED_CAST")
        val intents = taskStackBuilder.d as ArrayList<Intent?>
        intents.add(nextIntent)
        for (index in 0 until intents.size) {
            intents[index]?.putExtra("android-support-nav:controller:deepLinkIntent", intent)
        }
        return taskStackBuilder
    }

    // breadth-first search of the graph for the destination with the given id
    fun findDestination(destId: Int): NavDestination? {
        val queue = ArrayDeque<NavDestination>()
        // The root graph is checked first, so its own id matches. A null graph throws
        // NullPointerException.
        queue.addLast((builderRecording as NavGraph?)!!)
        while (!queue.isEmpty()) {
            val destination = queue.removeFirst()
            if (destination.id == destId) {
                return destination
            }
            if (destination is NavGraph) {
                for (child in destination) {
                    queue.addLast(child)
                }
            }
        }
        return null
    }

    fun send(event: k5.a_2?) {
        val callback = com.applovin.exoplayer2.m.p_2(3)
        val transportInternal = remoteViews as n5.o_2?
        val request = RecordingNotifier()
        val transportContext = context as n5.i_2?
                ?: throw NullPointerException("Null transportContext")
        request.context = transportContext
        request.builderRecording = event
        val transportName = builderConverting as String?
                ?: throw NullPointerException("Null transportName")
        request.builderConverting = transportName
        val transformer = notificationManager as k5.d_2?
                ?: throw NullPointerException("Null transformer")
        request.notificationManager = transformer
        val encoding = builderRecording as k5.b_2?
                ?: throw NullPointerException("Null encoding")
        request.remoteViews = encoding
        if ("".isNotEmpty()) {
            throw IllegalStateException("Missing required properties:" + "")
        }
        val requestContext = request.context as n5.i_2?
        val requestName = request.builderConverting as String?
        val requestEvent = request.builderRecording as k5.a_2?
        val requestTransformer = request.notificationManager as k5.d_2?
        val requestEncoding = request.remoteViews as k5.b_2?
        val runtime = transportInternal as n5.p_2
        requestEvent!!
        // The priority is always DEFAULT, whatever priority the incoming context had.
        val priority = k5.c_2.DEFAULT
        requestContext!!
        val contextBuilder = n5.i_2.a()
        contextBuilder.A(requestContext.a)
        contextBuilder.B(priority)
        contextBuilder.e = requestContext.b
        val prioritizedContext = contextBuilder.n()
        // event with the clocks' current times and the encoded payload
        val eventBuilder = androidx.appcompat.widget.w_2(3)
        eventBuilder.f = HashMap<Any?, Any?>()
        // Two separate clock readings are stored with the event.
        eventBuilder.d = (runtime.a as v5.b_2).a()
        eventBuilder.e = (runtime.b as v5.b_2).a()
        eventBuilder.m(requestName)
        requestTransformer as c5.h_2
        val bytes = (requestEvent.a as zzfz).zzc()
        eventBuilder.k(n5.l_2(requestEncoding, bytes))
        eventBuilder.b = null
        val eventInternal = eventBuilder.f()
        val scheduler = runtime.c as r5.a_2
        // Sending happens on the scheduler's executor, not on the calling thread.
        scheduler.b.execute(com.applovin.exoplayer2.h.f0_2(scheduler, prioritizedContext, callback, eventInternal, 3))
    }

    /**
     * Each button needs its own request code (1–4). The intents differ only in extras, which
     * intent matching ignores. With one shared code, all four buttons would share a single pending
     * intent, and FLAG_UPDATE_CURRENT would leave them all with the last rec_command.
     */
    fun setClickIntents(remoteViews: RemoteViews) {
        val context = this.context as Context
        val intentPlay = Intent(context, NotificationPanelReceiver::class.java)
        intentPlay.action = "com.example.recorder.ACTION_REC_COMMAND"
        // rec_command values: start 0, resume 1, pause 2, stop 3.
        intentPlay.putExtra("rec_command", 0)
        val flagsPlay = if (Build.VERSION.SDK_INT >= 23) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val piPlay = PendingIntent.getBroadcast(context, 1, intentPlay, flagsPlay)
        remoteViews.setOnClickPendingIntent(R.id.notif_start_recording, piPlay)

        val intentPause = Intent(context, NotificationPanelReceiver::class.java)
        intentPause.action = "com.example.recorder.ACTION_REC_COMMAND"
        intentPause.putExtra("rec_command", 2)
        val flagsPause = if (Build.VERSION.SDK_INT >= 23) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val piPause = PendingIntent.getBroadcast(context, 2, intentPause, flagsPause)
        remoteViews.setOnClickPendingIntent(R.id.notif_pause_recording, piPause)

        val intentResume = Intent(context, NotificationPanelReceiver::class.java)
        intentResume.action = "com.example.recorder.ACTION_REC_COMMAND"
        intentResume.putExtra("rec_command", 1)
        val flagsResume = if (Build.VERSION.SDK_INT >= 23) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val piResume = PendingIntent.getBroadcast(context, 3, intentResume, flagsResume)
        remoteViews.setOnClickPendingIntent(R.id.notif_resume_recording, piResume)

        val intentStop = Intent(context, NotificationPanelReceiver::class.java)
        intentStop.action = "com.example.recorder.ACTION_REC_COMMAND"
        intentStop.putExtra("rec_command", 3)
        val flagsStop = if (Build.VERSION.SDK_INT >= 23) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val piStop = PendingIntent.getBroadcast(context, 4, intentStop, flagsStop)
        remoteViews.setOnClickPendingIntent(R.id.notif_stop_recording, piStop)
    }

    fun updateNotification(isRecording: Boolean, title: String, duration: Long) {
        (remoteViews as RemoteViews).setTextViewText(R.id.notif_player_title, title)
        (remoteViews as RemoteViews).setTextViewText(R.id.notif_player_duration, D.milisToMinString(duration))
        // Milliseconds become whole seconds. For example, 3500 gives 3, which is odd, so the
        // recording icon shows; 4200 gives 4, so the converting icon shows.
        val sec = (duration / 1000).toInt()
        // while recording, the icon alternates every second
        val notification = if (isRecording) {
            if (sec % 2 != 0) {
                (builderRecording as g0.s_2).a()
            } else {
                (builderConverting as g0.s_2).a()
            }
        } else {
            (builderConverting as g0.s_2).a()
        }
        // The fixed id makes each call replace the same notification. A failure is printed and not
        // rethrown.
        try {
            (notificationManager as NotificationManager).notify(189279, notification)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Throws on the first destination that the graph does not contain.
     */
    fun verifyAllDestinations() {
        @Suppress("UNCHECKED_CAST")
        for (destination in notificationManager as List<DeepLinkDestination>) {
            val destId = destination.destinationId
            if (findDestination(destId) == null) {
                val dest = e7.e_2.d(destId, context as Context)
                throw IllegalArgumentException("Navigation destination $dest cannot be found in the navigation graph ${builderRecording as NavGraph?}")
            }
        }
    }

    override fun zza(): zzdrl {
        val longValue = context as Long
        val entry = notificationManager as l7_2
        return zzdrm.zza(longValue, entry.a, zzdrf.zzc(entry.b), builderRecording as a7_2, builderConverting as String)
    }

    override fun zzb_3() {
    }

    override fun zzc() {
    }

    override fun zzb(): zzdrp {
        val longValue = context as Long
        val entry = notificationManager as l7_2
        return zzdrq.zza(longValue, entry.a, zzdrf.zzc(entry.b), builderRecording as a7_2, builderConverting as String)
    }

    /**
     * Every field must hold the type set by the five-argument typed constructor.
     */
    override fun zza(view: View) {
        (context as zzcaj).zzd((remoteViews as zzeht).d.zza(builderConverting as zzezz, builderRecording as zzezn, view, notificationManager as zzehy))
    }
}
