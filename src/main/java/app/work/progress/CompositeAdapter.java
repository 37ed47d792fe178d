/*
 * Routes callbacks from several unrelated sources through one object. Its two untyped fields,
 * source and target, are filled by whichever constructor is used, and each method casts them to
 * the types its role expects; a method called on an instance built for another role fails at a
 * cast. Some roles keep state across calls: createBackend fills target with a lazily built
 * name-to-class map, the list constructor's array is filled by setClosedCaptionTracks before
 * handleUserData reads it, and zza(zzetl) must store target before zzb_4 uses it. Image results
 * and log calls are either posted to the request's handler or passed straight to the Logger in
 * source.
 */
package app.work.progress;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.z0_2;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.w0_2;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;
import com.google.android.gms.internal.ads.a7_2;
import com.google.android.gms.internal.ads.x6_2;
import com.google.android.gms.internal.ads.zzaaj;
import com.google.android.gms.internal.ads.zzaaz;
import com.google.android.gms.internal.ads.zzabz;
import com.google.android.gms.internal.ads.zzajv;
import com.google.android.gms.internal.ads.zzak;
import com.google.android.gms.internal.ads.zzam;
import com.google.android.gms.internal.ads.zzaum;
import com.google.android.gms.internal.ads.zzbee;
import com.google.android.gms.internal.ads.zzboc;
import com.google.android.gms.internal.ads.zzbow;
import com.google.android.gms.internal.ads.zzbwd;
import com.google.android.gms.internal.ads.zzbzr;
import com.google.android.gms.internal.ads.zzdhw;
import com.google.android.gms.internal.ads.zzdiw;
import com.google.android.gms.internal.ads.zzdsl;
import com.google.android.gms.internal.ads.zzdtr;
import com.google.android.gms.internal.ads.zzdy;
import com.google.android.gms.internal.ads.zzese;
import com.google.android.gms.internal.ads.zzesf;
import com.google.android.gms.internal.ads.zzetl;
import com.google.android.gms.internal.ads.zzfa;
import com.google.android.gms.internal.ads.zzfvy;
import com.google.android.gms.internal.ads.zzfxo;
import com.google.android.gms.internal.ads.zzgdt;
import com.google.android.gms.internal.ads.zzgdu;
import com.google.android.gms.internal.ads.zzgkh;
import com.google.android.gms.internal.ads.zzgkk;
import com.google.android.gms.internal.ads.zzgoe;
import com.google.android.gms.internal.ads.zzgpy;
import com.google.android.gms.internal.ads.zzgqw;
import com.google.android.gms.internal.ads.zzgwm;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.core.LoadResult;
import app.core.Logger;
import app.ui2.SheetInsetsHandler;
import common.Util;
import db.AppDatabase;
import geometry.EdgeInsets;
import insets.InsetsListener;
import insets.SystemInsets;
import jobs.Job;
import loader.ImageRequest;
import loader.ImageResult;
import tasks.CompletionListener;

import java.lang.reflect.InvocationTargetException;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shared callback and delegate; which role is active depends on the constructor
 * used and on what the two fields hold.
 */
public final class CompositeAdapter implements CompletionListener, Logger, CustomEventNativeListener, zzaum, MediationAdLoadCallback, zzese, zzbee, zzfvy, zzfxo, InsetsListener {
    /**
     * Holds what a role reads from, such as a Job, a Context, a key manager, the format list or
     * the Logger that receives image results; it stays null where a constructor does not set it.
     */
    public Object source;
    /**
     * Holds what a role writes or forwards to; createBackend and zza(zzetl) replace it after
     * construction, so the constructor alone does not fix its value.
     */
    public Object target;

    public CompositeAdapter() {
    }

    /**
     * Takes target first, the reverse of the three-argument form, so swapping these two calls
     * swaps the roles of the fields.
     */
    public CompositeAdapter(Object target, Object source) {
        this.target = target;
        this.source = source;
    }

    /**
     * The kind argument is not stored; only source and target are kept.
     */
    public CompositeAdapter(Object source, Object target, int kind) {
        this.source = source;
        this.target = target;
    }

