/*
 * Decodes UTF-8 from a byte array or a ByteBuffer into a String, and checks whether a byte range
 * is valid UTF-8, stopping early on the first bad sequence. The check can resume a sequence that
 * an earlier chunk left unfinished: its return value is fed back as the next call's state. The
 * kind field, set by the constructors, picks the branch in utf8PrefixCheck and get. The rest
 * builds executors that let idle threads end, and turns an ad request and response payload into
 * one JSON object.
 */
package app.music;

import com.google.android.gms.ads.internal.client.zzay;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.util.zzbb;
import com.google.android.gms.ads.internal.util.zzbt;
import com.google.android.gms.common.internal.zas;
import com.google.android.gms.internal.ads.fm;
import com.google.android.gms.internal.ads.MathStringHelper;
import com.google.android.gms.internal.ads.zzbbm;
import com.google.android.gms.internal.ads.zzbms;
import com.google.android.gms.internal.ads.zzdyg;
import com.google.android.gms.internal.ads.zzflz;
import com.google.android.gms.internal.ads.zzgho;
import com.google.android.gms.internal.ads.zzgpp;
import com.google.android.gms.internal.ads.zzgps;
import com.google.android.gms.internal.ads.zzgpy;
import com.google.android.gms.internal.ads.zzua;
import com.google.android.gms.internal.common.zze;
import com.google.android.gms.internal.measurement.n1_2;
import com.google.android.gms.internal.play_billing.zzcd;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.audio.TrackSpec;


/** The library-only part of MultiFactory (ads SDK internals); stays out of the build. */
public final class MultiFactoryLibraryPart implements p5.b_2, zzbt, zas, zzgpp, zzbb, zzbms, zzgps, zzflz, zzgho, zzua, zze, zzcd {
    // Decodes UTF-8 bytes, throwing on malformed input.
    public static String decodeUtf8(int index, int size, byte[] bytes) throws zzgpy {
        int length = bytes.length;
        // The OR of three ints is negative when any of them is, so one test rejects a negative
        // index, a negative size, or a range past the end; for example, length 10, index 4 and
        // size 8 give 10 - 4 - 8 = -2 and throw.
        if (((length - index - size) | (index | size)) < 0) {
            throw new ArrayIndexOutOfBoundsException(String.format("buffer length=%d, index=%d, size=%d", Integer.valueOf(length), Integer.valueOf(index), Integer.valueOf(size)));
        }
        int limit = index + size;
        int count = 0;
        // Each input byte yields at most one char: a four-byte sequence yields two chars from four
        // bytes. So size chars always suffice, and count is the real length.
        char[] chars = new char[size];
        // This fast path copies plain ASCII bytes, which are non-negative as signed bytes, until
        // the first byte with the high bit set.
        while (index < limit) {
            byte b = bytes[index];
            if (b < 0) {
                break;
            }
            index++;
            chars[count] = (char) b;
            count++;
        }
        // From here each step reads one lead byte and how many bytes follow it; count and index
        // both move forward by that amount.
        while (index < limit) {
            int next = index + 1;
            byte lead = bytes[index];
            if (lead >= 0) {
                int out = count + 1;
                chars[count] = (char) lead;
                // After a single ASCII byte, the whole ASCII run that follows is copied in this
                // inner loop, and count is settled from out afterwards.
                while (next < limit) {
                    byte ascii = bytes[next];
                    if (ascii < 0) {
                        break;
                    }
                    next++;
                    count = out + 1;
                    chars[out] = (char) ascii;
                    out = count;
                }
                count = out;
                index = next;
            } else {
                // Signed leads below -32 (0xE0) begin two-byte sequences, leads below -16 (0xF0)
                // begin three-byte ones, and the rest begin four-byte ones.
                if (lead < -32) {
                    if (next >= limit) {
                        throw zzgpy.c();
                    }
                    index = next + 1;
                    byte second = bytes[next];
                    // Leads below -62 (0xC0 and 0xC1) would only encode values that also fit in
                    // one byte, so they are rejected along with a bad continuation byte.
                    if (lead < -62 || x8.u_2.C0(second)) {
                        throw zzgpy.c();
                    }
                    // Five bits come from the lead and six from the continuation byte. For
                    // example, 0xC3 0xA9 (signed -61, -87) gives (3 << 6) | 41 = 233, which is
                    // 'é'.
                    chars[count] = (char) (((lead & 31) << 6) | (second & 63));
                    count++;
                } else if (lead < -16) {
                    // A three-byte sequence needs both next and next + 1 below limit; a sequence
                    // cut off by the end of the range throws instead of being decoded in part.
                    if (next >= limit - 1) {
                        throw zzgpy.c();
                    }
                    index = next + 1;
                    x8.u_2.x0(lead, bytes[next], bytes[index], chars, count);
                    index++;
                    count++;
                } else {
                    // A four-byte sequence needs three bytes after the lead, so next must be at
                    // most limit - 3.
                    if (next >= limit - 2) {
                        throw zzgpy.c();
                    }
                    int third = next + 1;
                    byte second = bytes[next];
                    index = third + 1;
                    x8.u_2.v0(lead, second, bytes[third], bytes[index], chars, count);
                    // A four-byte sequence takes two chars, so count grows by 2 here and by 1 for
                    // the shorter forms.
                    count += 2;
                    index++;
                }
            }
        }
        // Only the first count chars are used, because multi-byte input produced fewer chars than
        // bytes.
        return new String(chars, 0, count);
    }

