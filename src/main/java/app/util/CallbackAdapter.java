/*
 * Routes native audio-task callbacks and playback offset updates to one of several targets, chosen
 * by kind. With kind 0 it drives an AudioCreatorWorker render: it reports progress, waits while
 * renderPaused is set, deletes the output on failure, and on completion saves the file to the
 * media store, records result keys and may post a notification. Any other kind in onDone marks a
 * finished buffer fill on an AudioSource under its lock. onOffsetChanged moves a
 * PlaybackController for kind 0, and otherwise updates a RecordStudioFragment's timer and
 * auto-scroll. Static flags on AudioCreatorWorker and RecorderService act as shared state read
 * here.
 */
package app.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.pellania.addmusictovoice.AudioCreatorWorker;
import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.RecorderService;
import com.pellania.addmusictovoice.fragments.CreatingAudioFragment;
import com.pellania.addmusictovoice.fragments.RecordStudioFragment;

import java.io.File;

import app.audio.PlaybackController;
import app.audio.NativeTaskListener;
import app.audio.WorkProgressCoroutineKt;
import app.audio2.AudioSource;
import app.music.MediaFileReader;
import app.work.progress.DialogUtils;
import databinding.RecordStudioFragmentBinding;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import storage.FileStorage;

/**
 * Adapter behind several listeners. Each method casts target to the type it needs, so a caller
 * must pair kind with a matching target or the cast throws ClassCastException.
 */
public final class CallbackAdapter implements NativeTaskListener
{
    // Selects which of the callback behaviours below this instance performs
    public int kind;
    /**
     * Receiver of the callbacks. Its required runtime type depends on both kind and the method
     * called: kind 0 needs an AudioCreatorWorker for onFailed but a PlaybackController for
     * onOffsetChanged.
     */
    public Object target;

    /**
     * Arguments come as target then kind, and nothing checks that the two match.
     */
    public CallbackAdapter(Object target, int optKind)
    {
        kind = optKind;
        this.target = target;
    }

    /**
     * Kinds other than 0 ignore cancellation.
     */
    @Override public void onCancelled() {
        switch (kind) {
            case 0:
                // The render was cancelled. Static flag shared by every worker; once set, onDone
                // skips the stored result keys and the completion notification.
                AudioCreatorWorker.renderCancelled = true;
                break;
        }
    }

