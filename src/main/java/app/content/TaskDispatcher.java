package app.content;

import android.content.ClipData;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;

import androidx.fragment.app.s1_2;

import com.applovin.exoplayer2.a.r_2;
import com.applovin.exoplayer2.c.i_2;
import com.applovin.exoplayer2.i.k_2;
import com.applovin.exoplayer2.m.m_2;
import com.applovin.exoplayer2.m.p_2;
import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.fragments.MyAudiosFragment;
import com.pellania.addmusictovoice.fragments.RecordingsFragment;

import ui.CompatActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import app.work.progress.DialogUtils;
import util.ValueHolder;

import callback.BooleanCallback;

import view.ContentBuilder;
import view.LegacyContentBuilder;
import view.PlatformContentBuilder;
import view.ViewTagStore;

import app.audio.PermissionRequester;
import app.audio.PurchaseManager;
import app.audio.Song;

import app.billing.BillingManager;

import persistence.LocalEventStore;
import persistence.StoreFunction;

import kotlin.jvm.internal.Intrinsics;

// One class for many small callbacks; "kind" selects which one this instance runs.
public final class TaskDispatcher implements signal.CancelListener, com.applovin.exoplayer2.e.a_2.d_2, i_2.a_2, m_2.b_2.a_2, sync.GuardedSection, StoreFunction, input.ContentCommitListener, androidx.activity.result.c_2 {
    /**
     * The object each branch works on; every branch casts it to the type its kind expects, so a
     * mismatched kind and target fails with ClassCastException.
     */
    public final Object target;
    /**
     * Selects the branch in each callback method; methods with a single body ignore it.
     */
    public final int kind;