    // Decodes UTF-8 bytes of a buffer, throwing on malformed input.
    public static final String decodeUtf8Buffer(ByteBuffer byteBuffer, int index, int size) throws zzgpy {
        // Same range test as the array version, checked against the buffer's limit rather than an
        // array length.
        if (((byteBuffer.limit() - index - size) | (index | size)) < 0) {
            throw new ArrayIndexOutOfBoundsException(String.format("buffer limit=%d, index=%d, limit=%d", Integer.valueOf(byteBuffer.limit()), Integer.valueOf(index), Integer.valueOf(size)));
        }
        int limit = index + size;
        int count = 0;
        char[] chars = new char[size];
        // ByteBuffer.get(int) reads by absolute index, so decoding never moves the buffer's
        // position.
        while (index < limit) {
            byte b = byteBuffer.get(index);
            if (b < 0) {
                break;
            }
            index++;
            chars[count] = (char) b;
            count++;
        }
        while (index < limit) {
            int next = index + 1;
            byte lead = byteBuffer.get(index);
            if (lead >= 0) {
                int out = count + 1;
                chars[count] = (char) lead;
                while (next < limit) {
                    byte ascii = byteBuffer.get(next);
                    if (ascii < 0) {
                        break;
                    }
                    next++;
                    count = out + 1;
                    chars[out] = (char) ascii;
                    out = count;
                }
                count = out;
                index = next;
            } else {
                if (lead < -32) {
                    if (next >= limit) {
                        throw zzgpy.c();
                    }
                    index = next + 1;
                    byte second = byteBuffer.get(next);
                    if (lead < -62 || x8.u_2.C0(second)) {
                        throw zzgpy.c();
                    }
                    chars[count] = (char) (((lead & 31) << 6) | (second & 63));
                    count++;
                } else if (lead < -16) {
                    if (next >= limit - 1) {
                        throw zzgpy.c();
                    }
                    int third = next + 1;
                    x8.u_2.x0(lead, byteBuffer.get(next), byteBuffer.get(third), chars, count);
                    index = third + 1;
                    count++;
                } else {
                    if (next >= limit - 2) {
                        throw zzgpy.c();
                    }
                    int third = next + 1;
                    byte second = byteBuffer.get(next);
                    int fourth = third + 1;
                    // The four-byte step mirrors the array version: index jumps past all four
                    // bytes and count grows by two chars.
                    x8.u_2.v0(lead, second, byteBuffer.get(third), byteBuffer.get(fourth), chars, count);
                    count += 2;
                    index = fourth + 1;
                }
            }
        }
        return new String(chars, 0, count);
    }

