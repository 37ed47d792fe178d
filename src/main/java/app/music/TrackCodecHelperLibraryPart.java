/*
 * Bundles several unrelated callbacks in one final class; the int field kind, fixed at
 * construction, picks the branch that get, zza and zzb take. isValidUtf8 checks a byte range for
 * well-formed UTF-8: it skips a leading run of ASCII bytes, then checks the lead and continuation
 * bytes of each multi-byte sequence. The other methods return fixed results, except then, which
 * turns a false Boolean task result into an ApiException.
 */
package app.music;

import android.database.Cursor;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.google.android.gms.ads.internal.util.zzbj;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.ads.bp;
import com.google.android.gms.internal.ads.ie;
import com.google.android.gms.internal.ads.MathStringHelper;
import com.google.android.gms.internal.ads.ke;
import com.google.android.gms.internal.ads.u0_2;
import com.google.android.gms.internal.ads.zzaax;
import com.google.android.gms.internal.ads.zzabu;
import com.google.android.gms.internal.ads.zzabv;
import com.google.android.gms.internal.ads.zzbmt;
import com.google.android.gms.internal.ads.zzcez;
import com.google.android.gms.internal.ads.zzflj;
import com.google.android.gms.internal.ads.zzfpu;
import com.google.android.gms.internal.ads.zzfvy;
import com.google.android.gms.internal.ads.zzgpp;
import com.google.android.gms.internal.ads.zzgps;
import com.google.android.gms.internal.base.zam;
import com.google.android.gms.internal.play_billing.a1_2;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.pellania.addmusictovoice.MainActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.audio.AudioItem;

/**
 * The part of TrackCodecHelper that served the ads SDK's internals; it stays out of the build, as
 * it needs absent SDK classes.
 * kind is 20 by default and 13 for the one-argument constructor. It matters only in get(),
 * zza(Throwable) and zzb(Object).
 */
public final class TrackCodecHelperLibraryPart implements p5.b_2, zzbj, Continuation, u0_2, zzgpp, zzgps, zzbmt, zzfvy, zzflj, ke, bp, zam {
    /**
     * Set only by the constructor. Kind 1 makes get build a new p2.b_2, kind 10 makes zza silent
     * and zzb destroy its argument, and any other value takes the default branches.
     */
    public final int kind;

    @Override
    public final ie c(zzfpu splitter, CharSequence charSequence) {
        return new ie(this, splitter, charSequence, 1);
    }

    /**
     * Returns true only if bytes[index, limit) is valid UTF-8; index and limit are used as given,
     * so callers keep them inside the array.
     */
    public final boolean isValidUtf8(int index, int limit, byte[] bytes) {
        // ASCII bytes are non-negative as signed Java bytes, so a run of them is skipped without
        // decoding; a run that reaches limit means the range is valid.
        while (index < limit && bytes[index] >= 0) {
            index++;
        }
        if (index >= limit) {
            return true;
        }
        while (index < limit) {
            int next = index + 1;
            byte b = bytes[index];
            if (b < 0) {
                // A lead below -32 (0xE0) starts a two-byte sequence. Leads below -62 (0xC2),
                // which are continuation bytes or overlong 0xC0/0xC1, are rejected, and the next
                // byte must be a continuation byte, at most -65 (0xBF).
                if (b < -32) {
                    if (next >= limit) {
                        return b == 0;
                    }
                    if (b >= -62) {
                        index = next + 1;
                        if (bytes[next] <= -65) {
                            continue;
                        }
                    }
                    return false;
                }
                // A three-byte lead is 0xE0..0xEF. With fewer than two bytes left, the truncated
                // tail goes to a1_2.a, and only a zero result counts as valid.
                if (b < -16) {
                    if (next >= limit - 1) {
                        return a1_2.a(bytes, next, limit) == 0;
                    }
                    int third = next + 1;
                    byte second = bytes[next];
                    // After 0xE0 the second byte must be at least 0xA0, which rules out overlong
                    // forms; after 0xED it must be below 0xA0, which excludes UTF-16 surrogate
                    // code points.
                    if (second <= -65 && ((b != -32 || second >= -96) && (b != -19 || second < -96))) {
                        index = third + 1;
                        if (bytes[third] <= -65) {
                            continue;
                        }
                    }
                    return false;
                }
                // A four-byte lead whose tail is shorter than three bytes is judged by a1_2.a, as
                // above.
                if (next >= limit - 2) {
                    return a1_2.a(bytes, next, limit) == 0;
                }
                int third = next + 1;
                int second = bytes[next];
                if (second <= -65) {
                    // Adding 112 and the lead shifted left by 28 gives zero after the shift right
                    // by 30 only for an in-range lead and second byte. For example, 0xF0 with 0x90
                    // gives 0 + 0 and passes, 0xF0 with 0x8F gives -1 and fails, and 0xF4 with
                    // 0x90 gives 2^30 and fails.
                    second += 112;
                    if (second + (b << 28) >> 30 == 0) {
                        int fourth = third + 1;
                        if (bytes[third] <= -65) {
                            next = fourth + 1;
                            if (bytes[fourth] <= -65) {
                                index = next;
                                continue;
                            }
                        }
                    }
                }
                return false;
            }
            index = next;
        }
        return true;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 1:
                // Each call builds a fresh instance with its own single-thread executor.
                return new p2.b_2(Executors.newSingleThreadExecutor(), 1);
            default:
                // The default branch returns the shared t5.a_2.f and throws NullPointerException
                // rather than return null when it is unset.
                t5.a_2 instance = t5.a_2.f;
                if (instance != null) {
                    return instance;
                }
                throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }

    @Override
    public final Object then(Task task) throws ApiException {
        // A true result means success and yields null; false fails the continuation with status
        // code 13 and the message shown.
        if (((Boolean) task.getResult()).booleanValue()) {
            return null;
        }
        throw new ApiException(new Status(13, "listener already unregistered"));
    }

    @Override
    public final long zzd(zzaax input) {
        return -1L;
    }

    @Override
    public final zzabv zze_3() {
        return new zzabu(-9223372036854775807L, 0L);
    }

    public TrackCodecHelperLibraryPart(int kind, MathStringHelper marker) {
        this.kind = kind;
    }

    @Override
    public final void zza(Throwable th) {
        // Kind 10 ignores the failure; every other kind logs it through zze.zza.
        switch (this.kind) {
            case 10:
                break;
            default:
                zze.zza("Notification of cache hit failed.");
                break;
        }
    }

    @Override
    public final void zzb(Object obj) {
        // For kind 10 the result is a zzcez, which is destroyed here; every other kind casts it to
        // Void and only logs success.
        switch (this.kind) {
            case 10:
                ((zzcez) obj).destroy();
                break;
            default:
                Void result = (Void) obj;
                zze.zza("Notification of cache hit successful.");
                break;
        }
    }
}
