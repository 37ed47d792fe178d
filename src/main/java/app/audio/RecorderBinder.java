/*
 * Binder that carries the RecorderService instance, so a bound client can reach the service
 * directly through its field.
 */
package app.audio;

import android.os.Binder;

import com.pellania.addmusictovoice.RecorderService;

public final class RecorderBinder extends Binder {
    public final RecorderService service;

    public RecorderBinder(RecorderService recorderService) {
        this.service = recorderService;
    }
}
