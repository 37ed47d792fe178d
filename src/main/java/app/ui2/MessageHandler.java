/*
 * One Handler class serves several owners, and kind chooses which. Kind 0 relays dialog button
 * clicks and dismissals, 2 drains a LocalBroadcaster's pending broadcasts, 3 throttles remote
 * refreshes for a TncSession, and any kind outside 0 to 3 passes buffer requests to target.a.
 * target is cast per kind, so the kind given to the constructor must match the target's type.
 */
package app.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.google.android.gms.internal.ads.so;
import com.google.android.gms.internal.ads.to;
import com.google.android.gms.internal.ads.zzrd;

import app.work.progress.BroadcastRecord;
import tnc.TncSession;
import tnc.TncConfig;
import tnc.TncRegistry;
import logging.TncLogger;
import broadcast.ReceiverRecord;
import broadcast.LocalBroadcaster;
import common.Stubs;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;

public final class MessageHandler extends Handler {
    public final int kind;
    public final Object target;

    /**
     * The handler runs on looper's thread, so every handleMessage branch executes there.
     */
    public MessageHandler(Object target, Looper looper, int kind) {
        super(looper);
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 0 holds the dialog through a WeakReference, so a pending message does not keep a closed
     * dialog alive. A click delivered after collection passes null as the dialog.
     */
    public MessageHandler(DialogInterface dialogInterface) {
        this.kind = 0;
        this.target = new WeakReference(dialogInterface);
    }

    /**
     * what 0 queues a plain buffer and what 1 a buffer with CryptoInfo, each using fields of the
     * so request in obj. what 2 calls zze on target.e, and any other what is reported as an
     * IllegalStateException carrying that number. RuntimeExceptions go to zzrd.zza with target.d
     * instead of leaving the handler.
     */
    private final void queueBuffer(Message message) {
        so request;
        to bufferQueue = (to) this.target;
        ArrayDeque pool = to.g;
        int what = message.what;
        if (what == 0) {
            request = (so) message.obj;
            int bufferIndex = request.a;
            int size = request.b;
            long presentationTimeUs = request.d;
            int flags = request.e;
            try {
                bufferQueue.a.queueInputBuffer(bufferIndex, 0, size, presentationTimeUs, flags);
            } catch (RuntimeException e) {
                zzrd.zza(bufferQueue.d, null, e);
            }
        } else if (what != 1) {
            request = null;
            if (what != 2) {
                zzrd.zza(bufferQueue.d, null, new IllegalStateException(String.valueOf(message.what)));
            } else {
                bufferQueue.e.zze();
            }
        } else {
            request = (so) message.obj;
            int bufferIndex = request.a;
            MediaCodec.CryptoInfo cryptoInfo = request.c;
            long presentationTimeUs = request.d;
            int flags = request.e;
            try {
                // The secure queue call runs under the shared to.h lock.
                synchronized (to.h) {
                    bufferQueue.a.queueSecureInputBuffer(bufferIndex, 0, cryptoInfo, presentationTimeUs, flags);
                }
            } catch (RuntimeException e) {
                zzrd.zza(bufferQueue.d, null, e);
            }
        }
        // Only what 0 and 1 carry a request. It goes back to the shared pool under the pool's lock
        // after use, even when queuing failed.
        if (request != null) {
            synchronized (pool) {
                pool.add(request);
            }
        }
    }

    @Override
    public final void handleMessage(Message message) {
        switch (this.kind) {
            case 0:
                // what -1, -2 and -3 are DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and
                // BUTTON_NEUTRAL, with a click listener in obj. what 1 carries the dialog to
                // dismiss, and other values are ignored.
                int button = message.what;
                if (button != -3 && button != -2 && button != -1) {
                    if (button == 1) {
                        ((DialogInterface) message.obj).dismiss();
                        return;
                    }
                    return;
                }
                ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference) this.target).get(), message.what);
                return;
            case 1:
                int what = message.what;
                if (what == 1) {
                    Stubs.consume(this.target);
                    throw null;
                }
                if (what == 2) {
                    Stubs.consume(this.target);
                    throw null;
                }
                if (what != 3) {
                    throw new RuntimeException("Unknown message ".concat(String.valueOf(message)));
                }
                Stubs.consume(this.target);
                throw null;
            case 2:
                if (message.what == 1) {
                    LocalBroadcaster broadcaster = (LocalBroadcaster) this.target;
                    // Deliver pending broadcasts until the queue is empty
                    while (true) {
                        int size;
                        BroadcastRecord[] records;
                        // The queue is copied and cleared under the lock, but receivers run after
                        // the lock is released. Broadcasts added meanwhile are picked up by the
                        // next pass, and the loop ends only when a pass finds the queue empty.
                        synchronized (broadcaster.lock) {
                            size = broadcaster.pendingBroadcasts.size();
                            if (size <= 0) {
                                return;
                            }
                            records = new BroadcastRecord[size];
                            broadcaster.pendingBroadcasts.toArray(records);
                            broadcaster.pendingBroadcasts.clear();
                        }
                        for (int index = 0; index < size; index++) {
                            BroadcastRecord record = records[index];
                            int receiverCount = ((ArrayList) record.receivers).size();
                            for (int receiverIndex = 0; receiverIndex < receiverCount; receiverIndex++) {
                                ReceiverRecord receiverRecord = (ReceiverRecord) ((ArrayList) record.receivers).get(receiverIndex);
                                // Receivers flagged removed are skipped even though they are still
                                // listed in the record.
                                if (!receiverRecord.removed) {
                                    receiverRecord.receiver.onReceive(broadcaster.context, (Intent) record.intent);
                                }
                            }
                        }
                    }
                }
                // Messages other than 1 get the default Handler handling.
                super.handleMessage(message);
                return;
            case 3:
                // Message 10000 with a non-zero arg1 forces an update; otherwise
                // config.updateIntervalSeconds throttles it. With a 600 s interval, a last update
                // at 1,000,000 ms and now at 1,300,000 ms, 1,600,000 > 1,300,000, so the update is
                // skipped. Without a config nothing happens.
                if (message.what == 10000) {
                    boolean forceUpdate = message.arg1 != 0;
                    TncSession tncSession = (TncSession) this.target;
                    TncConfig config = tncSession.getConfig();
                    if (config != null) {
                        TncLogger.log("TNCManager", "doUpdateRemote, " + forceUpdate);
                        // elapsedRealtime counts from boot and ignores wall-clock changes, so
                        // clock adjustments cannot skew the interval.
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        if (!forceUpdate) {
                            if (tncSession.lastUpdateTime + (config.updateIntervalSeconds * 1000L) > elapsedRealtime) {
                                TncLogger.log("TNCManager", "doUpdateRemote, time limit");
                                return;
                            }
                        }
                        // The time is stored before updateRemote, so the interval restarts even if
                        // that call throws.
                        tncSession.lastUpdateTime = elapsedRealtime;
                        TncRegistry registry = TncRegistry.getInstance();
                        int sessionId = tncSession.sessionId;
                        Context context = tncSession.context;
                        registry.getClass();
                        TncRegistry.get(sessionId, context).updateRemote();
                        return;
                    }
                }
                return;
            default:
                queueBuffer(message);
                return;
        }
    }
}
