package app.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.overlay.zzu;
import com.google.android.gms.ads.internal.overlay.zzw;
import com.google.android.gms.ads.internal.zzi;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.ads.nonagon.signalgeneration.zzaa;
import com.google.android.gms.ads.nonagon.signalgeneration.zzf;
import com.google.android.gms.common.api.internal.zabe;
import com.google.android.gms.common.internal.zaj;
import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;
import com.google.android.gms.internal.ads.zzalo;
import com.google.android.gms.internal.ads.zzalt;
import com.google.android.gms.internal.ads.zzbbm;
import com.google.android.gms.internal.ads.zzbzr;
import com.google.android.gms.internal.ads.zzcae;
import com.google.android.gms.internal.ads.zzcaj;
import com.google.android.gms.internal.ads.zzfke;
import com.google.android.gms.internal.ads.zzfnn;
import com.google.android.gms.internal.ads.zzfno;
import com.google.android.gms.internal.ads.zzfvy;
import com.google.android.gms.internal.consent_sdk.zzaj;
import com.google.android.gms.internal.consent_sdk.zzcl;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.navigation.NavigationView;
import com.pellania.addmusictovoice.AudioCreatorWorker;
import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.RecorderService;
import com.pellania.addmusictovoice.fragments.CreatingAudioFragment;
import com.pellania.addmusictovoice.fragments.RecordStudioFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import actions.ResultMapper;
import adapters.ResultAdapter;
import app.audio.PlaybackController;
import app.audio.PlaybackListener;
import app.audio.WorkProgressCoroutine;
import app.audio2.AudioSource;
import app.music.MediaFileReader;
import app.work.progress.DialogUtils;
import app.work.progress.ResultHolder;
import cache.CacheDownloadTask;
import colors.Palette;
import consent.ResultContainer;
import databinding.RecordStudioFragmentBinding;
import drawer.DrawerHelper;
import drawer.NavigationRootView;
import files.FileUtils;
import graphics.ColorHolder;
import handlers.HandlerFactory;
import http.HttpCallback;
import http.HttpResponse;
import lifecycle.LifecycleTask;
import listeners.ViewListenerHolder;
import logging.Navigation;
import mapping.ActionListener;
import network.HttpResponseImpl;
import network.ResponseBody;
import network.ResponseStream;
import notifications.NotificationBuilder;
import o.m_2;
import o.o_2;
import palette.PaletteController;
import proxy.PreloadManager;
import proxy.PreloadTask;
import proxy.ProxyConfig;
import proxy.ProxyException;
import proxy.ProxyServer;
import proxy.ProxyTask;
import proxy.ProxyTaskListener;
import r0.i2_2;
import r0.j0_2;
import resources.MaterialResources;
import storage.FileStorage;
import threads.MainHandlerHolder;
import views.ViewListener;
import views.ViewPostHelper;
import views.ViewTagStore;

/**
 * Adapter behind many unrelated listener interfaces. Each method casts target to the type it
 * needs, so a caller must pair kind with a matching target or the cast throws ClassCastException.
 */
