/*
 * Runs RecordStudioSaveTask on the IO dispatcher and casts its result to Uri, which throws for any
 * other result. It then rewrites the nRec preference as its read value plus one and hands the Uri
 * to onSaved when one is given.
 */
package app.ui

import android.net.Uri
import com.pellania.addmusictovoice.fragments.RecordStudioFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.work.progress.DialogUtils

suspend fun recordStudioSaveCoroutine(fragment: RecordStudioFragment, onSaved: ((Uri) -> Unit)?) {
    val uri = withContext(Dispatchers.IO) { RecordStudioSaveTask(fragment, null).invokeSuspend(Unit) as Uri }
    val count = DialogUtils.getPrefInt(fragment.mainActivity, 1, "nRec")
    DialogUtils.setPrefInt(fragment.mainActivity, count + 1, "nRec")
    onSaved?.invoke(uri)
}
