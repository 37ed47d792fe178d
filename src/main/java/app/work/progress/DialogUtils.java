/*
 * Stateless static helpers that screens call to show and hide views, read and write the app's
 * preferences, build alert dialogs, start coroutines and write log lines. Many methods are thin
 * aliases that forward to one base method, so the behaviour lives in showAnimated, hideAnimated,
 * prefs, alert, launch and makeTag, and changing a base changes its aliases too. Animated show and
 * hide share the view's animator and each cancels it first, so only the latest request decides the
 * final state.
 */
package app.work.progress;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pellania.addmusictovoice.R;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Shared helpers: view visibility (plain and faded), the app's default preferences, dialogs,
 * coroutine launch and logging. A trailing int parameter named defaults is the default-argument
 * mask the callers still pass; it is not read.
 */
public final class DialogUtils {
    /**
     * Private so the class is used only through its static methods.
     */
    private DialogUtils() {}

    // ---- Views

    public static void show(View view) { view.setVisibility(View.VISIBLE); }

    /**
     * GONE, unlike INVISIBLE, also frees the view's layout space.
     */
    public static void hide(View view) { view.setVisibility(View.GONE); }

    /**
     * false maps to GONE, so a hidden view leaves no gap.
     */
    public static void setVisible(View view, boolean visible) { view.setVisibility(visible ? View.VISIBLE : View.GONE); }

    public static void setVisibleIf(View view, boolean visible) { setVisible(view, visible); }

    /** Fades a hidden view in; a visible one just finishes at full opacity. */
    public static void showAnimated(View view) {
        // Cancelling first stops a running hideAnimated; a cancelled animation skips its end
        // action, so the view is not set GONE after this shows it.
        view.animate().cancel();
        // Only a hidden view starts from transparent; a visible one fades from its current alpha,
        // e.g. 0.4 midway through a fade-out rises back to 1 over 200 ms.
        if (view.getVisibility() != View.VISIBLE) view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(200);
    }

    public static void animateIn(View view) { showAnimated(view); }

    public static void fadeIn(View view) { showAnimated(view); }

    /** Fades the view out, then makes it GONE (at full opacity again) and runs onEnd if given. */
    public static void hideAnimated(View view, Function0<?> onEnd) {
        // Cancelling a running fade-in lets the fade-out start from whatever alpha the view has
        // reached.
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(200).withEndAction(() -> {
            view.setVisibility(View.GONE);
            // Alpha is restored to 1 so a later plain show or setVisible displays the view fully
            // opaque.
            view.setAlpha(1f);
            // onEnd runs only when the fade completes; if another animation cancels it first, the
            // view stays visible and onEnd never runs.
            if (onEnd != null) onEnd.invoke();
        });
    }

    public static void hideView(View view, Function0<?> onEnd) { hideAnimated(view, onEnd); }

