/*
 * Shows the user's audio list in a RecyclerView fed by MediaViewModel and lets the user filter,
 * open, rename and delete entries. The isLoading flag acts as the selection-mode switch: menu
 * items and long presses set it, and its observer and updateMenuState redraw the action bar to
 * match. onAttach must run first because it creates the view model and the result launcher.
 * onViewCreated then wires the adapter callbacks and LiveData observers before loadMedia fills
 * mediaList. Deletes and write grants go out through the view model, and each finished system
 * request reloads the list.
 */
package com.pellania.addmusictovoice.fragments

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.children
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.MediaViewModel
import app.audio.Song
import app.audio.finishRender
import app.ui.MainBaseFragment
import app.ui.FragmentActionHandler
import app.ui.ListObserver
import app.ui.MyAudiosFragmentArgs
import app.ui.MyAudiosFragmentCallback
import app.work.progress.DialogUtils
import adapters.MyAudiosAdapter
import com.pellania.addmusictovoice.MainActivity
import com.pellania.addmusictovoice.R
import databinding.ListBinding
import java.io.File
import kotlinx.coroutines.launch

class MyAudiosFragment : MainBaseFragment() {

    /**
     * Nulled in onDestroyView, so code that runs after the view is gone must not touch it.
     */
    @JvmField var binding: ListBinding? = null
    lateinit var viewModel: MediaViewModel
    /**
     * Stays null until onCreateOptionsMenu runs, and until then updateMenuState does nothing.
     */
    @JvmField var optionsMenu: Menu? = null
    lateinit var adapter: MyAudiosAdapter
    /**
     * True while the list is dragging or settling; onPanelClosed and applyFilter wait until it
     * clears.
     */
    private var isAnimating = false
    private val navArgs by navArgs<MyAudiosFragmentArgs>()
    lateinit var resultLauncher: ActivityResultLauncher<IntentSenderRequest>
    /**
     * Only the value 1 makes a successful launcher result call finishRender.
     */
    @JvmField var requestKind = 0
    /**
     * Holds the raw search text; applyFilter trims it before comparing.
     */
    @JvmField var filterText = ""

    /**
     * Also called by deleteSelectedAudios when no MediaStore items remain to delete, so the list
     * reflects files removed directly.
     */
    override fun onContentHidden() {
        viewModel.loadMedia()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoped to this fragment and created here so the launcher callback and onViewCreated can
        // both use it.
        viewModel = ViewModelProvider(this).get(MediaViewModel::class.java)
        // The list reloads after every result, whether granted or cancelled.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
            // A granted write request (requestKind 1) carries out the pending rename.
            if (it.resultCode == Activity.RESULT_OK && requestKind == 1) lifecycleScope.launch { mainActivity.finishRender(mainActivity.pendingSong!!, mainActivity.pendingPath!!) }
            viewModel.loadMedia()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        optionsMenu = menu
        inflater.inflate(R.menu.action_bar_my_audios, menu)
        val menuItem = menu.findItem(R.id.action_search)
        // updateMenuState then hides whichever of these items the current mode does not use.
        mainActivity.setupSearchView(menuItem!!)
        updateMenuState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
        binding = ListBinding.inflate(inflater, container, false)
        return binding!!.mainLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onPanelClosed()
            }

            R.id.action_select_all -> {
                hideKeyboard()
                hideKeyboard()
                // updateMenuState then swaps select-all for deselect-all and refreshes the
                // selected count in the title.
                adapter.setAllSelected(true)
                updateMenuState()
            }

            R.id.action_deselect_all -> {
                hideKeyboard()
                hideKeyboard()
                adapter.setAllSelected(false)
                updateMenuState()
            }

            R.id.action_enable_multi_select -> {
                // The isLoading observer runs the callback and redraws the menu in selection mode.
                viewModel.isLoading.value = true
            }