    /**
     * Accepts the primitive class only if the key manager lists it in zzl() or it is Void; an
     * instance built with Void passes here, but zzb(zzgoe) later refuses to create a primitive for
     * it.
     */
    public CompositeAdapter(zzgdu keyManager, Class primitiveClass) {
        if (keyManager.zzl().contains(primitiveClass) || Void.class.equals(primitiveClass)) {
            this.source = keyManager;
            this.target = primitiveClass;
            return;
        }
        throw new IllegalArgumentException(String.format("Given internalKeyMananger %s does not support primitive class %s", new Object[]{keyManager.toString(), primitiveClass.getName()}));
    }

    /**
     * The track array starts with one null slot per format; setClosedCaptionTracks fills it and
     * has to run before handleUserData passes the array on.
     */
    public CompositeAdapter(List formats) {
        this.source = formats;
        this.target = new zzabz[formats.size()];
    }

    /**
     * The holder receives this adapter while the constructor is still running; source is already
     * set on the line above, but target is not assigned until the holder is built.
     */
    public CompositeAdapter(AppDatabase database) {
        this.source = database;
        this.target = new ChooseSongViewHolder(this, database, 3);
    }

    /**
     * A null target marks the backend map as not yet loaded, so the first createBackend call reads
     * the service metadata.
     */
    public CompositeAdapter(Context context) {
        this.target = null;
        this.source = context;
    }

    /**
     * target stays null until zza(zzetl) stores the component.
     */
    public CompositeAdapter(a7_2 component) {
        this.source = component;
    }

    /**
     * Used by applyCardInsets, which reads the card from target; source stays null.
     */
    public CompositeAdapter(CardView cardView) {
        this.target = cardView;
    }

    /**
     * Failures reported here are ignored and nothing is forwarded.
     */
    @Override
    public final void zza(Throwable throwable) {
    }

    /**
     * Stores the four raw values in the card's h, then passes each one plus the matching side of g
     * to CardView.a; for example, left 4 with g.left 2 gives 6.
     */
    public final void applyCardInsets(int left, int top, int right, int bottom) {
        ((CardView)this.target).h.set(left, top, right, bottom);
        CardView cardView = (CardView)this.target;
        CardView.a(cardView, left + cardView.g.left, top + cardView.g.top, right + cardView.g.right, bottom + cardView.g.bottom);
    }

    /**
     * Relies on source holding the Job, as set by a two- or three-argument constructor.
     */
    @Override
    public final void onComplete() {
        ((Job)this.source).finish();
    }

    /**
     * Calls zze() on the event before passing the String in source to f.zzk on the target, so it
     * needs a zzdtr target and a String source.
     */
    @Override
    public final void zzb(Object obj) {
        zzdsl event = (zzdsl)obj;
        event.zze();
        ((zzdtr)this.target).f.zzk((String)this.source);
    }

    /**
     * Keys are checked in list order and the method returns after the first hit, so onClick runs
     * at most once per call; a null map, or a map with none of the keys, leaves it uncalled.
     */
    @Override
    public final void zzc() {
        zzdiw delegate = (zzdiw)this.source;
        Map viewMap = delegate.zzm();
        if (viewMap != null) {
            List keys = zzdhw.zza;
            int size = keys.size();
            int i = 0;
            // Report a click once any of the known asset views is present.
            while (i < size) {
                Object view = viewMap.get((String)keys.get(i));
                if (view != null) {
                    ((zzdiw)this.source).onClick((ViewGroup)this.target);
                    return;
                }
                i++;
            }
        }
    }