    // Validates UTF-8; returns 0 when complete, -1 when malformed, or a state for an unfinished sequence.
    public final int utf8PrefixCheck(int state, int index, int limit, byte[] bytes) {
        // Kind 16 can carry a sequence over from a previous chunk through state; every other kind
        // validates the range by itself.
        switch (this.kind) {
            case 16:
                invalid: {
                    // A nonzero state means the previous chunk ended inside a sequence. Its low
                    // byte is the lead, and this chunk must first supply the missing bytes.
                    if (state != 0) {
                        // Finish the sequence left open by the previous chunk.
                        if (index >= limit) {
                            // An empty range leaves an unfinished sequence as it was, so the same
                            // state goes back to the caller.
                            return state;
                        }
                        byte byte1 = (byte) state;
                        int next;
                        if (byte1 < -32) {
                            if (byte1 < -62) {
                                break invalid;
                            }
                            next = index + 1;
                            if (bytes[index] > -65) {
                                break invalid;
                            }
                        } else if (byte1 < -16) {
                            // A value of 0 here means the previous chunk ended right after the
                            // lead, so the second byte is read from this chunk.
                            byte byte2 = (byte) ~(state >> 8);
                            if (byte2 == 0) {
                                int after = index + 1;
                                byte2 = bytes[index];
                                if (after >= limit) {
                                    return fm.e(byte1, byte2);
                                }
                                index = after;
                            }
                            // A continuation byte must lie in 0x80–0xBF (signed up to -65). After
                            // lead 0xE0 it must be at least 0xA0 to avoid an overlong form, and
                            // after 0xED it must be below 0xA0 to exclude the surrogate range.
                            if (byte2 > -65 || byte1 == -32 && byte2 < -96 || byte1 == -19 && byte2 >= -96) {
                                break invalid;
                            }
                            next = index + 1;
                            if (bytes[index] > -65) {
                                break invalid;
                            }
                        } else {
                            int byte2 = (byte) ~(state >> 8);
                            int byte3;
                            if (byte2 == 0) {
                                int after = index + 1;
                                byte2 = bytes[index];
                                if (after >= limit) {
                                    return fm.e(byte1, byte2);
                                }
                                index = after;
                                byte3 = 0;
                            } else {
                                byte3 = state >> 16;
                            }
                            if (byte3 == 0) {
                                int after = index + 1;
                                byte last = bytes[index];
                                if (after >= limit) {
                                    MultiFactory instance = fm.a;
                                    // If this chunk ends after three of the four bytes, a valid
                                    // prefix is packed into a new state to be resumed later. The
                                    // lead may be at most 0xF4.
                                    if (byte1 <= -12 && byte2 <= -65 && last <= -65) {
                                        return byte2 << 8 ^ byte1 ^ last << 16;
                                    }
                                    break invalid;
                                }
                                index = after;
                                byte3 = last;
                            }
                            if (byte2 > -65) {
                                break invalid;
                            }
                            // Adding 112 and folding in the lead's low bits lets one shift by 30
                            // reject overlong and too-large four-byte forms. For example, lead
                            // 0xF0 with second 0x8F gives -113 + 112 = -1, and -1 >> 30 is -1, so
                            // it is invalid.
                            byte2 += 112;
                            if (byte2 + (byte1 << 28) >> 30 != 0 || byte3 > -65) {
                                break invalid;
                            }
                            next = index + 1;
                            if (bytes[index] > -65) {
                                break invalid;
                            }
                        }
                        index = next;
                    }
                    // Once any carried-over sequence is finished, the ASCII run is skipped without
                    // checks, because bytes 0–127 are always valid.
                    while (index < limit && bytes[index] >= 0) {
                        index++;
                    }
                    if (index < limit) {
                        while (index < limit) {
                            int next = index + 1;
                            byte lead = bytes[index];
                            if (lead < 0) {
                                if (lead < -32) {
                                    // A two-byte lead at the very end of the range is returned as
                                    // the state, so the next chunk can finish it.
                                    if (next >= limit) {
                                        return lead;
                                    }
                                    if (lead < -62) {
                                        break invalid;
                                    }
                                    index = next + 1;
                                    if (bytes[next] > -65) {
                                        break invalid;
                                    }
                                } else if (lead < -16) {
                                    // A three- or four-byte sequence cut off by limit goes to a
                                    // helper along with the remaining bytes, and its result is
                                    // returned as the state.
                                    if (next >= limit - 1) {
                                        return fm.a(next, limit, bytes);
                                    }
                                    int third = next + 1;
                                    byte second = bytes[next];
                                    if (second > -65 || lead == -32 && second < -96 || lead == -19 && second >= -96) {
                                        break invalid;
                                    }
                                    index = third + 1;
                                    if (bytes[third] > -65) {
                                        break invalid;
                                    }
                                } else {
                                    if (next >= limit - 2) {
                                        return fm.a(next, limit, bytes);
                                    }
                                    int third = next + 1;
                                    int second = bytes[next];
                                    if (second > -65) {
                                        break invalid;
                                    }
                                    second += 112;
                                    if (second + (lead << 28) >> 30 != 0) {
                                        break invalid;
                                    }
                                    int fourth = third + 1;
                                    if (bytes[third] > -65) {
                                        break invalid;
                                    }
                                    index = fourth + 1;
                                    if (bytes[fourth] > -65) {
                                        break invalid;
                                    }
                                }
                            } else {
                                index = next;
                            }
                        }
                    }
                    return 0;
                }
                return -1;
            // Same validation without incoming state: 0 when the range is complete and valid, -1
            // at the first bad sequence, otherwise a nonzero value for a sequence cut off at
            // limit.
            default:
                while (index < limit && bytes[index] >= 0) {
                    index++;
                }
                if (index >= limit) {
                    return 0;
                }
                while (index < limit) {
                    int next = index + 1;
                    byte lead = bytes[index];
                    if (lead >= 0) {
                        index = next;
                    } else if (lead < -32) {
                        if (next >= limit) {
                            // A lone two-byte lead at the end is returned as itself; it is
                            // negative but never -1, so it cannot be confused with the invalid
                            // result.
                            return lead;
                        }
                        if (lead >= -62) {
                            index = next + 1;
                            if (bytes[next] <= -65) {
                                continue;
                            }
                        }
                        // Reached for a lead below -62 or a bad continuation byte.
                        return -1;
                    } else if (lead < -16) {
                        if (next >= limit - 1) {
                            return n1_2.a(bytes, next, limit);
                        }
                        int third = next + 1;
                        byte second = bytes[next];
                        if (second <= -65 && ((lead != -32 || second >= -96) && (lead != -19 || second < -96))) {
                            index = third + 1;
                            if (bytes[third] <= -65) {
                                continue;
                            }
                        }
                        return -1;
                    } else {
                        if (next >= limit - 2) {
                            return n1_2.a(bytes, next, limit);
                        }
                        int third = next + 1;
                        int second = bytes[next];
                        if (second <= -65) {
                            second += 112;
                            if (second + (lead << 28) >> 30 == 0) {
                                int fourth = third + 1;
                                if (bytes[third] <= -65) {
                                    index = fourth + 1;
                                    if (bytes[fourth] <= -65) {
                                        continue;
                                    }
                                }
                            }
                        }
                        return -1;
                    }
                }
                return 0;
        }
    }

