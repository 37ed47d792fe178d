/*
 * Renderer that starts a web render view and guards it with a timeout scheduled on a shared
 * executor. render uses the config's priority as the timeout in milliseconds, arms the timer, then
 * starts the view with a RenderTimeoutRunnable. Failures go through onRenderFailed, which cancels
 * the timer and reports the error. It then either passes the request to the next renderer in the
 * RenderChain or reports the failure to the chain's result listener. After that, the chain's
 * finished flag and the rendered flag make later failure calls return early.
 */
package ad.nativeexpress;

import android.content.Context;

import b.b.a.a.d.h.WebRenderView;

import c.RenderTimeoutRunnable;

import e5.ExecutorProvider;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.work.progress.RenderChain;

public final class TimeoutRenderer implements Renderer {
    public final Context context;
    public final RenderConfig renderConfig;
    public final WebRenderView renderView;
    /**
     * Set by onRenderFailed once a failure has been passed on. While true, further failure calls
     * are ignored.
     */
    public final AtomicBoolean rendered;
    /**
     * Pending timeout task. It is null before render and after a successful cancelTimeout.
     */
    public ScheduledFuture timeoutTask;

    public TimeoutRenderer(Context context, RenderConfig renderConfig, com.bytedance.sdk.openadsdk.core.nativeexpress.p_2 webView, ClickCallback clickCallback) {
        this.context = context;
        this.renderConfig = renderConfig;
        this.rendered = new AtomicBoolean(false);
        this.renderView = webView;
        webView.a(clickCallback);
    }

    @Override // ad.nativeexpress.Renderer
    public final void render(RenderRequest renderRequest) {
        int timeout = this.renderConfig.priority;
        // For example, priority -1 fails immediately with code 107, without scheduling a task or
        // starting the view. Priority 0 still schedules a task that runs right away.
        if (timeout < 0) {
            onRenderFailed(renderRequest, 107);
            return;
        }
        // The timer is armed before the view starts. For example, priority 3000 runs the task
        // after 3000 ms unless cancelTimeout cancels it first.
        this.timeoutTask = ExecutorProvider.getScheduledExecutor().schedule(new androidx.activity.i_2(this, 1, renderRequest, 8), timeout, TimeUnit.MILLISECONDS);
        this.renderView.startRender(new RenderTimeoutRunnable(4, this, renderRequest));
    }

    @Override // ad.nativeexpress.Renderer
    public final void onPause() {
        this.renderView.pause();
    }

    /**
     * Cancels without interrupting a task that is already running. The log line runs on every
     * call, and any thrown error is printed rather than propagated.
     */
    public final void cancelTimeout() {
        try {
            ScheduledFuture scheduledFuture = this.timeoutTask;
            if (scheduledFuture != null && !scheduledFuture.isCancelled()) {
                this.timeoutTask.cancel(false);
                // The reference is cleared only when a pending task was cancelled. A task that was
                // already cancelled keeps its reference.
                this.timeoutTask = null;
            }
            com.bytedance.sdk.component.utils.m_2.a("RenderInterceptor", "WebView Render cancel timeout timer");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override // ad.nativeexpress.Renderer
    public final void release() {
        // The view is released first, then the timer is cancelled, so a timeout can no longer fire
        // afterward.
        this.renderView.release();
        cancelTimeout();
    }

    public final void onRenderFailed(RenderRequest renderRequest, int errorCode) {
        // The request must be a RenderChain; any other RenderRequest type throws
        // ClassCastException here.
        RenderChain chain = (RenderChain) renderRequest;
        // Returns early when the chain has already finished or this renderer has already handed
        // off a failure.
        if (((AtomicBoolean) chain.finished).get() || this.rendered.get()) {
            return;
        }
        cancelTimeout();
        this.renderConfig.listener.onError(errorCode);
        // On failover the next renderer receives the request; otherwise the chain's result
        // listener receives the error code. With no result listener, the method returns before
        // rendered is set.
        if (chain.hasNextRenderer(this)) {
            chain.renderNext(this);
        } else {
            RenderResultListener renderResultListener = (RenderResultListener) chain.resultListener;
            if (renderResultListener == null) {
                return;
            }
            renderResultListener.onRenderFailed(errorCode);
        }
        this.rendered.getAndSet(true);
    }

    @Override // ad.nativeexpress.Renderer
    public final void onStart() {
        this.renderView.start();
    }
}