    /**
     * Recomputes padding and margins on every dispatch from the saved values in target rather than
     * the view's current padding, so repeated dispatches do not add the insets twice.
     */
    @Override
    public final SystemInsets onApplyInsets(View view, SystemInsets insets) {
        SheetInsetsHandler insetsHandler = (SheetInsetsHandler) this.source;
        int relativeStart = ((w0_2)this.target).a;
        int relativeEnd = ((w0_2)this.target).c;
        int relativeBottom = ((w0_2)this.target).d;
        // The 7 and 32 arguments select two inset sets from SystemInsets; the first drives
        // padding, margins and y, and the second only the gesture value o.
        EdgeInsets systemInsets = insets.getInsets(7);
        EdgeInsets overlayInsets = insets.getInsets(32);
        BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior)insetsHandler.behavior;
        // y takes the top system inset on every call, independent of the flags below.
        bottomSheetBehavior.y = systemInsets.top;
        boolean rtl = Util.isRtl(view);
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        // For example, a bottom inset of 48 and relativeBottom of 16 give paddingBottom 64, while
        // x keeps the 48.
        if (bottomSheetBehavior.q) {
            bottomSheetBehavior.x = insets.getBottomInset();
            paddingBottom = bottomSheetBehavior.x + relativeBottom;
        }
        if (bottomSheetBehavior.r) {
            // In left-to-right layouts the left edge adds relativeStart and the right edge
            // relativeEnd; right-to-left swaps them. With relativeStart 16 and a left inset of 24,
            // the left padding in left-to-right is 40.
            paddingLeft = (rtl ? relativeEnd : relativeStart) + systemInsets.left;
        }
        if (bottomSheetBehavior.s) {
            paddingRight = (!rtl ? relativeEnd : relativeStart) + systemInsets.right;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // changed ends true if any of the three margins was rewritten; the first test starts it
        // true and clears it when u is off or the left margin already matches.
        boolean changed = true;
        if (!bottomSheetBehavior.u || marginLayoutParams.leftMargin == systemInsets.left) {
            changed = false;
        } else {
            marginLayoutParams.leftMargin = systemInsets.left;
        }
        if (bottomSheetBehavior.v && marginLayoutParams.rightMargin != systemInsets.right) {
            marginLayoutParams.rightMargin = systemInsets.right;
            changed = true;
        }
        if (bottomSheetBehavior.w && marginLayoutParams.topMargin != systemInsets.top) {
            marginLayoutParams.topMargin = systemInsets.top;
            changed = true;
        }
        // setLayoutParams is skipped when no margin changed, which avoids a layout request on
        // every dispatch.
        if (changed) {
            view.setLayoutParams(marginLayoutParams);
        }
        // Top padding keeps the view's current value, and sides whose flag is off keep their
        // current padding.
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        if (insetsHandler.updateGestureInset) {
            bottomSheetBehavior.o = overlayInsets.bottom;
        }
        // N() runs whenever the bottom value x or the gesture value o may have changed.
        if (bottomSheetBehavior.q || insetsHandler.updateGestureInset) {
            bottomSheetBehavior.N();
        }
        // The insets are returned unconsumed, so children still receive them.
        return insets;
    }

