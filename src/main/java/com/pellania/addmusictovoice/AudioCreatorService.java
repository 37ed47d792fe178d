/*
 * Runs one audio render per queued intent as a foreground service. onHandleIntent reads the input
 * path, output path and codec options from the "audioParams" list, shows a silent progress
 * notification, holds a partial wake lock and hands the input path and a RenderCallback wrapping
 * this service to the native renderAudio. The static helpers take the service as an argument and
 * forward to its instance methods, for code that holds a service reference. Results go out as
 * local broadcasts with action "afc" and an int under "ap". On success the input file and both
 * notifications are removed. On failure a broadcast carries the output URI string, and when
 * isActive is false an error notification is posted; onTaskRemoved stops the native render and
 * does the same file, notification and wake-lock cleanup.
 */
package com.pellania.addmusictovoice;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.render.RenderCallback;

import b.t.y;

import java.io.File;
import java.util.ArrayList;

public class AudioCreatorService extends IntentService {

    /**
     * Reset to false before each render and read afterwards to choose between the success cleanup
     * and the failure path.
     */
    public boolean conversionSucceeded = false;
    public int progress = 0;
    /**
     * Both stay null until createNotification runs, which is why updateProgressNotification builds
     * them on demand.
     */
    public NotificationCompat.Builder notificationBuilder = null;
    public NotificationManager notificationManager = null;
    public PowerManager.WakeLock wakeLock = null;
    public String inputPath = "",
            outputPath = "",
            codecOptions = "";
    /**
     * Read only on failure, where its string form, or null when unset, goes into the "cau" extra.
     */
    public Uri outputUri = null;
    /**
     * Static, so the values are shared by every instance; isActive being false is what makes a
     * failed render post the error notification.
     */
    public static boolean isActive = true, isRendering = false;

    public AudioCreatorService() {
        // The name is given to the IntentService worker thread that runs onHandleIntent.
        super("AudioConverter");
    }

    public static void sendStatus(AudioCreatorService service, int status) {
        service.broadcastStatus(status);
    }

    /**
     * Example: percent 42 sets the text to the rendering string followed by "42%" and the bar to
     * 42 of 100; the title becomes outputPath.
     */
    public static void updateProgressNotification(AudioCreatorService service, int percent) {
        if (service.notificationBuilder == null) {
            service.createNotification();
        }
        service.notificationBuilder.setContentTitle(service.outputPath);
        service.notificationBuilder.setContentText(service.getResources().getString(R.string.rendering) + percent + "%");
        service.notificationBuilder.setProgress(100, percent, false);
        // Id 198234 is the same id passed to startForeground, so this updates the ongoing
        // notification in place instead of adding a second one.
        service.notificationManager.notify(198234, service.notificationBuilder.build());
    }

    public static void sendCanceled(AudioCreatorService service) {
        service.broadcastCanceled();
    }

    public final void createNotification()
    {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ifn", 1);
        notificationIntent.putExtras(bundle);
        // Request code 0 and FLAG_UPDATE_CURRENT mean the later failure PendingIntent for
        // MainActivity replaces this one's extras ("ifn" 1 becomes 2).
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Notification channels exist only from Android O; on older versions NotificationCompat
        // ignores the channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager channelManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String id = "my_channel_01";
            CharSequence name = getString(R.string.rendering_channel_name); //user visible
            String description = getString(R.string.rendering_channel_description);; //user visible
            // Low importance plus a null sound keep the frequent progress updates silent.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(description);
            channel.setSound(null,null);
            if (channelManager != null) {
                channelManager.createNotificationChannel(channel);
            }
        }
        notificationBuilder = new NotificationCompat.Builder(this, "my_channel_01")
                .setSmallIcon(R.drawable.ic_stat_converting_24dp)
                .setContentIntent(pendingIntent)
                .setContentTitle("")
                .setContentText(getResources().getString(R.string.rendering)+"0%")
                .setProgress(100,0, false)
                ;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        createNotification();
        // The service is made foreground before the long render begins, with the 0% notification
        // just built.
        startForeground(198234, notificationBuilder.build());