    public static void detachFromParent(View view) {
        // A view with no parent, or whose parent is not a ViewGroup, is left as is; removing it
        // lets addView place it under another parent, which addView requires.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    public static Display getDisplay(Activity activity) { return activity.getWindowManager().getDefaultDisplay(); }

    public static Display windowMetrics(Activity activity) { return getDisplay(activity); }

    /**
     * Math.round rounds halves up: 2.5 gives 3, -2.5 gives -2, and NaN gives 0.
     */
    public static int roundToInt(float value) { return Math.round(value); }

    // ---- Preferences (the default shared preferences file)

    public static SharedPreferences prefs(Context context) {
        // Package name plus _preferences in private mode is the same file PreferenceManager's
        // default preferences use, so values are shared with any code reading through that API.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) { return prefs(context).getBoolean(key, def); }

    public static boolean getBooleanPref(Context context, String key, boolean def) { return getBoolean(context, key, def); }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a
     * following read already sees the new value.
     */
    public static void putBoolean(Context context, String key, boolean value) { prefs(context).edit().putBoolean(key, value).apply(); }

    public static void putBooleanPref(Context context, String key, boolean value) { putBoolean(context, key, value); }

    public static void setPrefBool(Context context, String key, boolean value) { putBoolean(context, key, value); }

    public static void setPreferenceBoolean(Context context, String key, boolean value) { putBoolean(context, key, value); }

    /**
     * Unlike the boolean and string helpers, the int helpers take the default or value before the
     * key.
     */
    public static int getInt(Context context, int def, String key) { return prefs(context).getInt(key, def); }

    public static int getIntPref(Context context, int def, String key) { return getInt(context, def, key); }

    public static int loadIntPref(Context context, int def, String key) { return getInt(context, def, key); }

    public static int getPrefInt(Context context, int def, String key) { return getInt(context, def, key); }

    public static void putInt(Context context, int value, String key) { prefs(context).edit().putInt(key, value).apply(); }

    public static void putIntPref(Context context, int value, String key) { putInt(context, value, key); }

    public static void setPrefInt(Context context, int value, String key) { putInt(context, value, key); }

    public static void saveIntPref(Context context, int value, String key) { putInt(context, value, key); }

    public static void setState(Context context, int value, String key) { putInt(context, value, key); }

    public static void recordInt(Context context, int value, String key) { putInt(context, value, key); }

    public static String getStringPref(Context context, String key, String def) { return prefs(context).getString(key, def); }

    public static String getString(Context context, String key, String def) { return getStringPref(context, key, def); }

    public static void setPrefString(Context context, String key, String value) { prefs(context).edit().putString(key, value).apply(); }

    public static void savePref(Context context, String key, String value) { setPrefString(context, key, value); }

    public static void recordString(Context context, String key, String value) { setPrefString(context, key, value); }

    // ---- Dialogs

    public static void showDialog(FragmentActivity activity, DialogFragment dialog, String tag) {
        // The tag lets the fragment manager find this dialog again later.
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    /** An alert with an optional title; a button runs its action (if any) and closes the alert. */
    public static void alert(Activity activity, CharSequence title, CharSequence message, CharSequence positive,
                             CharSequence negative, Function0<?> onPositive, Function0<?> onNegative) {
        // The positive button is added even when onPositive is null, so the alert always has a
        // button that closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(positive, (d, which) -> { if (onPositive != null) onPositive.invoke(); });
        // With a null negative label the alert has a single button, as showMessage uses it.
        if (negative != null) builder.setNegativeButton(negative, (d, which) -> { if (onNegative != null) onNegative.invoke(); });
        builder.show();
    }

    public static void showRetryDialog(Activity activity, Integer title, int message, int positive, int negative,
                                       Function0<?> onPositive, Function0<?> onNegative, int defaults) {
        // Title, message and labels are string resource ids resolved with the activity; a null
        // title builds the alert without one.
        alert(activity, title != null ? activity.getString(title) : null, activity.getString(message),
                activity.getString(positive), activity.getString(negative), onPositive, onNegative);
    }

    public static void showMessage(Activity activity, Integer title, int message, Function0<?> onOk, int defaults) {
        // One button labelled with the platform's ok string; onOk runs on that press only, not
        // when the alert is closed another way.
        alert(activity, title != null ? activity.getString(title) : null, activity.getString(message),
                activity.getString(android.R.string.ok), null, onOk, null);
    }

    public static void showMessageDialog(Activity activity, Integer title, int message, Function0<?> onOk, int defaults) {
        showMessage(activity, title, message, onOk, defaults);
    }

    public static void showDialog(Activity activity, Integer title, int message, Function0<?> onOk, int defaults) {
        showMessage(activity, title, message, onOk, defaults);
    }

    public static void showConfirmDialog(Activity activity, String message, Function0<?> onYes) {
        // Yes and no buttons with no title; only yes carries an action.
        alert(activity, null, message, activity.getString(R.string.yes), activity.getString(R.string.no), onYes, null);
    }

    public static void showConfirmDialog(Activity activity, int message, Function0<?> onYes) {
        showConfirmDialog(activity, activity.getString(message), onYes);
    }

    public static void confirm(Activity activity, int message, Function0<?> onYes) { showConfirmDialog(activity, message, onYes); }

    // ---- Coroutines

    /** Starts block in scope; a null context means the scope's own. */
    public static Job launch(CoroutineScope scope, CoroutineContext context,
                             Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block, int defaults) {
        // CoroutineStart.DEFAULT schedules the block at once; the returned Job can cancel it, and
        // it is a child of the scope's job.
        return BuildersKt.launch(scope, context != null ? context : EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
    }

    public static Job launchIn(CoroutineScope scope, CoroutineContext context,
                               Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block, int defaults) {
        return launch(scope, context, block, defaults);
    }

    // ---- Logging (the transport backend's tags)

    public static String makeTag(String tag) { return "TransportRuntime." + tag; }

    public static void log(String tag, String format, Object arg) {
        String t = makeTag(tag);
        // isLoggable is checked first so the message is formatted only when DEBUG is enabled for
        // the tag, which under the default INFO level it is not.
        if (Log.isLoggable(t, Log.DEBUG)) Log.d(t, String.format(format, arg));
    }

    public static void logError(String tag, String message, Throwable error) {
        String t = makeTag(tag);
        // ERROR is above the default INFO level, so this normally logs.
        if (Log.isLoggable(t, Log.ERROR)) Log.e(t, message, error);
    }
}