    @Override
    public final Object get() {
        // Kind 2 supplies the event stream's name string; every other kind builds a new object on
        // each call.
        switch (this.kind) {
            case 2:
                return "com.google.android.datatransport.events";
            default:
                return new v5.b_2(1);
        }
    }

    @Override
    public final ExecutorService zza(int priority) {
        // The priority argument is not passed on; this path always asks zzc for one thread with
        // the default thread factory.
        return zzc(1, Executors.defaultThreadFactory(), 2);
    }

    @Override
    public final ExecutorService zzb(ThreadFactory threadFactory, int priority) {
        return zzc(1, threadFactory, 1);
    }

    @Override
    public final ExecutorService zzc(int threads, ThreadFactory threadFactory, int priority) {
        // Core and maximum sizes are equal, and the queue has no bound, so tasks beyond threads
        // wait in the queue rather than starting extra threads.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
        // Letting core threads time out means an idle pool drops to zero threads after 60 seconds
        // and starts them again on demand.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // The wrapper hides the ThreadPoolExecutor, so callers cannot cast it back to change its
        // pool sizes.
        return Executors.unconfigurableExecutorService(threadPoolExecutor);
    }

    public MultiFactory(int kind, MathStringHelper marker) {
        this.kind = kind;
    }

    @Override
    public final JSONObject zzb_3(Object obj) throws JSONException {
        zzdyg payload = (zzdyg) obj;
        JSONObject json = new JSONObject();
        JSONObject request = new JSONObject();
        JSONObject response = new JSONObject();
        // The request URL and POST body are added only when this flag reads true; the base URL and
        // signals are always added.
        if (((Boolean) zzba.zzc().zzb(zzbbm.zziN)).booleanValue()) {
            request.put("ad_request_url", payload.zzd.zze());
            request.put("ad_request_post_body", payload.zzd.zzd());
        }
        // The response holds body, headers, status code and latency. Request, response and the
        // payload's flags become the three top-level keys of the result.
        request.put("base_url", payload.zzd.zzb());
        request.put("signals", payload.zzc);
        response.put("body", payload.zzb.zzc);
        response.put("headers", zzay.zzb().zzi(payload.zzb.zzb));
        response.put("response_code", payload.zzb.zza);
        response.put("latency", payload.zzb.zzd);
        json.put("request", request);
        json.put("response", response);
        json.put("flags", payload.zzd.zzg());
        return json;
    }

    public MultiFactory(int kind, Object arg) {
        this.kind = kind;
    }
}