    public TaskDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Kind 17 handles a permission result. Every other kind handles an activity result by writing
     * the pending title to the pending song's media row.
     */
    @Override
    public final void a(Object it) {
        switch (this.kind) {
            case 17:
                PermissionRequester requester = (PermissionRequester) this.target;
                Boolean bool = (Boolean) it;
                Intrinsics.checkNotNullParameter(requester, "this$0");
                Intrinsics.checkNotNull(bool);
                // Granted: only the granted callback runs, and the denial counts stay as they are.
                if (bool.booleanValue()) {
                    BooleanCallback booleanCallback = requester.grantedCallback;
                    if (booleanCallback != null) {
                        booleanCallback.invoke(requester.requestCount);
                    }
                } else {
                    CompatActivity activity = requester.activity;
                    String str = requester.lastRequestKey;
                    boolean shouldShowRequestPermissionRationale = permission.PermissionCompat.shouldShowRationale(activity, str);
                    LinkedHashMap linkedHashMap = requester.requestCounts;
                    // The system shows no rationale, and this key has no counted denial yet.
                    // Return without counting, without a dialog and without a callback.
                    if (!shouldShowRequestPermissionRationale) {
                        String str2 = requester.lastRequestKey;
                        // A key seen for the first time starts at 0, so the non-null checks below
                        // hold.
                        if (!linkedHashMap.containsKey(str2)) {
                            linkedHashMap.put(str2, 0);
                        }
                        Object obj = linkedHashMap.get(str2);
                        Intrinsics.checkNotNull(obj);
                        if (((Number) obj).intValue() <= 0) {
                            return;
                        }
                    }
                    String str3 = requester.lastRequestKey;
                    if (!linkedHashMap.containsKey(str3)) {
                        linkedHashMap.put(str3, 0);
                    }
                    Object obj2 = linkedHashMap.get(str3);
                    Intrinsics.checkNotNull(obj2);
                    int intValue = ((Number) obj2).intValue();
                    // Count this denial. Example: the first counted denial goes from 0 to 1, the
                    // dialog receives 1, and the denied callback runs. The second goes to 2 and
                    // gets no callback.
                    linkedHashMap.put(str3, Integer.valueOf(intValue + 1));
                    Object obj3 = linkedHashMap.get(str3);
                    Intrinsics.checkNotNull(obj3);
                    DialogUtils.handlePermissionDenial(activity, ((Number) obj3).intValue(), str3);
                    Object obj4 = linkedHashMap.get(requester.lastRequestKey);
                    Intrinsics.checkNotNull(obj4);
                    // The denied callback fires only while the count is below 2, so it fires only
                    // on the first counted denial per key.
                    if (((Number) obj4).intValue() < 2) {
                        BooleanCallback booleanCallback2 = requester.deniedCallback;
                        if (booleanCallback2 != null) {
                            booleanCallback2.invoke(requester.requestCount);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // The default label matches any kind other than 17 and 19, wherever it sits in the
            // switch.
            default:
                final RecordingsFragment recordingsFragment = (RecordingsFragment) this.target;
                androidx.activity.result.b_2 recordingsResult = (androidx.activity.result.b_2) it;
                int i = RecordingsFragment.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(recordingsFragment, "this$0");
                // Acts only on result code -1 (RESULT_OK) and when requestCount is exactly 1. Any
                // other result leaves the media row untouched.
                if (recordingsResult.c != -1 || recordingsFragment.requestCount != 1) {
                    return;
                }
                Context context = recordingsFragment.getMainActivity();
                String str4 = recordingsFragment.getMainActivity().pendingPath;
                Intrinsics.checkNotNull(str4);
                Song song = recordingsFragment.getMainActivity().pendingSong;
                Intrinsics.checkNotNull(song);
                ContentValues contentValues = new ContentValues();
                // The title column receives the pending path string; both pending values must
                // already be set, or the null checks throw.
                contentValues.put(MainActivity.titleColumn, str4);
                Uri withAppendedId = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.mediaId);
                Intrinsics.checkNotNullExpressionValue(withAppendedId, "withAppendedId(...)");
                try {
                    // A failed update is swallowed and the row keeps its old title; the count of
                    // updated rows is ignored.
                    context.getContentResolver().update(withAppendedId, contentValues, null, null);
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 19:
                final MyAudiosFragment myAudiosFragment = (MyAudiosFragment) this.target;
                androidx.activity.result.b_2 audiosResult = (androidx.activity.result.b_2) it;
                int i2 = MyAudiosFragment.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(myAudiosFragment, "this$0");
                if (audiosResult.c != -1 || myAudiosFragment.requestCount != 1) {
                    return;
                }
                Context context2 = myAudiosFragment.getMainActivity();
                String str5 = myAudiosFragment.getMainActivity().pendingPath;
                Intrinsics.checkNotNull(str5);
                Song song2 = myAudiosFragment.getMainActivity().pendingSong;
                Intrinsics.checkNotNull(song2);
                ContentValues contentValues2 = new ContentValues();
                contentValues2.put(MainActivity.titleColumn, str5);
                Uri withAppendedId2 = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song2.mediaId);
                Intrinsics.checkNotNullExpressionValue(withAppendedId2, "withAppendedId(...)");
                try {
                    context2.getContentResolver().update(withAppendedId2, contentValues2, null, null);
                    return;
                } catch (Exception unused2) {
                    return;
                }
        }
    }

    /**
     * Kind 6 posts a request and returns a BackendResponse. Every other kind groups cursor rows
     * into the target map and returns null.
     */
    @Override
    public final Object apply(Object it) {
        // Anything thrown here, checked exceptions included, leaves through rethrowUnchecked.
        // Callers get IOException without a throws clause.
        try {
            switch (this.kind) {
                case 6:
                    cct.CctBackend backend = (cct.CctBackend) this.target;
                    cct.BackendRequest request = (cct.BackendRequest) it;
                    backend.getClass();
                    URL url = request.url;
                    String tag = DialogUtils.makeTag("CctTransportBackend");
                    if (Log.isLoggable(tag, 4)) {
                        Log.i(tag, String.format("Making request to: %s", url));
                    }
                    HttpURLConnection httpURLConnection = (HttpURLConnection) request.url.openConnection();
                    // Connecting may take at most 30000 ms, which is 30 s. The read timeout comes
                    // from the backend.
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(backend.readTimeout);
                    httpURLConnection.setDoOutput(true);
                    // Redirects are not followed here. A 301, 302 or 307 returns with its Location
                    // so the caller decides whether to retry.
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.8"));
                    // The body is always gzip-compressed, so this header must match.
                    // Accept-Encoding allows a gzip response, which is unpacked below.
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                    String str = request.apiKey;
                    // The key header is sent only when a key is present.
                    if (str != null) {
                        httpURLConnection.setRequestProperty("X-Goog-Api-Key", str);
                    }
                    // Write the gzip-compressed request body; failures here map to 500 or 400.
                    try {
                        OutputStream outputStream = httpURLConnection.getOutputStream();
                        try {
                            GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                            try {
                                backend.encoder.encode(request.body, new BufferedWriter(new OutputStreamWriter(gZIPOutputStream)));
                            } catch (Throwable writeError) {
                                try {
                                    gZIPOutputStream.close();
                                } catch (Throwable closeError) {
                                    // A close failure is attached as suppressed so the original
                                    // error surfaces.
                                    writeError.addSuppressed(closeError);
                                }
                                throw writeError;
                            }
                            // Closing the gzip stream writes its trailer; the body is incomplete
                            // until then.
                            gZIPOutputStream.close();
                        } catch (Throwable streamError) {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (Throwable closeError) {
                                    streamError.addSuppressed(closeError);
                                }
                            }
                            throw streamError;
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (ConnectException | UnknownHostException e) {
                        DialogUtils.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new cct.BackendResponse(500, null, 0L);
                    } catch (encoding.EncodeException | IOException e2) {
                        DialogUtils.logError("CctTransportBackend", "Couldn't encode request, returning with 400", e2);
                        return new cct.BackendResponse(400, null, 0L);
                    }
                    // Errors from here on are not mapped to a status; they propagate.
                    int responseCode = httpURLConnection.getResponseCode();
                    Integer boxedCode = Integer.valueOf(responseCode);
                    String statusTag = DialogUtils.makeTag("CctTransportBackend");
                    if (Log.isLoggable(statusTag, 4)) {
                        Log.i(statusTag, String.format("Status Code: %d", boxedCode));
                    }
                    DialogUtils.log("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
                    DialogUtils.log("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
                    // Any other non-200 code returns with no redirect URL and a zero next-request
                    // delay.
                    if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                        if (responseCode != 200) {
                            return new cct.BackendResponse(responseCode, null, 0L);
                        }
                        InputStream inputStream = httpURLConnection.getInputStream();
                        cct.BackendResponse backendResponse;
                        try {
                            InputStream responseStream = inputStream;
                            // The response is unpacked only when the server labels it gzip;
                            // otherwise it is read as is.
                            if ("gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))) {
                                responseStream = new GZIPInputStream(inputStream);
                            }
                            try {
                                // Only nextRequestMillis is kept from the parsed body.
                                backendResponse = new cct.BackendResponse(responseCode, null, response.UploadResponse.parse(new BufferedReader(new InputStreamReader(responseStream))).nextRequestMillis);
                            } catch (Throwable readError) {
                                if (responseStream != null) {
                                    try {
                                        responseStream.close();
                                    } catch (Throwable closeError) {
                                        readError.addSuppressed(closeError);
                                    }
                                }
                                throw readError;
                            }
                            if (responseStream != null) {
                                responseStream.close();
                            }
                        } catch (Throwable inputError) {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (Throwable closeError) {
                                    inputError.addSuppressed(closeError);
                                }
                            }
                            throw inputError;
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        return backendResponse;
                    }
                    String headerField = httpURLConnection.getHeaderField("Location");
                    return new cct.BackendResponse(responseCode, new URL(headerField), 0L);
                default:
                    Map map = (Map) this.target;
                    Cursor cursor = (Cursor) it;
                    transport.TransportEncoding defaultEncoding = LocalEventStore.DEFAULT_ENCODING;
                    // Groups rows by the id in column 0, one set per id, each holding pairs from
                    // columns 1 and 2. The map is filled in place, and an empty cursor leaves it
                    // unchanged.
                    while (cursor.moveToNext()) {
                        long j = cursor.getLong(0);
                        Set set = (Set) map.get(Long.valueOf(j));
                        if (set == null) {
                            set = new HashSet();
                            map.put(Long.valueOf(j), set);
                        }
                        set.add(new persistence.MetadataEntry(cursor.getString(1), cursor.getString(2)));
                    }
                    return null;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Kind 7 deletes by age, kind 8 runs a store task, kind 9 reads dropped-event counts, and any
     * other kind reschedules stored contexts.
     */
    @Override
    public final Object execute() {
        switch (this.kind) {
            case 7:
                LocalEventStore eventStore = (LocalEventStore) ((persistence.EventStorage) this.target);
                time.TimeSource timeSource = (time.TimeSource) eventStore.clock;
                // Cutoff is in the clock's units: now 10000 with maxAge 3000 gives 7000.
                long cutoff = timeSource.now() - eventStore.config.maxAge;
                return ((Integer) eventStore.runInTransaction(new com.applovin.exoplayer2.a.i_2(eventStore, cutoff, 1))).intValue();
            case 8:
                LocalEventStore uploadStore = (LocalEventStore) ((scheduling.UploadTask) this.target).store;
                uploadStore.getClass();
                uploadStore.runInTransaction(new persistence.StoreTask(uploadStore, 0));
                return null;
            case 9:
                LocalEventStore metricsStore = (LocalEventStore) ((persistence.MetricsCounter) this.target);
                metricsStore.getClass();
                int i = metrics.HealthMetrics.DEFAULT;
                ValueHolder valueHolder = new ValueHolder(7);
                final HashMap hashMap = new HashMap();
                final SQLiteDatabase database = metricsStore.getDatabase();
                // The read runs in a transaction. It is marked successful only after the query
                // returns, and the finally block ends it even when the query throws.
                database.beginTransaction();
                try {
                    metrics.HealthMetrics healthMetrics = (metrics.HealthMetrics) LocalEventStore.withCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new r_2(metricsStore, hashMap, valueHolder, 7));
                    database.setTransactionSuccessful();
                    return healthMetrics;
                } finally {
                    database.endTransaction();
                }
            default:
                scheduling.WorkRestorer restorer = (scheduling.WorkRestorer) this.target;
                LocalEventStore restoreStore = (LocalEventStore) restorer.store;
                restoreStore.getClass();
                Iterable<runtime.EventContext> iterable = (Iterable) restoreStore.runInTransaction(new p_2(4));
                // Every context the store returns is scheduled again, each with the same second
                // argument 1.
                for (runtime.EventContext eventContext : iterable) {
                    restorer.scheduler.schedule(eventContext, 1);
                }
                return null;
        }
    }

    @Override
    public final long timeUsToTargetTime(long j) {
        return ((com.applovin.exoplayer2.e.p_2) this.target).a(j);
    }

    @Override
    public final void onCancel() {
        s1_2 owner = (s1_2) this.target;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.a();
    }

    /**
     * Returning false lets ContentInputConnection fall back to the wrapped connection.
     */
    public final boolean commitInputContent(inputmethod.ContentInfoHolder inputContentInfo, int flags, Bundle opts) {
        View view = (View) this.target;
        // On API 25 and above, flag bit 1 asks for read access to the content URI, which must be
        // granted before the content is used.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                ((InputContentInfoCompat) inputContentInfo.value).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // If the permission cannot be granted, the content is refused rather than passed
                // on unreadable.
                return false;
            }
            Parcelable parcelable = (Parcelable) ((InputContentInfoCompat) inputContentInfo.value).getInputContentInfo();
            if (opts == null) {
                opts = new Bundle();
            } else {
                // Copy the bundle so the caller's extras are not modified.
                Bundle bundle = new Bundle(opts);
                opts = bundle;
            }
            // Receivers can get the platform content info back from this extra.
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        ClipData clipData = new ClipData(((InputContentInfoCompat) inputContentInfo.value).getDescription(), new ClipData.Item(((InputContentInfoCompat) inputContentInfo.value).getContentUri()));
        // API 31 and above use the platform builder, and older levels use the legacy one.
        ContentBuilder builder = Build.VERSION.SDK_INT >= 31 ? new PlatformContentBuilder(clipData, 2) : new LegacyContentBuilder(clipData, 2);
        builder.setLinkUri(((InputContentInfoCompat) inputContentInfo.value).getLinkUri());
        builder.setExtras(opts);
        // True only when performReceiveContent returns null.
        return ViewTagStore.performReceiveContent(view, builder.build()) == null;
    }

    public final void handleFirstPurchase(com.android.billingclient.api.BillingResult billingResult, ArrayList productDetailList) {
        PurchaseManager manager = (PurchaseManager) this.target;
        Intrinsics.checkNotNullParameter(manager, "this$0");
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        // Only response code 0 is acted on; any other code keeps the stored details.
        if (billingResult.getResponseCode() != 0) {
            return;
        }
        // An empty list keeps the previous details; otherwise only the first entry is kept.
        if (!productDetailList.isEmpty()) {
            manager.productDetails = (com.android.billingclient.api.ProductDetails) productDetailList.get(0);
        }
    }

    public final void refreshPurchases(com.android.billingclient.api.BillingResult billingResult, List purchaseList) {
        BillingManager manager = (BillingManager) this.target;
        Intrinsics.checkNotNullParameter(manager, "this$0");
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        Intrinsics.checkNotNullParameter(purchaseList, "purchaseList");
        // Clears first so entries from an earlier query do not remain. This happens even when
        // billingResult reports failure.
        manager.purchases.clear();
        manager.processPurchases(billingResult, purchaseList);
    }

    @Override
    public final void onDefaultDisplayChanged(Display display) {
        m_2.a((m_2) this.target, display);
    }

    @Override
    public final void releaseOutputBuffer(i_2 outputBuffer) {
        // Kind 3 and every other kind pass the buffer to different owners.
        switch (this.kind) {
            case 3:
                com.applovin.exoplayer2.i.c_2.a((com.applovin.exoplayer2.i.c_2) this.target, (k_2) outputBuffer);
                return;
            default:
                ((com.applovin.exoplayer2.i.d_2) this.target).a((k_2) outputBuffer);
                return;
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is unchecked under erasure, so nothing is checked at run time. The return type
        // lets callers write "throw", which ends that path for the compiler.
        throw (T) thrown;
    }
}