            R.id.action_trash -> {
                hideKeyboard()
                // From Android 11 deletion starts at once; on older versions it waits for this
                // app's confirmation dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    deleteSelectedAudios()
                } else DialogUtils.showConfirmDialog(mainActivity, R.string.delete_selected_audios) {
                    deleteSelectedAudios()
                }
            }
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears state left by an earlier view, so the menu of the destroyed view is never
        // updated.
        filterText = ""
        optionsMenu = null
        binding!!.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                isAnimating = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        })
        adapter = MyAudiosAdapter(binding!!.recyclerView)
        binding!!.recyclerView.adapter = adapter
        binding!!.recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(mainActivity)
        binding!!.recyclerView.layoutManager = layoutManager
        binding!!.recyclerView.addItemDecoration(DividerItemDecoration(mainActivity, DividerItemDecoration.VERTICAL))
        // Item click, isLoading, deleteRequest and writeRequest all go through
        // MyAudiosFragmentCallback, with tags 0, 2, 3 and 4.
        adapter.onItemClick = { item ->
            MyAudiosFragmentCallback(this, 0).invoke(item)
        }
        // A long press enters selection mode.
        adapter.onItemLongClick = {
            viewModel.isLoading.value = true
        }
        adapter.onChanged = {
            updateMenuState()
        }
        adapter.onItemAction = { view: View, position: Int ->
            FragmentActionHandler(this, 1).invoke(view, position)
        }
        adapter.onModeChanged = {
            updateMenuState()
        }
        mainActivity.showPleaseWait()
        viewModel.isLoading.observe(viewLifecycleOwner) {
            MyAudiosFragmentCallback(this, 2).invoke(it)
            updateMenuState()
        }
        // Creates the LiveData if the view model has none yet, so the observer below always has a
        // target.
        if (viewModel.mediaList == null) viewModel.mediaList = MutableLiveData()
        viewModel.mediaList!!.observe(viewLifecycleOwner, ListObserver(this, 1))
        // Set before loadMedia so the load uses this media type.
        viewModel.mediaType = 0
        viewModel.loadMedia()
        // Clears a query left over from an earlier screen; searchQuery must not be null here.
        if (viewModel.searchQuery!!.isNotEmpty()) viewModel.setSearchQuery("")
        viewModel.deleteRequest.observe(viewLifecycleOwner) { request ->
            MyAudiosFragmentCallback(this, 3).invoke(request)
        }
        viewModel.writeRequest.observe(viewLifecycleOwner) {
            MyAudiosFragmentCallback(this, 4).invoke(it)
        }
    }

    /**
     * Back handling happens in steps: first stop any scroll, then leave selection mode, and only
     * then navigate. For example, in selection mode the first back clears the selection and the
     * second one leaves the screen.
     */
    override fun onPanelClosed() {
        if (isAnimating) {
            binding!!.recyclerView.stopScroll()
            // stopScroll sets the state to idle, so the posted retry runs with isAnimating false.
            binding!!.recyclerView.post { onPanelClosed() }
            return
        }
        if (viewModel.isLoading.value == true) {
            viewModel.isLoading.value = false
        } else if (navArgs.goBackToRoot) {
            val navController = mainActivity.navController
            navController.popBackStack(R.id.destination_main, false)
        } else mainActivity.navigateUp()
    }

    /**
     * Index 9 is the request code deleteSelectedAudios uses, so a grant retries the deletion.
     */
    override fun onPermissionGranted(index: Int) {
        if (index == 9) deleteSelectedAudios()
    }

    override fun onSongSelected(song: Song) {
        // The outcome comes back through the writeRequest observer.
        viewModel.requestWrite(song.mediaUri)
    }

    override fun onSearchTextChanged(newText: CharSequence) {
        filterText = newText.toString()
        applyFilter()
    }

    private fun hideKeyboard() {
        // toggleSoftInput is called only while the keyboard shows, so the toggle hides it instead
        // of opening it.
        if (mainActivity.isKeyboardShown) {
            val imm = mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }
    }

    /**
     * On Android 11 and later, a selected song with mediaId -1 is deleted as a plain file, and
     * indexed songs are sent as URIs to requestDelete. For example, if A (mediaId -1) and B
     * (mediaId 42) are selected, A's file is removed and only B's URI is requested.
     */
    fun deleteSelectedAudios() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val uriList = mutableListOf<Song>()
            for (song in viewModel.getMediaItems()) {
                if (song.selected && song.mediaId == -1L) {
                    File(song.path).delete()
                }
                if (song.selected && song.mediaId != -1L) {
                    uriList.add(song)
                }
            }
            if (uriList.isNotEmpty()) {
                // The selection is cleared before the request, so the list no longer shows those
                // items as selected.
                adapter.setAllSelected(false)
                viewModel.requestDelete(uriList.map { it.mediaUri })
            } else onContentHidden()
        } else {
            val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                android.Manifest.permission.READ_MEDIA_AUDIO
            } else android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            // When requestPermission returns true, deletion goes ahead now; otherwise it resumes
            // through onPermissionGranted with index 9.
            if (mainActivity.requestPermission(9, permission)) {
                mainActivity.deleteSelectedSongs(adapter.getItems())
                updateMenuState()
            }
        }
    }

    fun applyFilter() {
        if (isAnimating) {
            binding!!.recyclerView.stopScroll()
            binding!!.recyclerView.post { applyFilter() }
            return
        }
        // Drops leading and trailing spaces and control characters. A query is set only when the
        // trimmed text changes, so typing "rock " after "rock" does not reload.
        val str = filterText.trim { it <= ' ' }
        if (str != viewModel.searchQuery) {
            mainActivity.showPleaseWait()
            viewModel.setSearchQuery(str)
        }
    }

    fun updateMenuState() {
        // Does nothing until the menu exists.
        val oMenu = optionsMenu ?: return
        // Hides every item first, so each branch below only has to reveal the items it needs.
        oMenu.children.forEach {
            it.isVisible = false
        }
        if (viewModel.isLoading.value == true) {
            val selectedCount = adapter.getSelected()
            // With nothing selected, only select-all shows. With some selected, trash and
            // select-all show. With all selected, trash and deselect-all show. For example, with 5
            // items and 2 selected, trash and select-all appear, and the title shows 2.
            if (selectedCount > 0) if (selectedCount == viewModel.getMediaCount()) {
                oMenu.findItem(R.id.action_trash)!!.isVisible = true
                oMenu.findItem(R.id.action_deselect_all)!!.isVisible = true
            } else {
                oMenu.findItem(R.id.action_trash)!!.isVisible = true
                oMenu.findItem(R.id.action_select_all)!!.isVisible = true
            } else {
                oMenu.findItem(R.id.action_select_all)!!.isVisible = true
            }
            mainActivity.title = getString(R.string.selected_wildcard, selectedCount)
        } else {
            // Outside selection mode, multi-select and search appear only when the list has items.
            oMenu.findItem(R.id.action_enable_multi_select).isVisible =
                adapter.getItems().isNotEmpty()
            oMenu.findItem(R.id.action_search).isVisible = adapter.getItems().isNotEmpty()
            mainActivity.setTitle(R.string.my_audios)
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
