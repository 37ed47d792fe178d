/*
 * Binds a list of Song items held in an AsyncListDiffer to item_my_audios rows, drawing each row
 * either in a normal form or in a selection form with a checkbox. Selection lives on each Song's
 * selected flag, and changeSelectionMode and setAllSelected change it, ask the RecyclerView to
 * rebind every row, then fire onChanged or onModeChanged. Clicks on four views of a row go through
 * one shared ClickDispatcher. Long clicks on the row root go through ItemLongClickListener with
 * kind 1, which calls getPositionForView to turn the view back into an index before invoking
 * onItemLongClick.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.audio.Song
import com.pellania.addmusictovoice.R
import app.work.progress.DialogUtils.hide
import app.work.progress.DialogUtils.show
import app.work.progress.DialogUtils.setVisibleIf

class MyAudiosAdapter(private val recyclerView: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the current song list; lists submitted to it are diffed with the given callback on a
     * background thread before rows update.
     */
    @JvmField val differ: AsyncListDiffer<Song> = AsyncListDiffer(this, ItemKindCallback(1) as DiffUtil.ItemCallback<Song>)
    /**
     * Set it through changeSelectionMode so that rows are rebound and the listeners fire.
     */
    var selectionMode = false
    var onItemLongClick: ((Int) -> Unit)? = null
    var onItemClick: ((Int) -> Unit)? = null
    var onItemAction: ((View, Int) -> Unit)? = null
    var onChanged: (() -> Unit)? = null
    var onModeChanged: (() -> Unit)? = null

    /**
     * Songs are changed in place, so the differ sees no new list; notifyItemRangeChanged is what
     * makes the visible rows redraw their checkbox and background.
     */
    fun setAllSelected(value: Boolean) {
        getItems().forEach { song ->
            song.selected = value
        }
        notifyItemRangeChanged(0, getItems().size)
        onChanged?.invoke()
    }

    fun getItems(): List<Song> {
        return differ.currentList
    }

    /**
     * Walks the whole list on every call.
     */
    fun getSelected(): Int = getItems().count { it.selected }


    override fun getItemCount(): Int {
        return differ.currentList.size
    }


    /**
     * Fires onChanged after each list commit, so anything derived from the list, such as the
     * selected count, can refresh.
     */
    init {
        differ.addListListener { _, _ -> onChanged?.invoke() }
    }

    /**
     * The view must be a direct child of recyclerView, or getChildViewHolder throws. Returns null
     * when the holder has no position (layoutPosition -1) or points past the current list, for
     * example while a removal is being laid out.
     */
    fun getPositionForView(view: View): Int? {
        val holder = recyclerView.getChildViewHolder(view) as AudioViewHolder
        val layoutPosition = holder.layoutPosition
        return if (layoutPosition >= 0 && layoutPosition < getItems().size) layoutPosition else null
    }

    /**
     * Does nothing when the mode is unchanged. Leaving selection mode clears every flag through
     * setAllSelected, so onChanged fires before onModeChanged.
     */
    fun changeSelectionMode(value: Boolean) {
        if (value != selectionMode) {
            selectionMode = value
            if (value) {
                notifyItemRangeChanged(0, getItems().size)
                onModeChanged?.invoke()
            } else {
                setAllSelected(false)
                onModeChanged?.invoke()
            }
        }
    }

    /**
     * Any exception, such as an index past a list that has just shrunk, is printed, and the row
     * keeps whatever it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        val viewHolder = holder as AudioViewHolder
        try {
            val item: Song = differ.currentList[index]
            viewHolder.title.text = item.title
            val selectionMode = selectionMode
            val background = viewHolder.background
            val showMoreButton = viewHolder.showMoreButton
            val symbol = viewHolder.symbol
            val checkbox = viewHolder.checkbox
            val circleBackground = viewHolder.circleBackground
            val extension = viewHolder.extension
            val path = item.path

            if (selectionMode) {
                hide(symbol)
                hide(showMoreButton)
                show(checkbox)
                setVisibleIf(background, item.selected)
                checkbox.isChecked =
                    item.selected
                // The coloured circle is removed in selection mode, but the extension label is
                // still set.
                circleBackground.background = null
                // The label comes from the path suffix alone: anything not ending in mp3 or m4a,
                // for example "clip.ogg", is shown as wav.
                when {
                    path.endsWith("mp3") -> {
                        extension.text = "mp3"
                    }

                    path.endsWith("m4a") -> {
                        extension.text = "m4a"
                    }

                    else -> {
                        extension.text = "wav"
                    }
                }
            } else {
                show(symbol)
                show(showMoreButton)
                hide(checkbox)
                hide(background)
                // Restores the coloured selector that matches the same suffix rule used in
                // selection mode.
                when {
                    path.endsWith("mp3") -> {
                        circleBackground.setBackgroundResource(R.drawable.selector_mp3_bg)
                        extension.text = "mp3"
                    }

                    path.endsWith("m4a") -> {
                        circleBackground.setBackgroundResource(R.drawable.selector_m4a_bg)
                        extension.text = "m4a"
                    }

                    else -> {
                        circleBackground.setBackgroundResource(R.drawable.selector_wav_bg)
                        extension.text = "wav"
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_audios, parent, false)
        // One dispatcher instance is shared by the more button, the root, the circle and the
        // checkbox of this row.
        val onClickListener = com.google.android.material.datepicker.ClickDispatcher(this, 8)
        val holder = AudioViewHolder(view)
        val showMoreButton = holder.showMoreButton
        showMoreButton.setOnClickListener(onClickListener)
        val root = holder.root
        root.setOnClickListener(onClickListener)
        val circleBackground = holder.circleBackground
        circleBackground.setOnClickListener(onClickListener)
        holder.checkbox.setOnClickListener(onClickListener)
        // Kind 1 makes ItemLongClickListener cast its adapter to this class, and only the root
        // gets a long click listener.
        val onLongClickListener = ItemLongClickListener(this, 1)
        root.setOnLongClickListener(onLongClickListener)
        return holder
    }
}