    @Override public void onFailed() {
        switch (kind) {
            case 0:
                AudioCreatorWorker worker = (AudioCreatorWorker) target;
                // Delete the created file if it exists
                File file = new File(worker.dstAudioPath);
                if (file.exists())
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();

                // The progress update is launched as a coroutine on the main dispatcher, so
                // onFailed returns before setWorkProgress runs.
                DialogUtils.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), null, (scope, continuation) -> WorkProgressCoroutineKt.setWorkProgress(worker, 1, 0, continuation), 3);
                break;
        }
    }

    @Override public void onProgress(int db) {
        switch (kind) {
            case 0:
                // Progress is db / 10 with integer division, so 457 reports 45. While the cancel
                // dialog is up (renderPaused), the rendering thread then blocks in 50 ms steps. An
                // interrupt is only printed and the wait continues.
                AudioCreatorWorker.updateProgress((AudioCreatorWorker) target, db / 10);
                while (AudioCreatorWorker.renderPaused) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override public void onDone(String result) {
        switch (kind) {
            case 0:

                // result is the path of the rendered file, which is published under the Music
                // directory in an "Add Music to Voice" subfolder.
                File file = new File(result);
                String relativePath = Environment.DIRECTORY_MUSIC + "/Add Music to Voice/";

                AudioCreatorWorker worker = (AudioCreatorWorker) target;
                Context context = worker.getApplicationContext();
                String applicationName = "Add Music to Voice";

                // The save happens before progress is set to 100. The returned URI may be null and
                // is still handed on below.
                Uri currentVideoUri = FileStorage.saveToMediaStore(context, file, relativePath, applicationName, worker.audioTitle, worker.mime);

                AudioCreatorWorker.updateProgress(worker, 100);
                // Refreshes MediaFileReader after the save so that it can pick up the new entry.
                MediaFileReader.refresh(worker.getApplicationContext());

                // The result keys are stored only when the render was not cancelled. A null URI is
                // stored as null.
                if (!AudioCreatorWorker.renderCancelled) {
                    DialogUtils.recordInt(worker.getApplicationContext(), 2, "ifn");
                    DialogUtils.recordString(worker.getApplicationContext(), "cau", currentVideoUri != null ? currentVideoUri.toString() : null);
                    DialogUtils.recordString(worker.getApplicationContext(), "cat", worker.audioTitle);

                    // The notification is posted only when CreatingAudioFragment is not resumed.
                    boolean isInForeground = CreatingAudioFragment.isResumed;
                    if (!isInForeground) {
                        // Create a Notification to inform the user
                        if (worker.notificationBuilder == null)
                            worker.buildNotification();

                        // Create an Intent to be performed when the user taps on the notification
                        Intent intent = new Intent(worker.getApplicationContext(), MainActivity.class);
                        Bundle bundle = new Bundle();
                        // Repeats the ifn value recorded above as an intent extra for
                        // MainActivity.
                        bundle.putInt("ifn", 2);
                        intent.putExtras(bundle);

                        // FLAG_IMMUTABLE exists only from API 23, so older versions get
                        // FLAG_UPDATE_CURRENT alone. That flag replaces the extras of an existing
                        // matching PendingIntent with request code 0.
                        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
                        PendingIntent pendingIntent = PendingIntent.getActivity(worker.getApplicationContext(), 0, intent, flags);
                        worker.notificationBuilder.setContentIntent(pendingIntent);
                        worker.notificationBuilder.setAutoCancel(true);
                        worker.notificationBuilder.setContentTitle(worker.getApplicationContext().getResources().getString(R.string.completed));
                        worker.notificationBuilder.setContentText(worker.getApplicationContext().getResources().getString(R.string.successfully_completed));

                        // Remove the progress bar
                        worker.notificationBuilder.setProgress(0, 0, false);

                        // Finally, show the Notification
                        android.app.Notification notification = worker.notificationBuilder.build();
                        // The notification id is fixed, so a later completion replaces this
                        // notification rather than adding a second one.
                        worker.notificationManager.notify(198865, notification);
                    }
                }

                // This is set even after a cancel and even when the URI is null.
                MainActivity.pendingUri = currentVideoUri;
                break;
            default:
                final AudioSource source = (AudioSource) target;
                // Converts bytes to frames assuming 2 bytes per sample. For example, 8192 bytes in
                // stereo give 8192 / 4 = 2048 frames.
                final int generated = source.bufferedBytes / (source.channelCount * 2);
                // The active buffer's end frame and the cleared pending flag are written together
                // under the lock, so code that holds the same lock sees both changes or neither.
                synchronized (source.lock) {
                    if (source.activeBuffer == source.primaryBuffer) {
                        source.primaryEndFrame = source.startFrame + generated;
                    } else {
                        source.secondaryEndFrame = source.startFrame + generated;
                    }
                    source.pending = false;
                }
        }
    }

    /**
     * delta acts as a time position. Kind 0 stores it as the controller position, then refreshes
     * before notifying.
     */
    public void onOffsetChanged(float delta) {
        switch (kind) {
            case 0:
                PlaybackController controller = (PlaybackController) target;
                controller.position = delta;
                controller.refresh();
                controller.notifyChanged();
                break;

            default:
                // The timer shows the time since the take started, and it is updated only while
                // recordingState is 0.
                if (RecorderService.recordingState == 0) {
                    RecordStudioFragment fragment = (RecordStudioFragment) target;
                    fragment.updateTimer(delta - fragment.takeStartTime);
                }

                RecordStudioFragment fragment = (RecordStudioFragment) target;
                // Auto-scroll follows playback only while no touch is in progress.
                if (fragment.isPlaying && fragment.autoScrollEnabled && !fragment.isUserTouching) {
                    float elapsedSeconds = delta - fragment.scrollStartTime;
                    float pixelsPerSecond = fragment.pixelsPerSecond;

                    // Converts elapsed time to a pixel offset. For example, 2.5 s at 40 px/s gives
                    // 100, so with scrollStartY 300 the target is 400.
                    int currentPlayerTopOnScreen = (int) (elapsedSeconds * pixelsPerSecond);
                    int new_currentPlayerTopOnScreen = fragment.scrollStartY + currentPlayerTopOnScreen;
                    // Skips a target equal to the last one and any offset that is not positive, so
                    // no scroll happens until playback moves past its start.
                    if (new_currentPlayerTopOnScreen != fragment.lastScrollY && currentPlayerTopOnScreen > 0) {
                        fragment.lastScrollY = new_currentPlayerTopOnScreen;
                        RecordStudioFragmentBinding fragmentBinding = fragment.binding;
                        // canScrollVertically receives the positive offset, so this checks that
                        // the view can still scroll downward.
                        if (fragmentBinding.scrollView.canScrollVertically(currentPlayerTopOnScreen)) {
                            RecordStudioFragmentBinding fragmentBinding2 = fragment.binding;
                            fragmentBinding2.scrollView.scrollTo(0, new_currentPlayerTopOnScreen);
                        }
                    }
                }

                break;
        }
    }
}
