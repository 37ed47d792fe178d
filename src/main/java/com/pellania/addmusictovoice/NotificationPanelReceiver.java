package com.pellania.addmusictovoice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Receives the buttons of the recording notification and relays their rec_command (start 0,
 * resume 1, pause 2, stop 3) to the recording screen, through the in-app broadcast its
 * ActionReceiver listens on.
 */
public final class NotificationPanelReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent command = new Intent("com.pellania.addmusictovoice.ACTION_REC_COMMAND");
        command.putExtra("rec_command", intent.getIntExtra("rec_command", -1));
        LocalBroadcastManager.getInstance(context).sendBroadcast(command);
    }
}