public final class CallbackAdapter implements ActionListener, HttpCallback, ProxyTaskListener, zzfno, zzalo, zzfke, zzfvy, zaj, OnDelegateCreatedListener, zzcl, ResultMapper, ResultAdapter,
        ViewListener, m_2, PlaybackListener, ViewListenerHolder
{
    // Selects which of the callback behaviours below this instance performs
    public int kind;
    public Object target;

    public CallbackAdapter()
    {
        // Default kind 11 with a null target. Only methods that never touch target are usable on
        // such an instance.
        kind = 11;
    }

    public CallbackAdapter(Object target, int optKind)
    {
        kind = optKind;
        this.target = target;
    }

    /**
     * Opens the file eagerly as kind 6 and wraps FileNotFoundException in ProxyException, so
     * callers handle a single exception type. closeFile releases it.
     */
    public CallbackAdapter(File file, String mode) throws ProxyException {
        kind = 6;
        try {
            target = new RandomAccessFile(file, mode);
        } catch (FileNotFoundException e) {
            throw new ProxyException(e);
        }
    }

    public CallbackAdapter(MaterialButtonToggleGroup group)
    {
        this(group, 23);
    }

    /**
     * Builds target from the key: 7 the shared MaterialResources instance, 10 a WeakHashMap, 12
     * nothing, and any other key an asynchronous main-looper Handler.
     */
    @SuppressWarnings("unchecked")
    public CallbackAdapter(int optKey) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        kind = optKey;

        switch (optKey)
        {
            case 7:
                target = null;
                target = MaterialResources.getInstance();
                break;

            case 10:
                target = new WeakHashMap<String, Object>();
                break;

            case 12:
                target = null;
                break;

            default:
                Looper looper = Looper.getMainLooper();
                Handler handler;
                // From API 28 an async Handler is public API. Below it, the hidden (Looper,
                // Callback, boolean) constructor is reached by reflection with async true, so its
                // messages are not held back by sync barriers.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = HandlerFactory.createAsync(looper);
                } else {
                    try {
                        Constructor<Handler> constructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class);
                        handler = constructor.newInstance(looper, null, true);
                    } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                        handler = new Handler(looper);
                    } catch (InvocationTargetException e) {
                        Throwable ex = e.getCause();
                        if (ex instanceof RuntimeException) {
                            throw (RuntimeException) ex;
                        }
                        if (ex instanceof Error) {
                            throw (Error) ex;
                        }
                        throw new RuntimeException(ex);
                    }
                }
                target = handler;
                break;
        }
    }

    /**
     * Only the first and last characters are checked, so "[1]" is rejected while "{x" is too. The
     * exception is thrown only when Navigation.debug is set; otherwise the call has no effect. A
     * null string throws NullPointerException.
     */
    public static void validateJsonObject(String rawString) {
        if (!rawString.startsWith("{") || !rawString.endsWith("}")) {
            RuntimeException runtimeException = new IllegalArgumentException(
                    "Param is not allowed to be List or JSONArray, rawString:\n " + rawString);
            if (Navigation.debug) throw runtimeException;
        }
    }

    @Override public void onStarted() {
        switch (kind) {
            case 0:
                // Static flag shared by every worker. Once set, onTitleSet skips the stored result
                // keys and the completion notification.
                AudioCreatorWorker.isFinished = true;
                break;
        }
    }

    @Override public void onStopped() {
        switch (kind) {
            case 0:
                AudioCreatorWorker worker = (AudioCreatorWorker) target;
                // Delete the created file if it exists
                File file = new File(worker.title);
                // Remove the partial output so a stopped render leaves no file behind.
                if (file.exists())
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();

                kotlinx.coroutines.scheduling.d_2 context = x8.b0_2.a;

                DialogUtils.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getMain()), null, new WorkProgressCoroutine(worker, 1, 0, null), 3);
                break;
        }
    }

    @Override public void onVolumeChanged(int db) {
        switch (kind) {
            case 0:
                // Progress is db / 10 with integer division, so 457 reports 45. The calling thread
                // then blocks in 50 ms steps until isRendering clears. An interrupt is only
                // printed and the wait continues.
                AudioCreatorWorker.updateProgress((AudioCreatorWorker) target, db / 10);
                while (AudioCreatorWorker.isRendering) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override public void onTitleSet(String result) {
        switch (kind) {
            case 0:

                // Kind 0 copies the finished file into MediaStore under the public Music directory
                // in the "Add Music to Voice" folder. currentVideoUri is null if that save fails.
                File file = new File(result);
                String relativePath = FileUtils.getPublicDirectory(Environment.DIRECTORY_MUSIC, "/Add Music to Voice/");

                AudioCreatorWorker worker = (AudioCreatorWorker) target;
                Context context = worker.getApplicationContext();
                String applicationName = "Add Music to Voice";

                Uri currentVideoUri = FileStorage.saveToMediaStore(context, file, relativePath, applicationName, worker.contentText, worker.statusText);

                AudioCreatorWorker.updateProgress(worker, 100);
                MediaFileReader.refresh(worker.getApplicationContext());

                // The result keys are stored only when isFinished was not set. A null URI is
                // stored as null.
                if (!AudioCreatorWorker.isFinished) {
                    DialogUtils.recordInt(worker.getApplicationContext(), 2, "ifn");
                    DialogUtils.recordString(worker.getApplicationContext(), "cau", currentVideoUri != null ? currentVideoUri.toString() : null);
                    DialogUtils.recordString(worker.getApplicationContext(), "cat", worker.contentText);

                    boolean isInForeground = CreatingAudioFragment.isResumed;
                    // The user is notified only when the creating screen is not resumed.
                    if (!isInForeground) {
                        // Create a Notification to inform the user
                        if (worker.notificationBuilder == null)
                            worker.buildNotification();

                        // Create an Intent to be performed when the user taps on the notification
                        Intent intent = new Intent(worker.getApplicationContext(), MainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("ifn", 2);
                        intent.putExtras(bundle);

                        // FLAG_IMMUTABLE is available from API 23 and is added there. Request code
                        // 0 with FLAG_UPDATE_CURRENT replaces the extras of a matching existing
                        // PendingIntent.
                        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
                        PendingIntent pendingIntent = PendingIntent.getActivity(worker.getApplicationContext(), 0, intent, flags);
                        worker.notificationBuilder.contentIntent = pendingIntent;
                        worker.notificationBuilder.setFlag(Notification.FLAG_AUTO_CANCEL);
                        worker.notificationBuilder.title = NotificationBuilder.formatText(worker.getApplicationContext().getResources().getString(R.string.completed));
                        worker.notificationBuilder.text = NotificationBuilder.formatText(worker.getApplicationContext().getResources().getString(R.string.successfully_completed));

                        // Remove the progress bar
                        worker.notificationBuilder.progressMax = 0;
                        worker.notificationBuilder.progress = 0;
                        worker.notificationBuilder.progressIndeterminate = false;

                        // Finally, show the Notification
                        Notification notification = worker.notificationBuilder.build();
                        // A fixed id means a later notify replaces this notification instead of
                        // adding another.
                        worker.notificationManager.notify(198865, notification);
                    }
                }

                // Assigned even when the save failed, so readers must handle a null URI.
                MainActivity.pendingUri = currentVideoUri;
                break;
            default:
                // Frames are bytes / (channels × 2), assuming 2-byte samples. For example, 8192
                // bytes in stereo give 2048 frames. The end frame of whichever buffer is active is
                // set and pending is cleared under source.lock.
                final AudioSource source = (AudioSource) target;
                final int generated = source.bufferedBytes / (source.channelCount * 2);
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
     * Kind 0 moves the controller to the new position. Other kinds update the timer only while
     * RecorderService.state is 0, then follow playback by auto-scrolling.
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
                if (RecorderService.state == 0) {
                    RecordStudioFragment fragment = (RecordStudioFragment) target;
                    fragment.updateTimer(delta - fragment.timeOffset);
                }

                RecordStudioFragment fragment = (RecordStudioFragment) target;
                if (fragment.isPlaying && fragment.autoScrollEnabled && !fragment.isUserTouching) {
                    // The scroll target is scrollStartY plus elapsed seconds × pixelsPerSecond.
                    // For example, 2.5 s at 40 px/s with scrollStartY 300 gives 400. Scrolling
                    // happens only when this target differs from lastScrollY and the added offset
                    // is positive.
                    float i2 = delta - fragment.scrollStartTime;
                    float f2 = fragment.pixelsPerSecond;

                    int currentPlayerTopOnScreen = (int) (i2 * f2);
                    int new_currentPlayerTopOnScreen = fragment.scrollStartY + currentPlayerTopOnScreen;
                    if (new_currentPlayerTopOnScreen != fragment.lastScrollY && currentPlayerTopOnScreen > 0) {
                        fragment.lastScrollY = new_currentPlayerTopOnScreen;
                        RecordStudioFragmentBinding fragmentBinding = fragment.binding;
                        if (fragmentBinding.scrollView.canScrollVertically(currentPlayerTopOnScreen)) {
                            RecordStudioFragmentBinding fragmentBinding2 = fragment.binding;
                            fragmentBinding2.scrollView.scrollTo(0, new_currentPlayerTopOnScreen);
                        }
                    }
                }

                break;
        }
    }

    /**
     * Unchecked cast. A null or empty list maps to null; otherwise only the first holder's result
     * is used.
     */
    @Override public Object apply(Object input) {
        List<ResultHolder> resultHolders = (List<ResultHolder>) input;
        if (resultHolders != null && resultHolders.size() > 0) {
            ResultHolder resultHolder = resultHolders.get(0);
            return resultHolder.toResult();
        }
        return null;
    }

    /**
     * Streams the body into the cache file from startSaved onward. A non-successful response marks
     * the task failed with totalLength -1 and writes nothing.
     */
    @Override public void onResponse(HttpResponse response) {
        ResponseStream in = null;
        ResponseBody body = null;
        try {
            CacheDownloadTask downloadTask = ((CacheDownloadTask) target);
            downloadTask.responseOk = response.isSuccessful();
            if (!downloadTask.responseOk) {
                ((CacheDownloadTask) target).responseOk = false;

                CacheDownloadTask task = (CacheDownloadTask) target;
                task.totalLength = -1L;

                return;
            }

            body = response.body();
            if (downloadTask.responseOk && body != null) {
                // Read the content length
                long contentLength =  0;
                try {
                    contentLength = body.connection.getContentLength();
                } catch(Exception e) {}
                downloadTask.totalLength = contentLength + downloadTask.startSaved;
                in = body.stream;
            }

            if (in != null) {
                long saved = 0;
                byte[] buffer = new byte[8192];
                long startIndex = downloadTask.startSaved;
                int offset = 0;
                // Bytes accumulate in the buffer and are written only when saved reaches a
                // multiple of 8192 or the expected remaining length. Each write lands at
                // startIndex, which then advances by the bytes written.
                while (true) {
                    int readBytes = in.read(buffer, offset, buffer.length - offset);
                    if (readBytes == -1) {
                        break;
                    } else {
                        offset += readBytes;
                        saved += readBytes;
                    }

                    boolean flush = (saved % buffer.length == 0 || saved == (downloadTask.totalLength - downloadTask.startSaved));
                    Navigation.log("CSJ_MediaDLPlay", "Write segment,execAppend =", flush, " offset=", offset,
                            " totalLength = ", downloadTask.totalLength, " saveSize =", saved, " startSaved=", downloadTask.startSaved, " fileHash=", downloadTask.source.fileHash(),
                            " url=", downloadTask.source.url());
                    if (flush) {
                        // File access is serialized on the task lock. A failed write is only
                        // printed, and startIndex still advances past that segment.
                        synchronized (downloadTask.lock) {
                            RandomAccessFile file = downloadTask.file;
                            downloadTask.source.fileHash();
                            try {
                                file.seek((int) startIndex);
                                file.write(buffer, 0, offset);
                            } catch (Throwable e) {
                                Throwable throwable = e;
                                throwable.printStackTrace();
                            }
                            startIndex += offset;
                            offset = 0;
                        }
                    }
                }
                Navigation.log("CSJ_MediaDLPlay",
                        "Write segment,Write over, startIndex =", downloadTask.startSaved,
                        " totalLength = ", downloadTask.totalLength,
                        " saveSize = ", saved,
                        " writeEndSegment =", saved == (downloadTask.totalLength - downloadTask.startSaved), " url=",
                        downloadTask.source.url());
            }
        } catch (Throwable e) {
            ((CacheDownloadTask) target).responseOk = false;
            CacheDownloadTask task = (CacheDownloadTask) target;
            task.totalLength = -1L;

            e.printStackTrace();
        } finally {
            // Free resources
            try {
                // Stream, body and response are closed on every path. Errors from closing or
                // committing are only printed.
                if (in != null) {
                    in.close();
                }
                if (body != null) {
                    body.close();
                }
                ((HttpResponseImpl) response).close();
                // The cache file is committed only when its length equals the expected total. A
                // short download stays uncommitted.
                if (((CacheDownloadTask) target).responseOk) {
                    if (((CacheDownloadTask) target).cacheFile.length() == ((CacheDownloadTask) target).totalLength) {
                        CacheDownloadTask.commit((CacheDownloadTask) target);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * A transport failure marks the task failed in the same way as an unsuccessful response.
     */
    @Override public void onFailure(IOException e) {
        (((CacheDownloadTask) target)).responseOk = false;

        CacheDownloadTask task = (CacheDownloadTask) target;
        task.totalLength = -1L;
    }

    /**
     * Adds the finished task's byte counters to the preload totals and wakes every thread waiting
     * on the task's lock. The listener is told only when the task's state is 2.
     */
    private void accumulateStats(ProxyTask backgroundTask) {
        ((PreloadTask) target).readBytes.addAndGet(backgroundTask.readBytes.get());
        ((PreloadTask) target).writtenBytes.addAndGet(backgroundTask.writtenBytes.get());
        // Notify all those threads waiting
        synchronized (backgroundTask.lock) {
            backgroundTask.lock.notifyAll();
        }
        if (backgroundTask.state.get() == 2) {
            PreloadTask preloadTask = (PreloadTask) target;
            preloadTask.listener.onFinished(preloadTask.getResult(), null);
        }
    }

    /**
     * Syncs the file descriptor before closing so the written data reaches storage. A null target
     * is skipped, and errors are ignored.
     */
    public void closeFile() {
        RandomAccessFile f = (RandomAccessFile) target;
        Handler mainHandler = MainHandlerHolder.handler;

        if (f != null) {
            try {
                f.getFD().sync();
                f.close();
            } catch (Throwable e) {
                // Nop
            }
        }
    }

    /**
     * Removes the task from its group's running set while holding that map's lock. An unknown
     * group is ignored.
     */
    public void onTaskFinished(PreloadTask task) {
        if (ProxyConfig.debug)
            Log.d("ProxyServer", "afterExecute, ProxyTask: " + task);

        int id = task.getGroup();
        synchronized (((ProxyServer) target).runningTasks) {
            Set taskSet = (Set) ((ProxyServer) target).runningTasks.get(id);
            if (taskSet != null) {
                taskSet.remove(task);
            }
        }
    }

    /**
     * Kind 3 drops the task from its group's pending map by key. Every other kind folds the task's
     * statistics into the owning preload task.
     */
    public void onTaskExecuted(ProxyTask task) {
        switch (kind) {
            case 3: {
                int id = task.getGroup();
                synchronized (((PreloadManager) target).pendingTasks) {
                    Map preloadTasks = (Map) ((PreloadManager) target).pendingTasks.get(id);
                    if (preloadTasks != null) {
                        preloadTasks.remove(task.key);
                    }
                }
                if (ProxyConfig.debug)
                    Log.d("TAG_PROXY_Preloader", "afterExecute, key: " + task.key);
                break;
            }
            default: {
                accumulateStats(task);
                break;
            }
        }
    }

    /**
     * Applies and stores the palette, then posts follow-up work to the main looper. The background
     * colours are updated only when both the view and the palette are non-null.
     */
    public void onPaletteReady(Palette palette) {
        PaletteController.prepare((PaletteController) target);
        PaletteController.getOwner((PaletteController) target).delegate.update(((PaletteController) target).getState());
        PaletteController.applyPalette((PaletteController) target, palette);
        PaletteController.storePalette((PaletteController) target, palette);
        new Handler(Looper.getMainLooper()).post(new androidx.appcompat.widget.j_2(19, this, palette));
        if (PaletteController.getBackgroundView((PaletteController) target) != null && palette != null) {
            PaletteController.getBackgroundView((PaletteController) target).setBgColor(palette.bgColor);
            PaletteController.getBackgroundView((PaletteController) target).setBgMaterialCenterCalcColor(palette.centerColor);
        }
    }

    @Override public boolean isConnected() {
        return ((zabe) target).isConnected();
    }

    @SuppressWarnings("RestrictTo")
    @Override public boolean onViewSwiped(View child) {
        // When dismissal is allowed, the child is pushed one full width off-screen and made
        // transparent.
        final boolean canSwipeDismissView = ((SwipeDismissBehavior) target).w(child);

        if (canSwipeDismissView) {
            final WeakHashMap viewTags = ViewTagStore.viewTags;
            final boolean isRtl = j0_2.d(child) == View.LAYOUT_DIRECTION_RTL;
            final int direction = ((SwipeDismissBehavior) target).f;
            final boolean startToEndInRtl = direction == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END && isRtl;
            final boolean endToStartInLtr = direction == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START && !isRtl;
            // The view moves left for start-to-end in RTL or end-to-start in LTR, so a 300 px wide
            // view shifts by -300 in those cases and by +300 otherwise.
            final boolean swipeLeft = startToEndInRtl || endToStartInLtr;
            final int originalWidth = child.getWidth();
            final int swipeDistance = swipeLeft ? -originalWidth : originalWidth;
            ViewTagStore.offsetHorizontally(swipeDistance, child);
            child.setAlpha(0);
        }

        return canSwipeDismissView;
    }

    /**
     * Passes the elapsed time in milliseconds since adLoadStartTime.
     */
    @Override public void zza(int sampleRateInHz, long adLoadStartTime) { ((zzi) target).i.zzd(sampleRateInHz, System.currentTimeMillis() - adLoadStartTime); }
    @Override public Object zzb() { return new ResultContainer(((zzaj) target).b); }
    @Override public void zzb(int sampleRateInHz, long adLoadStartTime, String reason) { ((zzi) target).i.zze(sampleRateInHz, System.currentTimeMillis() - adLoadStartTime, reason); }
    @Override public void zza(zzalt sessionStartedAckInfo) { zzcaj sessionStartedAckInfo1 = (zzcaj) target; sessionStartedAckInfo1.zze(sessionStartedAckInfo); }

    @Override
    public void zza(zzfnn event) {
        zzw overlayController = (zzw) target;

        // The event's string is stored only when it is non-empty and the zzjQ flag is off.
        if (!TextUtils.isEmpty((CharSequence)event.zzb()) && !((Boolean)zzba.zzc().zzb(zzbbm.zzjQ)).booleanValue()) {
            overlayController.a= (String)event.zzb();
        }

        // Codes 8152, 8155 and 8153 dispatch the opened, close and clicked callbacks, each with an
        // empty parameter map.
        switch (event.zza()) {
            case 8152:
                Map<String, String> map = new HashMap<>();
                zzcae.zze.execute(new zzu(overlayController, "onLMDOverlayOpened", map));
                break;
            case 8155:
                Map<String, String> map2 = new HashMap<>();
                zzcae.zze.execute(new zzu(overlayController,"onLMDOverlayClose", map2));
                break;
            case 8153:
                Map<String, String> map3 = new HashMap<>();
                zzcae.zze.execute(new zzu(overlayController,"onLMDOverlayClicked", map3));
                break;
            // Code 8157 clears a, b and e on the overlay controller.
            case 8157:
                overlayController.a= null;
                overlayController.b = null;
                overlayController.e = false;
                break;
            // Codes 8160 to 8162 all report a failed open, passing the code as the "error" value.
            case 8160:
            case 8161:
            case 8162:
                Map<String, String> map4 = new HashMap<>();
                map4.put("error", String.valueOf(event.zza()));
                zzcae.zze.execute(new zzu(overlayController, "onLMDOverlayFailedToOpen", map4));
                break;
        }
    }

    @Override
    public void zzb(Object ignore) {
        zzbzr.zze("Initialized webview successfully for SDKCore.");
    }

    /**
     * Reports the failure, then records it with the exception message as sgf_reason.
     */
    @Override
    public void zza(Throwable e) {
        zzt.zzo().zzu(e, "SignalGeneratorImpl.initializeWebViewForSignalCollection");
        zzaa signalGenerator= (zzaa) target;
        zzf.zzc(signalGenerator.o, signalGenerator.g, "sgf", new Pair("sgf_reason", e.getMessage()));
        zzbzr.zzh("Failed to initialize webview for loading SDKCore. ", e);
    }

    /**
     * Stores the new delegate, runs every queued task in order, then empties the queue and clears
     * b so tasks are not run twice.
     */
    @Override
    public void onDelegateCreated(LifecycleDelegate delegate) {
        DeferredLifecycleHelper helper = (DeferredLifecycleHelper) target;
        helper.a = delegate;
        for (LifecycleTask remove : (LinkedList<LifecycleTask>) helper.c) {
            LifecycleDelegate lifecycleDelegate = ((DeferredLifecycleHelper) this.target).a;
            remove.zab();
        }
        ((DeferredLifecycleHelper) this.target).c.clear();
        ((DeferredLifecycleHelper) this.target).b = null;
    }

    /**
     * Copies the insets into insetRect, creating it on first use.
     */
    @Override
    public i2_2 applyWindowInsets(View v, i2_2 insets) {
        if (((NavigationRootView) target).insetRect == null) {
            ((NavigationRootView) target).insetRect = new Rect();
        }
        ((NavigationRootView) target).insetRect.set(insets.c(), insets.e(), insets.d(), insets.b());
        DrawerHelper drawerHelper = ((NavigationView) (NavigationRootView) target).k_3;
        int insetTop = insets.e();
        // Top padding is recomputed only when the top inset actually changes.
        if (drawerHelper.topInset != insetTop) {
            drawerHelper.topInset = insetTop;
            drawerHelper.updateTopPadding();
        }

        View view = drawerHelper.menuView;
        // The menu view keeps its top padding and has its horizontal padding cleared.
        view.setPadding(0, view.getPaddingTop(), 0, insets.b());
        ViewTagStore.dispatchInsets(drawerHelper.headerLayout, insets);
        ((NavigationRootView) target).setWillNotDraw(insets.a.getSystemWindowInsets().equals(ColorHolder.NONE) || ((NavigationRootView) target).insetForeground == null);
        ViewPostHelper.postInvalidateOnAnimation((NavigationRootView) target);
        // The system window insets are consumed, and the consumed copy is returned.
        return insets.a.consumeSystemWindowInsets();
    }

    @Override
    public boolean f(o_2 menu, MenuItem item) {
        // Returns false when l is null; otherwise the result comes from l.
        return ((NavigationView) target).l != null && ((NavigationView) target).l.a(item);
    }

    @Override
    public void q(o_2 menu) {
        // Nothing to do here for the navigation drawer
    }
}
