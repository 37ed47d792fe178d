package adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pellania.addmusictovoice.R

/**
 * kind picks the adapter: 0 means AudioListAdapter, any other value MyAudiosAdapter; a mismatch
 * throws ClassCastException.
 */
class ItemLongClickListener(private val adapter: RecyclerView.Adapter<*>, private val kind: Int) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        when (kind) {
            0 -> {
                val audioListAdapter = adapter as AudioListAdapter
                val index = audioListAdapter.recyclerView.findContainingViewHolder(v)!!.layoutPosition
                // The layout position is -1 when the row has none, so it is checked against the
                // current list.
                if (index in 0 until audioListAdapter.differ.currentList.size) {
                    audioListAdapter.onItemLongClick?.invoke(index)
                }
                // The long click is consumed even when no index matched.
                return true
            }
            else -> {
                val myAudiosAdapter = adapter as MyAudiosAdapter
                // a long click on a child of the row is resolved to the row itself
                val item = if (v.id == R.id.root) {
                    v
                } else {
                    v.parent as View
                }
                val index = myAudiosAdapter.getPositionForView(item)
                if (index != null) {
                    myAudiosAdapter.onItemLongClick?.invoke(index)
                }
                return true
            }
        }
    }
}
