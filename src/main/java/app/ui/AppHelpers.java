/*
 * Static wrappers over platform calls: a UTC ICU time zone, legacy-mode HTML parsing into a
 * Spanned, and deletion of a named SharedPreferences file through the given Context.
 */
package app.ui;

import android.content.Context;
import android.icu.util.TimeZone;
import android.text.Html;
import android.text.Spanned;

public abstract class AppHelpers  {
    public static TimeZone utcTimeZone(){ return TimeZone.getTimeZone("UTC"); }
    public static Spanned fromHtmlText(String string){ return Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY); }
    public static void deletePrefs(Context context, String string){ context.deleteSharedPreferences(string); }
}