        // The extra must be a list with at least three entries in this order; a missing extra or a
        // shorter list throws here.
        ArrayList<String> options = intent.getStringArrayListExtra("audioParams");
        inputPath = options.get(0);
        outputPath = options.get(1);
        codecOptions = options.get(2);

        conversionSucceeded = false;
        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
        if (powerManager != null) {
            // A partial wake lock keeps the CPU running with the screen off; the 7,200,000 ms
            // timeout frees it even if the release below is never reached.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AddMusicToVoice:MyWakeLock");
            wakeLock.acquire(120 * 60 * 1000L /*120 minutes*/);
        }

        progress = -1;
        JNI jni = new JNI();
        conversionSucceeded = jni.renderAudio(inputPath, new RenderCallback(this));

        // Rendering state and wake lock are cleared before branching, so both the success and
        // failure paths run with them released.
        MainActivity.setRenderingState(getApplicationContext(), false);
        releaseWakeLock();

        // On success the input file is deleted and both ids are cancelled: 198234 is the progress
        // notification, 198235 the error notification posted below.
        if( conversionSucceeded == true) {
            File file = new File(inputPath);
            if( file.exists() ) {
                file.delete();
            }
            NotificationManager nmgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (nmgr != null) {
                nmgr.cancel(198235);
                nmgr.cancel(198234);
            }
            broadcastStatus(-3000);
        }
        else {
            // Failure broadcast: "ap" is -1000 and "cau" holds the output URI string or null.
            Intent localIntent = new Intent("afc");
            Bundle bundle = new Bundle();
            String outstr = null;
            if (outputUri != null) outstr = outputUri.toString();
            bundle.putInt("ap", -1000);
            bundle.putString("cau", outstr);
            localIntent.putExtras(bundle);
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        }

        // The error notification reuses the builder, retargets its tap to MainActivity with "ifn"
        // 2, drops the progress bar with setProgress(0,0,false) and is auto-cancelled on tap.
        if( isActive == false && conversionSucceeded == false)
        {
            // generar la notificación
            if( notificationBuilder == null) createNotification();

            y.b(this,"ifn", 2);

            // Va a iniciar el MainActivity
            Intent actionIntent = new Intent(this, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("ifn", 2);
            actionIntent.putExtras(bundle);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Construir la notificación de finalización
            Notification notification = notificationBuilder
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setContentTitle(getResources().getString(R.string.sorry))
                    .setContentText(getResources().getString(R.string.something_went_wrong))
                    .setProgress(0,0,false)
                    .build();
            // Posted under 198235 rather than the foreground id, so stopForeground(true) below
            // removes the progress notification but leaves this one.
            notificationManager.notify(198235, notification);
        }

        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Called on the main thread, possibly while the worker thread is still inside renderAudio;
        // stopItJni(true) is the stop request to the native side.
        JNI.stopItJni(true);
        MainActivity.setRenderingState(getApplicationContext(), false);
        stopForeground(true);

        File file = new File(inputPath);
        if( file.exists() ) {
            file.delete();
        }
        NotificationManager nmgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nmgr != null) {
            nmgr.cancel(198235);
            nmgr.cancel(198234);
        }
        releaseWakeLock();
    }

    /**
     * Sends "ap" -2000 with no "cau" extra.
     */
    public final void broadcastCanceled() {
        Intent localIntent = new Intent("afc");
        Bundle bundle = new Bundle();
        bundle.putInt("ap", -2000);
        localIntent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }

    /**
     * Sends any status value under "ap"; the success path uses -3000.
     */
    public final void broadcastStatus(int status) {
        Intent localIntent = new Intent("afc");
        Bundle bundle = new Bundle();
        bundle.putInt("ap", status);
        localIntent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }

    public final void releaseWakeLock(){
        // The isHeld check keeps a second call (onHandleIntent then onTaskRemoved) or a lock
        // already freed by its timeout from being released again; the field is nulled only after a
        // successful release, and exceptions are printed and swallowed.
        if( wakeLock != null && wakeLock.isHeld()){
            try {
                wakeLock.release();
                wakeLock = null;
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
