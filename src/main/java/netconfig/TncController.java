/*
 * Builds one ApiClient from a ClientConfig and drives the TNC session for one instance in
 * TncRegistry. The constructor copies the timeouts and interceptors into a ClientSettingsBuilder,
 * putting a TncProbeInterceptor ahead of the configured ones when tncEnabled is set. onAppStart
 * reads instanceId, which only initTnc sets, so before initTnc it looks up instance 0. Both
 * request factories share the one client.
 */
package netconfig;

import android.content.Context;
import android.content.SharedPreferences;

import tnc.ConfigFetcher;
import tnc.TncConstants;
import tnc.TncProbeInterceptor;
import tnc.TncRegistry;
import tnc.TncSession;

import netrequest.ConfigRequest;
import netrequest.ProbeRequest;

import tnclog.TncLogger;

import com.bytedance.sdk.component.utils.r_2;
import com.bytedance.sdk.openadsdk.n.b_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import netclient.ClientSettingsBuilder;
import netclient.RequestInterceptor;
import netapi.ApiClient;

public final class TncController {
    public final ApiClient client;
    public int instanceId;
    public TncProbeInterceptor tncProbe;

    public TncController(ClientConfig clientConfig) {
        ClientSettingsBuilder clientSettingsBuilder = new ClientSettingsBuilder();
        int i = clientConfig.connectTimeoutMs;
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        long j = i;
        TimeUnit timeUnit2 = timeUnit;
        clientSettingsBuilder.connectTimeout = j;
        clientSettingsBuilder.connectTimeoutUnit = timeUnit2;
        int i2 = clientConfig.writeTimeoutMs;
        TimeUnit timeUnit3 = TimeUnit.MILLISECONDS;
        clientSettingsBuilder.writeTimeout = i2;
        clientSettingsBuilder.writeTimeoutUnit = timeUnit3;
        clientSettingsBuilder.readTimeout = clientConfig.readTimeoutMs;
        clientSettingsBuilder.readTimeoutUnit = timeUnit;
        boolean z = clientConfig.tncEnabled;
        ArrayList arrayList = clientSettingsBuilder.interceptors;
        // tncProbe stays null when tncEnabled is false, which initTnc checks for.
        if (z) {
            TncProbeInterceptor tncProbeInterceptor = new TncProbeInterceptor();
            this.tncProbe = tncProbeInterceptor;
            arrayList.add(tncProbeInterceptor);
        }
        ArrayList arrayList2 = clientConfig.interceptors;
        // Configured interceptors go after the probe, in list order. Each one is cast to
        // RequestInterceptor, so an element of another type throws ClassCastException.
        if (arrayList2 != null && arrayList2.size() > 0) {
            Iterator it = arrayList2.iterator();
            while (it.hasNext()) {
                arrayList.add((RequestInterceptor) it.next());
            }
        }
        this.client = new ApiClient(clientSettingsBuilder);
    }

    public final void initTnc(Context context, b_2 adConfig) {
        // This id keys every registry lookup below and in onAppStart, and is copied into the probe
        // interceptor.
        this.instanceId = adConfig.e();
        TncProbeInterceptor tncProbeInterceptor = this.tncProbe;
        if (tncProbeInterceptor != null) {
            tncProbeInterceptor.instanceId = this.instanceId;
        }
        TncRegistry.getInstance().getClass();
        // enabled and adConfig are overwritten on every call, outside the lock, while the locked
        // block runs only until the session is initialized.
        TncRegistry.getSession(this.instanceId).enabled = true;
        TncRegistry.getInstance().getClass();
        TncRegistry.getSession(this.instanceId).adConfig = adConfig;
        TncRegistry.getInstance().getClass();
        TncSession session = TncRegistry.getSession(this.instanceId);
        boolean isMainProcess = r_2.c(context);
        // Locking on the session makes the check and the setup one step, so concurrent initTnc
        // calls for one session run the setup once.
        synchronized (session) {
            if (!session.initialized) {
                session.context = context;
                session.isMainProcess = isMainProcess;
                session.configFetcher = new ConfigFetcher(session.instanceId, context, isMainProcess);
                // The stored probe command and version are read only when the flag from r_2.c is
                // true; otherwise the session keeps its current values, and the log shows them.
                if (session.isMainProcess) {
                    SharedPreferences sharedPreferences = session.context.getSharedPreferences(session.getPrefsName(), 0);
                    session.probeCmd = sharedPreferences.getInt("tnc_probe_cmd", 0);
                    session.probeVersion = sharedPreferences.getLong("tnc_probe_version", 19700101000L);
                }
                TncLogger.log("TNCManager", "initTnc, isMainProc: " + session.isMainProcess + " probeCmd: " + session.probeCmd + " probeVersion: " + session.probeVersion);
                TncRegistry.getInstance().getClass();
                session.tncConfig = TncRegistry.getTncConfig(session.instanceId, session.context);
                // Set last, so an exception in any earlier step leaves initialized false and the
                // next call runs the block again.
                session.initialized = true;
            }
        }
    }

    public final void onAppStart(Context context, boolean refreshInSubProcess) {
        TncConstants.started = true;
        String processName = r_2.a(context);
        boolean isPushProcess = processName != null && (processName.endsWith(":push") || processName.endsWith(":pushservice"));
        // && binds tighter than ||, so this refresh runs in a push process, or when r_2.c is false
        // and refreshInSubProcess is true.
        if (isPushProcess || !r_2.c(context) && refreshInSubProcess) {
            TncRegistry.getInstance().getClass();
            TncRegistry.getTncConfig(this.instanceId, context).initialize();
            TncRegistry.getInstance().getClass();
            TncRegistry.getTncConfig(this.instanceId, context).update(false);
        }
        // This check is separate from the one above: when r_2.c is true the config is refreshed
        // here as well, so a push process where it also holds runs initialize and update twice.
        if (!r_2.c(context)) {
            return;
        }
        TncRegistry.getInstance().getClass();
        TncRegistry.getTncConfig(this.instanceId, context).initialize();
        TncRegistry.getInstance().getClass();
        TncRegistry.getTncConfig(this.instanceId, context).update(false);
    }

    /**
     * Each request built here uses the shared client, with its timeouts and interceptors.
     */
    public final ConfigRequest createConfigApi() {
        return new ConfigRequest(this.client);
    }

    public final ProbeRequest createProbeApi() {
        return new ProbeRequest(this.client);
    }
}
