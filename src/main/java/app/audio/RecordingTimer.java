/*
 * Uses a CountDownTimer as a stopwatch for RecorderService. It ticks every 100 ms over a very long
 * span and adds the time run so far to savedElapsed to give elapsedTime. The notification is
 * refreshed only when the whole-second count changes, and its first argument is the inverse of
 * RecorderService.isRecording.
 */
package app.audio;

import android.os.CountDownTimer;

import app.notification.RecordingNotifier;
import com.pellania.addmusictovoice.RecorderService;

public final class RecordingTimer extends CountDownTimer {
    public final RecorderService service;

    public RecordingTimer(RecorderService recorderService) {
        // 10,000,000 ms is roughly 2.8 hours; after that the ticks stop and onFinish does nothing.
        super(10000000L, 100L);
        this.service = recorderService;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        RecorderService recorderService = this.service;
        recorderService.elapsedTime = recorderService.savedElapsed + (10000000 - millisUntilFinished);
        // Example: savedElapsed 3,000 plus 2,450 ms run gives elapsedTime 5,450, and 5,450 / 1000
        // truncates to 5 seconds.
        int seconds = (int) (recorderService.elapsedTime / 1000.0F);
        // Only refresh the notification when the whole-second value changes.
        if (seconds != recorderService.timerState) {
            recorderService.timerState = seconds;
            RecordingNotifier recordingNotifier = recorderService.notificationHelper;
            String title = recorderService.title;
            long elapsed = recorderService.elapsedTime;
            recordingNotifier.updateNotification(!RecorderService.isRecording, title, elapsed);
        }
    }
}
