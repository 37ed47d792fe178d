package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.internal.util.zzcg;
import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.internal.ads.ob;
import com.google.android.gms.internal.ads.zzasa;
import com.google.android.gms.internal.ads.zzaub;
import com.google.android.gms.internal.ads.zzey;
import com.google.android.gms.internal.ads.zzfj;
import com.pellania.addmusictovoice.RecorderService;
import com.pellania.addmusictovoice.fragments.RecordStudioFragment;
import com.pellania.addmusictovoice.fragments.RecordVoiceFragment;

import app.audio2.MusicVoice;
import app.ui.MainBaseFragment;
import app.ui.RecordStudioAction;
import app.ui.RecordingProgressCoroutine;
import app.ui.RulerValueAction;
import app.work.progress.DialogUtils;
import checks.Intrinsics;
import storage.FileStorage;
import intents.IntentDispatcher;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * One receiver class serves several owners. kind picks the branch in onReceive, and target must be
 * the type that branch casts to, or the first broadcast throws ClassCastException. Any kind other
 * than 0 to 7 falls to the RecordVoiceFragment branch.
 */
public final class ActionReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public ActionReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Same as the other constructor, with the arguments swapped.
     */
    public ActionReceiver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int index = 0;
        int command = -1;
        switch (this.kind) {
            case 0:
                ((ReceiverRegistrar) this.target).handleBroadcast();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                ((IntentDispatcher) this.target).handle(intent);
                return;
            case 2:
                zzcg broadcastHub = (zzcg) this.target;
                // Matching receivers are gathered first and called after the scan, so a receiver
                // that changes broadcastHub.b from onReceive on this thread does not disturb the
                // iteration. The lock stays held while they run. The list is only made on the
                // first match.
                synchronized (broadcastHub) {
                    ArrayList arrayList = null;
                    for (Map.Entry entry : (Set<Map.Entry>) broadcastHub.b.entrySet()) {
                        if (((IntentFilter) entry.getValue()).hasAction(intent.getAction())) {
                            if (arrayList == null) {
                                arrayList = new ArrayList();
                            }
                            arrayList.add((BroadcastReceiver) entry.getKey());
                        }
                    }
                    if (arrayList != null) {
                        int size = arrayList.size();
                        while (index < size) {
                            ((BroadcastReceiver) arrayList.get(index)).onReceive(context, intent);
                            index++;
                        }
                    }
                }
                return;
            case 3:
                // Only these two actions change zzs.c; any other action is ignored.
                if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
                    ((zzs) this.target).c = true;
                    return;
                } else {
                    if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                        ((zzs) this.target).c = false;
                        return;
                    }
                    return;
                }
            case 4:
                zzasa handlerOwner = (zzasa) this.target;
                Handler handler = zzasa.o;
                handlerOwner.d();
                return;
            case 5:
                zzaub callbackOwner = (zzaub) this.target;
                int ignored = zzaub.r;
                callbackOwner.c(3);
                return;
            case 6:
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                // Stays 0 when the network state cannot be read
                int networkType = 0;
                resolve:
                if (connectivityManager != null) {
                    NetworkInfo activeNetworkInfo;
                    try {
                        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    } catch (SecurityException unused) {
                        break resolve;
                    }
                    // A missing or unconnected network gives 1.
                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                        networkType = 1;
                        break resolve;
                    }
                    // Types follow ConnectivityManager. 0, 4 and 5 are mobile types and are
                    // refined by subtype; 1 is Wi-Fi, 6 WiMAX and 9 Ethernet. Any other type gives
                    // 8.
                    switch (activeNetworkInfo.getType()) {
                        case 0:
                        case 4:
                        case 5:
                            // Subtypes follow TelephonyManager. 1 and 2 (GPRS, EDGE) give 3, 13
                            // (LTE) gives 5 and 18 (IWLAN) gives 2. Unlisted subtypes give 6.
                            switch (activeNetworkInfo.getSubtype()) {
                                case 1:
                                case 2:
                                    networkType = 3;
                                    break;
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 14:
                                case 15:
                                case 17:
                                    networkType = 4;
                                    break;
                                case 13:
                                    networkType = 5;
                                    break;
                                case 18:
                                    networkType = 2;
                                    break;
                                case 20:
                                    // NR (20) gives 9 only when zzfj.zza is at least 29; below
                                    // that networkType stays 0.
                                    if (zzfj.zza >= 29) {
                                        networkType = 9;
                                    }
                                    break;
                                default:
                                    networkType = 6;
                                    break;
                            }
                            break;
                        case 1:
                            networkType = 2;
                            break;
                        case 6:
                            networkType = 5;
                            break;
                        case 9:
                            networkType = 7;
                            break;
                        default:
                            networkType = 8;
                            break;
                    }
                }
                int sdkLevel = zzfj.zza;
                // registerTelephonyCallback exists only from API level 31. In this branch zzey.a
                // is not called on success, only when the telephony calls throw.
                if (sdkLevel >= 31 && networkType == 5) {
                    zzey observer = (zzey) this.target;
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                        // Throws NullPointerException when the service is missing, and the catch
                        // below then reports 5.
                        telephonyManager.getClass();
                        ob callback = new ob(observer);
                        telephonyManager.registerTelephonyCallback(context.getMainExecutor(), callback);
                        telephonyManager.unregisterTelephonyCallback(callback);
                        return;
                    } catch (RuntimeException unused) {
                        zzey.a(observer, 5);
                        return;
                    }
                }
                zzey.a((zzey) this.target, networkType);
                return;
            case 7:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // Bundle.getInt returns 0 when the key is absent, so extras without
                    // rec_command act as command 0. Only a missing Bundle leaves -1, which runs
                    // none of the branches below.
                    command = extras.getInt("rec_command");
                }
                if (command == 0) {
                    // With recordingState 2, the current recording is discarded before the
                    // recorder is prepared again.
                    if (RecorderService.recordingState == 2) {
                        RecordStudioFragment.discardRecording((RecordStudioFragment) this.target);
                    }
                    MainBaseFragment baseFragment = (RecordStudioFragment) this.target;
                    int noState = RecordStudioFragment.NO_STATE;
                    RecorderService recorderService = baseFragment.getMainActivity().recorderService;
                    if (recorderService != null) {
                        recorderService.prepareRecorder();
                    }
                } else if (command == 1) {
                    RecordStudioFragment studioFragment = (RecordStudioFragment) this.target;
                    int noState = RecordStudioFragment.NO_STATE;
                    float trackDuration = studioFragment.trackDuration;
                    // A playback failure is only printed, so recording still resumes without
                    // music.
                    try {
                        MusicVoice musicVoice = studioFragment.getMainActivity().musicTrack;
                        if (musicVoice != null) {
                            musicVoice.play(new RulerValueAction(studioFragment, trackDuration, 1));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RecorderService recorderService = studioFragment.getMainActivity().recorderService;
                    if (recorderService != null) {
                        recorderService.resumeRecording();
                    }
                } else if (command == 2) {
                    RecordStudioFragment studioFragment = (RecordStudioFragment) this.target;
                    int noState = RecordStudioFragment.NO_STATE;
                    RecorderService recorderService = studioFragment.getMainActivity().recorderService;
                    if (recorderService != null) {
                        recorderService.pauseRecording();
                    }
                    studioFragment.pausePlayback();
                    // Below API 24 the track is also unblocked on pause.
                    if (Build.VERSION.SDK_INT < 24) {
                        studioFragment.setTrackBlocked(false);
                    }
                } else if (command == 3) {
                    RecordStudioFragment studioFragment = (RecordStudioFragment) this.target;
                    int noState = RecordStudioFragment.NO_STATE;
                    studioFragment.stopRecording();
                } else if (command == 4) {
                    ((RecordStudioFragment) this.target).getMainActivity().cancelRecording();
                    ((RecordStudioFragment) this.target).stopRecording();
                } else if (command == 5) {
                    RecordStudioFragment studioFragment = (RecordStudioFragment) this.target;
                    int noState = RecordStudioFragment.NO_STATE;
                    studioFragment.startPlayback(new RecordStudioAction(studioFragment, 9));
                }
                // Runs for every command, including -1 and unknown values.
                RecordStudioFragment studioFragment = (RecordStudioFragment) this.target;
                int noState = RecordStudioFragment.NO_STATE;
                studioFragment.refreshButtons();
                return;
            default:
                // Uses the same command codes as case 7, driving RecordVoiceFragment instead.
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                Bundle voiceExtras = intent.getExtras();
                if (voiceExtras != null) {
                    command = voiceExtras.getInt("rec_command");
                }
                if (command == 0) {
                    // With recordingState 2, the current recording is discarded before the
                    // recorder is prepared again.
                    if (RecorderService.recordingState == 2) {
                        RecordVoiceFragment.discardRecording((RecordVoiceFragment) this.target);
                    }
                    MainBaseFragment baseFragment = (RecordVoiceFragment) this.target;
                    int defaultCode = RecordVoiceFragment.DEFAULT_CODE;
                    RecorderService recorderService = baseFragment.getMainActivity().recorderService;
                    if (recorderService != null) {
                        recorderService.prepareRecorder();
                    }
                } else if (command == 1) {
                    RecordVoiceFragment voiceFragment = (RecordVoiceFragment) this.target;
                    int defaultCode = RecordVoiceFragment.DEFAULT_CODE;
                    RecorderService recorderService = voiceFragment.getMainActivity().recorderService;
                    if (recorderService != null) {
                        recorderService.resumeRecording();
                    }
                    voiceFragment.updateControls();
                    // Resuming, and starting with command 5, both launch the progress coroutine;
                    // pausing only refreshes the controls.
                    DialogUtils.launch(FileStorage.getLifecycleScope(voiceFragment), null, new RecordingProgressCoroutine(voiceFragment, null), 3);
                } else if (command == 2) {
                    RecordVoiceFragment voiceFragment = (RecordVoiceFragment) this.target;
                    int defaultCode = RecordVoiceFragment.DEFAULT_CODE;
                    RecorderService recorderService = voiceFragment.getMainActivity().recorderService;
                    if (recorderService != null) {
                        recorderService.pauseRecording();
                    }
                    voiceFragment.updateControls();
                } else if (command == 3) {
                    RecordVoiceFragment voiceFragment = (RecordVoiceFragment) this.target;
                    int defaultCode = RecordVoiceFragment.DEFAULT_CODE;
                    voiceFragment.stopRecordingService();
                } else if (command == 4) {
                    ((RecordVoiceFragment) this.target).getMainActivity().cancelRecording();
                    ((RecordVoiceFragment) this.target).stopRecordingService();
                } else if (command == 5) {
                    RecordVoiceFragment voiceFragment = (RecordVoiceFragment) this.target;
                    int defaultCode = RecordVoiceFragment.DEFAULT_CODE;
                    // Any exception from starting is printed, and updateControls at the end still
                    // runs.
                    try {
                        RecorderService recorderService = voiceFragment.getMainActivity().recorderService;
                        if (recorderService != null) {
                            recorderService.startRecording();
                        }
                        voiceFragment.updateControls();
                        DialogUtils.launch(FileStorage.getLifecycleScope(voiceFragment), null, new RecordingProgressCoroutine(voiceFragment, null), 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                RecordVoiceFragment voiceFragment = (RecordVoiceFragment) this.target;
                int defaultCode = RecordVoiceFragment.DEFAULT_CODE;
                // Runs for every command, so commands 1, 2 and 5 call updateControls twice.
                voiceFragment.updateControls();
                return;
        }
    }
}