    /**
     * Looks up the backend factory registered for the given name in the
     * TransportBackendDiscovery service metadata and instantiates it.
     */
    public final CctBackendFactory createBackend(String name) {
        // The map is built once and cached in target; a failed metadata read caches an empty map,
        // so later calls return null without reading again.
        if (((Map) this.target) == null) {
            Context context = (Context) this.source;
            Bundle bundle = null;
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.");
                } else {
                    ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context, TransportBackendDiscovery.class), 128);
                    if (serviceInfo != null) {
                        bundle = serviceInfo.metaData;
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("BackendRegistry", "Application info not found.");
            }
            if (bundle == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
                this.target = Collections.emptyMap();
            } else {
                HashMap hashMap = new HashMap();
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    // Only String values under keys starting with "backend:" count, and each
                    // comma-separated name maps to the key minus its 8-character prefix. For
                    // example, "backend:a.b.Factory" = "cct, cct2" maps both cct and cct2 to
                    // a.b.Factory. Blank parts are dropped, and a name listed under two keys keeps
                    // whichever key the loop visits last.
                    if ((value instanceof String) && key.startsWith("backend:")) {
                        for (String part : ((String) value).split(",", -1)) {
                            String trim = part.trim();
                            if (!trim.isEmpty()) {
                                hashMap.put(trim, key.substring(8));
                            }
                        }
                    }
                }
                this.target = hashMap;
            }
        }
        // An unknown name returns null without logging.
        String className = (String) ((Map) this.target).get(name);
        if (className == null) {
            return null;
        }
        try {
            // Needs a no-argument constructor reachable from here. The reflective failures caught
            // below are logged and become a null return, but a class that is not a
            // CctBackendFactory makes asSubclass throw ClassCastException, which is not caught.
            return (CctBackendFactory) Class.forName(className).asSubclass(CctBackendFactory.class).getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (ClassNotFoundException e) {
            Log.w("BackendRegistry", String.format("Class %s is not found.", new Object[]{className}), e);
        } catch (IllegalAccessException e) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s.", new Object[]{className}), e);
        } catch (InstantiationException e) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s.", new Object[]{className}), e);
        } catch (NoSuchMethodException e) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s", new Object[]{className}), e);
        } catch (InvocationTargetException e) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s", new Object[]{className}), e);
        }
        return null;
    }

    @Override
    public final JSONObject zza() {
        return ((zzdiw)this.source).zzo();
    }

    @Override
    public final JSONObject zzb_3() {
        return ((zzdiw)this.source).zzp();
    }

    /**
     * Stores the component and returns this, so it must be called before zzb_4, which builds x6_2
     * from it.
     */
    @Override
    public final zzese zza(zzetl component) {
        this.target = component;
        return this;
    }

    /**
     * Passes target with its expected class to zzgwm.zzc before building x6_2 from the a7_2 in
     * source and that component.
     */
    @Override
    public final zzesf zzb_4() {
        zzgwm.zzc((zzetl)this.target, zzetl.class);
        return new x6_2((a7_2)this.source, (zzetl) this.target);
    }

    /**
     * The touch is forwarded with a null view, so the delegate's onTouch gets only the event.
     */
    @Override
    public final void zzd(MotionEvent motionEvent) {
        ((zzdiw)this.source).onTouch(null, motionEvent);
    }

    /**
     * Returns early unless zza() is at least 9. The two zze() calls run in sequence and must yield
     * different values to match, so their order matters. Only one fixed combination of the three
     * values sends the time, data and track array to zzaaj.zzb.
     */
    public final void handleUserData(long timeUs, zzfa data) {
        if (data.zza() < 9) {
            return;
        }
        int providerCode = data.zze();
        int userIdentifier = data.zze();
        int userDataType = data.zzk();
        if (providerCode == 434 && userIdentifier == 1195456820 && userDataType == 3) {
            zzaaj.zzb(timeUs, data, (zzabz[]) this.target);
        }
    }

    @Override
    public final void onResult(LoadResult result) {
        // imageViewRef.get() may return null, and then the view step is skipped.
        ImageView view = (ImageView) ((ImageRequest) this.target).imageViewRef.get();
        // Requests in state 3 skip the view. Otherwise the view's tag must still equal the request
        // key, so a view now tagged with a different key is not given this bitmap.
        if (view != null && ((ImageRequest) this.target).state != 3) {
            Object tag = view.getTag(1094453505);
            if (tag != null && tag.equals(((ImageRequest) this.target).key)) {
                Object data = ((ImageResult) result).data;
                if (data instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) data;
                    ((ImageRequest) this.target).handler.post(new androidx.appcompat.widget.j_2(view, bitmap));
                }
            }
        }
        // Any Throwable from the transformer is swallowed. A non-null bitmap moves the old data
        // into original and replaces data, and a null bitmap leaves both as they were.
        try {
            ImageRequest request = (ImageRequest) this.target;
            if (request.transformer != null && ((ImageResult) result).data instanceof Bitmap) {
                Bitmap bitmap = request.transformer.transform((Bitmap) ((ImageResult) result).data);
                if (bitmap != null) {
                    ImageResult imageResult = (ImageResult) result;
                    imageResult.original = imageResult.data;
                    imageResult.data = bitmap;
                }
            }
        } catch (Throwable e) {
            // A failing transformation leaves the result untouched.
        }
        // In delivery mode 2 the result is posted to the front of the handler's queue together
        // with this adapter; otherwise it goes straight to the Logger in source, and a null Logger
        // drops it.
        ImageRequest request = (ImageRequest) this.target;
        if (request.deliveryMode == 2) {
            request.handler.postAtFrontOfQueue(new androidx.appcompat.widget.j_2(23, this, result));
        } else {
            Logger logger = (Logger) this.source;
            if (logger != null) {
                logger.onResult(result);
            }
        }
    }

    /**
     * Mirrors the delivery split of onResult, except that mode 2 posts to the end of the handler's
     * queue rather than the front.
     */
    @Override
    public final void log(int i, String str, Throwable th) {
        ImageRequest request = (ImageRequest)this.target;
        if (request.deliveryMode == 2) {
            request.handler.post(new z0_2(this, i, str, th));
            return;
        }
        Logger logger = (Logger)this.source;
        if (logger != null) {
            logger.log(i, str, th);
        }
    }

    /**
     * Each listener callback below logs a fixed message, then forwards to the
     * MediationNativeListener in target, passing the CustomEventAdapter in source as the adapter
     * argument.
     */
    @Override
    public final void onAdClicked() {
        zzbzr.zze("Custom event adapter called onAdClicked.");
        ((MediationNativeListener)this.target).onAdClicked((CustomEventAdapter)this.source);
    }

    @Override
    public final void onAdClosed() {
        zzbzr.zze("Custom event adapter called onAdClosed.");
        ((MediationNativeListener)this.target).onAdClosed((CustomEventAdapter)this.source);
    }

    @Override
    public final void onAdFailedToLoad(int i) {
        zzbzr.zze("Custom event adapter called onAdFailedToLoad.");
        ((MediationNativeListener)this.target).onAdFailedToLoad((CustomEventAdapter)this.source, i);
    }

    @Override
    public final void onAdFailedToLoad(AdError adError) {
        zzbzr.zze("Custom event adapter called onAdFailedToLoad.");
        ((MediationNativeListener)this.target).onAdFailedToLoad((CustomEventAdapter)this.source, adError);
    }

    @Override
    public final void onAdImpression() {
        zzbzr.zze("Custom event adapter called onAdImpression.");
        ((MediationNativeListener)this.target).onAdImpression((CustomEventAdapter)this.source);
    }

    @Override
    public final void onAdLeftApplication() {
        zzbzr.zze("Custom event adapter called onAdLeftApplication.");
        ((MediationNativeListener)this.target).onAdLeftApplication((CustomEventAdapter)this.source);
    }

    @Override
    public final void onAdLoaded(UnifiedNativeAdMapper unifiedNativeAdMapper) {
        zzbzr.zze("Custom event adapter called onAdLoaded.");
        ((MediationNativeListener)this.target).onAdLoaded((CustomEventAdapter)this.source, unifiedNativeAdMapper);
    }

    @Override
    public final void onAdOpened() {
        zzbzr.zze("Custom event adapter called onAdOpened.");
        ((MediationNativeListener)this.target).onAdOpened((CustomEventAdapter)this.source);
    }

    /**
     * Logs the error with the class name of the zzbow's c, then calls zzh, zzi and zzg on the
     * zzboc in source, in that order; a RemoteException from any of them is logged and skips the
     * remaining calls.
     */
    @Override
    public final void onFailure(AdError adError) {
        try {
            String canonicalName = ((zzbow)this.target).c.getClass().getCanonicalName();
            String message = adError.getMessage();
            String domain = adError.getDomain();
            zzbzr.zze(canonicalName + "failed to load mediation ad: ErrorCode = " + adError.getCode() + ". ErrorMessage = " + message + ". ErrorDomain = " + domain);
            ((zzboc)this.source).zzh(adError.zza());
            ((zzboc)this.source).zzi(adError.getCode(), adError.getMessage());
            ((zzboc)this.source).zzg(adError.getCode());
        } catch (RemoteException e) {
            zzbzr.zzh("", e);
        }
    }

    /**
     * Uses code 0 for both calls because only a message is available, and zzh is not called on
     * this path.
     */
    @Override
    public final void onFailure(String str) {
        try {
            zzbzr.zze(((zzbow)this.target).c.getClass().getCanonicalName() + "failed to loaded mediation ad: " + str);
            ((zzboc)this.source).zzi(0, str);
            ((zzboc)this.source).zzg(0);
        } catch (RemoteException e) {
            zzbzr.zzh("", e);
        }
    }

    /**
     * Stores the ad on the zzbow in target before notifying source through zzo; the zzbwd wrapper
     * is returned even when zzo throws, since the RemoteException is only logged.
     */
    @Override
    public final Object onSuccess(Object obj) {
        MediationRewardedAd mediationRewardedAd = (MediationRewardedAd)obj;
        try {
            ((zzbow)this.target).j = mediationRewardedAd;
            ((zzboc)this.source).zzo();
        } catch (RemoteException e) {
            zzbzr.zzh("", e);
        }
        return new zzbwd((zzboc)this.source);
    }

    /**
     * Parses the serialized format with the key manager's factory, passes it to zzd, creates a
     * value with zza, and wraps that value's zzau() together with the manager's zzd() and zzb()
     * values; a parse failure becomes a GeneralSecurityException.
     */
    @Override
    public final zzgkk zza(zzgoe serializedFormat) throws GeneralSecurityException {
        try {
            zzgdt factory = ((zzgdu)this.source).zza();
            zzgqw format = factory.zzb(serializedFormat);
            factory.zzd(format);
            zzgqw created = factory.zza(format);
            zzgkh builder = zzgkk.zza();
            builder.zzb(((zzgdu)this.source).zzd());
            builder.zzc(created.zzau());
            builder.zza(((zzgdu)this.source).zzb());
            return (zzgkk) builder.zzal();
        } catch (zzgpy e) {
            throw new GeneralSecurityException("Unexpected proto", e);
        }
    }

    /**
     * Parses with zzc, passes the result to zze, then builds the primitive for the class held in
     * target; parse failures are rethrown with the zzj() class name in the message.
     */
    @Override
    public final Object zzb(zzgoe serialized) throws GeneralSecurityException {
        try {
            zzgqw parsed = ((zzgdu)this.source).zzc(serialized);
            if (!Void.class.equals((Class) this.target)) {
                ((zzgdu)this.source).zze(parsed);
                return ((zzgdu)this.source).zzk(parsed, (Class) this.target);
            }
            throw new GeneralSecurityException("Cannot create a primitive for Void");
        } catch (zzgpy e) {
            throw new GeneralSecurityException("Failures parsing proto of type ".concat(((zzgdu)this.source).zzj().getName()), e);
        }
    }

    /**
     * Creates one output per format, in list order, calling idGenerator.zzc() before that track's
     * zza() and zzb() calls. The MIME type must be one of the two CEA caption types, checked
     * through zzdy.zze. The built format copies the listed fields of the source format, is set on
     * the output with zzk, and the output then fills slot i of the array.
     */
    public final void setClosedCaptionTracks(zzaaz extractorOutput, zzajv idGenerator) {
        for (int i = 0; i < ((zzabz[]) this.target).length; i++) {
            idGenerator.zzc();
            zzabz output = extractorOutput.zzv(idGenerator.zza(), 3);
            zzam format = (zzam) ((List) this.source).get(i);
            String mimeType = format.zzm;
            zzdy.zze("application/cea-608".equals(mimeType) || "application/cea-708".equals(mimeType), "Invalid closed caption MIME type provided: ".concat(String.valueOf(mimeType)));
            zzak builder = new zzak();
            builder.zzH(idGenerator.zzb());
            builder.zzS(mimeType);
            builder.zzU(format.zze);
            builder.zzK(format.zzd);
            builder.zzu(format.zzE);
            builder.zzI(format.zzo);
            output.zzk(builder.zzY());
            ((zzabz[]) this.target)[i] = output;
        }
    }

    /**
     * Forwards a save-instance-state event using the Activity in source and the Bundle in target.
     */
    @Override
    public final void zza(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        activityLifecycleCallbacks.onActivitySaveInstanceState((Activity) this.source, (Bundle) this.target);
    }

    /**
     * Returns the key manager's zzd() value, the same value that zza(zzgoe) writes into each key.
     */
    @Override
    public final String zzc_3() {
        return ((zzgdu)this.source).zzd();
    }
}
