/*
 * Reports a MediaRecorder error to the user and then tells the service to react. It shows a long
 * toast near the top of the screen, sends command 4 to RecorderService and refreshes the service's
 * notification. The what and extra codes are ignored.
 */
package app.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.widget.Toast;

import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.RecorderService;

public final class RecorderErrorListener implements MediaRecorder.OnErrorListener {
    public final RecorderService service;

    public RecorderErrorListener(RecorderService recorderService) {
        this.service = recorderService;
    }

    @Override
    public final void onError(MediaRecorder mediaRecorder, int what, int extra) {
        RecorderService service = this.service;
        Context applicationContext = service.getApplicationContext();
        Toast toast = Toast.makeText(applicationContext, applicationContext.getString(R.string.error_recording), 1);
        // Gravity 48 is Gravity.TOP, and the dp64 y offset pushes the toast down from the top
        // edge.
        toast.setGravity(48, 0, applicationContext.getResources().getDimensionPixelOffset(R.dimen.dp64));
        toast.show();
        service.sendCommand(4);
        service.updateNotification();
    }
}
