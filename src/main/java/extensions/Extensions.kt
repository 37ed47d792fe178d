package extensions

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.work.progress.DialogUtils
import com.pellania.addmusictovoice.R

// Kotlin forms of the DialogUtils helpers, plus the few only Kotlin code uses.

fun View.visible() = DialogUtils.show(this)

fun View.gone() = DialogUtils.hide(this)

fun View.visibleIf(visible: Boolean) = DialogUtils.setVisible(this, visible)

fun View.showAnimated() = DialogUtils.showAnimated(this)

fun View.hideAnimated(onEnd: Function0<*>?) = DialogUtils.hideAnimated(this, onEnd)

/** A disabled view is drawn faded. */
fun View.disable() {
    isEnabled = false
    alpha = 0.3f
}

fun View.enable() {
    isEnabled = true
    alpha = 1f
}

fun MenuItem.makeVisible() {
    isVisible = true
}

fun MenuItem.setActive(active: Boolean) {
    isEnabled = active
}

/** The display size in pixels. */
fun Activity.screenSize(): Point {
    val metrics = DisplayMetrics()
    DialogUtils.getDisplay(this).getMetrics(metrics)
    return Point(metrics.widthPixels, metrics.heightPixels)
}

fun Context.getBooleanPref(key: String, def: Boolean) = DialogUtils.getBoolean(this, key, def)

fun Context.getStringPref(key: String, def: String?): String? = DialogUtils.getStringPref(this, key, def)

fun Context.putIntPref(value: Int, key: String) = DialogUtils.putInt(this, value, key)

fun Context.getFloatPref(key: String, def: Float) = DialogUtils.prefs(this).getFloat(key, def)

fun Context.putFloatPref(key: String, value: Float) = DialogUtils.prefs(this).edit().putFloat(key, value).apply()

fun FragmentActivity.showDialog(dialog: DialogFragment, tag: String) = DialogUtils.showDialog(this, dialog, tag)

fun Activity.showMessage(title: Int?, message: Int) = DialogUtils.showMessage(this, title, message, null, 0)

fun Activity.askConfirmation(message: String, onYes: Function0<*>) = DialogUtils.showConfirmDialog(this, message, onYes)

fun Activity.askConfirmationRes(message: Int, onYes: Function0<*>) = DialogUtils.showConfirmDialog(this, message, onYes)

fun Activity.showChoiceDialog(
    title: Int?,
    message: Int,
    positive: Int = R.string.retry,
    negative: Int = R.string.cancel,
    onPositive: Function0<*>?,
    onNegative: Function0<*>? = null,
) = DialogUtils.showRetryDialog(this, title, message, positive, negative, onPositive, onNegative, 0)
