/*
 * Lists the user's voice recordings from MediaViewModel in a RecyclerView, with search,
 * multi-select and deletion from the action bar. onViewCreated wires the adapter callbacks and
 * LiveData observers, and selection or mode changes all lead to updateMenuState, which rebuilds
 * menu visibility and the title. The view model's isLoading flag acts as the selection-mode
 * switch: the multi-select action or a long click sets it, and back or navigation clears it.
 * System delete and write requests go out through resultLauncher, and a successful result reloads
 * the media list.
 */
package com.pellania.addmusictovoice.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.Uri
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
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import app.audio.MediaViewModel
import app.audio.Song
import app.audio.finishRender
import app.ui.FragmentActionHandler
import app.ui.ListObserver
import app.ui.MainBaseFragment
import app.ui.RecordingsFragmentCallback
import app.work.progress.DialogUtils
import adapters.MyAudiosAdapter
import com.pellania.addmusictovoice.MainActivity
import com.pellania.addmusictovoice.R
import databinding.ListBinding
import java.io.File
import kotlinx.coroutines.launch

class RecordingsFragment : MainBaseFragment() {
	/**
	 * Reloads the media so the list shows files that a finished request removed or changed.
	 */
	override fun onContentHidden() {
		viewModel.loadMedia()
	}

	lateinit var adapter: MyAudiosAdapter
	private var isRecyclerBusy = false
	@JvmField var optionsMenu: Menu? = null
	lateinit var viewModel: MediaViewModel
	@JvmField var binding: ListBinding? = null
	lateinit var resultLauncher: ActivityResultLauncher<IntentSenderRequest>
	@JvmField var requestKind = 0
	@JvmField var filterText: String = ""

	/**
	 * Leaves selection mode before any navigation. Navigation happens only when requestPermission
	 * with id 4 returns true; onPermissionGranted(4) calls back into this method so the navigation
	 * runs once the permission arrives.
	 */
	override fun updateOverlays(destination: Int, bundle: Bundle?) {
		super.updateOverlays(destination, bundle)

		viewModel.isLoading.value = false
		when (destination) {
			R.id.destination_record_voice -> {
				if (mainActivity.requestPermission(
						4,
						Manifest.permission.RECORD_AUDIO,
					)
				) {
					NavHostFragment.findNavController(this)
						.navigate(
							R.id.action_recordings_to_record_voice,
							Bundle().also {
								it.putBoolean(
									"updateVoicePaths",
									false,
								)
							},
							null,
						)
				}
			}
		}
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// The view model is scoped to this fragment, not shared with the activity.
		viewModel = ViewModelProvider(this).get(MediaViewModel::class.java)

		// Registered in onAttach because activity-result launchers have to be registered before
		// the fragment is started.
		resultLauncher = registerForActivityResult(
			ActivityResultContracts.StartIntentSenderForResult(),
		) { result ->
			// A granted write request (requestKind 1) carries out the pending rename.
			if (result.resultCode == Activity.RESULT_OK && requestKind == 1) lifecycleScope.launch { mainActivity.finishRender(mainActivity.pendingSong!!, mainActivity.pendingPath!!) }
			// Any successful result reloads the list, whatever requestKind is.
			if (result.resultCode == Activity.RESULT_OK) {
				onContentHidden()
			}
		}
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		optionsMenu = menu
		inflater.inflate(
			R.menu.action_bar_my_audios,
			menu,
		)
		// The activity sets up the search view; updateMenuState then hides every item that does
		// not fit the current mode.
		mainActivity.setupSearchView(menu.findItem(R.id.action_search))
		updateMenuState()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true)
		binding = ListBinding.inflate(inflater, container)
		return binding!!.mainLayout
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Dropping the binding keeps no views alive after they are destroyed; any later binding!!
		// access before onCreateView would throw.
		binding = null
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			// Home acts like back, so it first leaves selection mode and only then navigates up.
			android.R.id.home -> onPanelClosed()
			R.id.action_enable_multi_select -> viewModel.isLoading.value = true
			R.id.action_select_all -> {
				if (mainActivity.isKeyboardShown) {
					(mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
						.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
				}
				if (mainActivity.isKeyboardShown) {
					(mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
						.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
				}
				adapter.setAllSelected(true)
				updateMenuState()
			}
			R.id.action_deselect_all -> {
				if (mainActivity.isKeyboardShown) {
					(mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
						.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
				}
				if (mainActivity.isKeyboardShown) {
					(mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
						.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
				}
				adapter.setAllSelected(false)
				updateMenuState()
			}
			// On Android 11 and later the deletion goes through a system request, so the in-app
			// confirmation dialog is shown only on older versions.
			R.id.action_trash -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				deleteSelectedAudios()
			} else {
				DialogUtils.confirm(
					mainActivity,
					R.string.delete_selected_audios,
				) { deleteSelectedAudios() }
			}
		}
		return true
	}

	override fun onViewCreated(
		view: View,
		savedInstanceState: Bundle?,
	) {
		super.onViewCreated(view, savedInstanceState)
		// The view and its menu are rebuilt, so the filter and menu reference reset;
		// onCreateOptionsMenu sets optionsMenu again.
		filterText = ""
		optionsMenu = null
		binding!!.emptyText.setText(R.string.any_recording_yet)
		binding!!.recyclerView.addOnScrollListener(
			object : RecyclerView.OnScrollListener() {
				override fun onScrollStateChanged(
					recyclerView: RecyclerView,
					newState: Int,
				) {
					// Lets applyFilter and onPanelClosed wait until the list has stopped
					// scrolling.
					isRecyclerBusy = newState != RecyclerView.SCROLL_STATE_IDLE
				}
			},
		)
		adapter = MyAudiosAdapter(binding!!.recyclerView)
		binding!!.recyclerView.setAdapter(adapter)
		binding!!.recyclerView.setHasFixedSize(true)
		val layoutManager = LinearLayoutManager(mainActivity)
		binding!!.recyclerView.setLayoutManager(layoutManager)
		binding!!.recyclerView.addItemDecoration(DividerItemDecoration(mainActivity, DividerItemDecoration.VERTICAL))
		adapter.onItemClick = { RecordingsFragmentCallback(this, 0).invoke(it) }
		adapter.onItemLongClick = { viewModel.isLoading.value = true }
		adapter.onChanged = { updateMenuState() }
		adapter.onItemAction = { v, position -> FragmentActionHandler(this, 3).invoke(v, position) }
		adapter.onModeChanged = { updateMenuState() }
		binding!!.fab.show()
		binding!!.fab.setImageResource(R.drawable.fab_record)
		binding!!.fab.setOnClickListener {
			updateOverlays(R.id.destination_record_voice)
		}
		mainActivity.showPleaseWait()
		val observer = ListObserver(this, 2)
		viewModel.isLoading.observe(viewLifecycleOwner) { enabled ->
			RecordingsFragmentCallback(this, 2).invoke(enabled)
			updateMenuState()
		}
		// A fresh view model may have no mediaList yet; creating it here lets the observer attach
		// before loadMedia fills it.
		if (viewModel.mediaList == null) {
			viewModel.mediaList = MutableLiveData()
		}
		viewModel.mediaList!!.observe(
			viewLifecycleOwner,
			observer,
		)
		// mediaType is set before loadMedia so that this load uses it.
		viewModel.mediaType = 1
		viewModel.loadMedia()
		// Clears a query left from an earlier view, since filterText was just reset to empty.
		if (viewModel.searchQuery!!.isNotEmpty()) {
			viewModel.setSearchQuery("")
		}
		viewModel.deleteRequest.observe(viewLifecycleOwner) { intentSender ->
			RecordingsFragmentCallback(this, 3).invoke(intentSender)
		}
		viewModel.writeRequest.observe(viewLifecycleOwner) { intentSender ->
			RecordingsFragmentCallback(this, 4).invoke(intentSender)
		}
	}

	override fun onPanelClosed() {
		if (isRecyclerBusy) {
			// stop the scroll first and handle the action once it has settled
			binding!!.recyclerView.stopScroll()
			binding!!.recyclerView.post {
				onPanelClosed()
			}
			return
		}
		// One back press ends selection mode and a second one navigates up.
		if (viewModel.isLoading.value == true) {
			viewModel.isLoading.value = false
		} else {
			mainActivity.navigateUp()
		}
	}

	override fun onPermissionGranted(id: Int) {
		// These ids match the requestPermission calls: 4 in updateOverlays and 9 in
		// deleteSelectedAudios.
		if (id == 4) {
			updateOverlays(R.id.destination_record_voice)
		} else if (id == 9) {
			deleteSelectedAudios()
		}
	}

	override fun onSongSelected(song: Song) {
		// Asks the view model for write access to the chosen song's media URI.
		viewModel.requestWrite(song.getMediaUri())
	}

	override fun onSearchTextChanged(newText: CharSequence) {
		filterText = newText.toString()
		applyFilter()
	}

	/**
	 * On Android 11 and later, selected items with mediaId -1 are deleted as files at once, and
	 * the rest go as one batch of media URIs to requestDelete. For example, with selected mediaIds
	 * -1, 42 and 57, the first file is deleted here and two URIs are sent. If no item needs the
	 * media store, the list reloads straight away. Older versions first need the storage
	 * permission under id 9 and then let the activity delete the adapter's items.
	 */
	fun deleteSelectedAudios() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			val songs = ArrayList<Song>()
			for (item in viewModel.mediaItems) {
				// items without a media store id are removed straight from disk
				if (item.selected && item.mediaId == -1L) {
					val file = File(item.path)
					file.delete()
				}
				if (item.selected) {
					if (item.mediaId != -1L) {
						songs.add(item)
					}
				}
			}
			if (!songs.isEmpty()) {
				// Clears the selection before the system request is made.
				adapter.setAllSelected(false)
				val uris = ArrayList<Uri>()
				for (song in songs) {
					uris.add(song.getMediaUri())
				}
				viewModel.requestDelete(uris)
			} else {
				onContentHidden()
			}
		} else if (mainActivity.requestPermission(
				9,
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest
					.permission.READ_MEDIA_AUDIO else Manifest.permission.WRITE_EXTERNAL_STORAGE,
			)
		) {
			mainActivity.deleteSelectedSongs(adapter.getItems())
			updateMenuState()
		}
	}

	fun applyFilter() {
		if (isRecyclerBusy) {
			// stop the scroll first and apply the filter once it has settled
			binding!!.recyclerView.stopScroll()
			binding!!.recyclerView.post {
				applyFilter()
			}
			return
		}
		// Trimming removes every character up to the space code, so " rain " and "rain" give the
		// same query. The wait indicator and setSearchQuery run only when the trimmed text differs
		// from the current query, so typing a trailing space starts no new search.
		val newQuery = filterText.trim { it <= ' ' }
		if (newQuery != viewModel.searchQuery) {
			mainActivity.showPleaseWait()
			viewModel.setSearchQuery(newQuery)
		}
	}

	fun updateMenuState() {
		// Before onCreateOptionsMenu has run there is no menu to update.
		val menu = optionsMenu ?: return
		// Every item is hidden first, then only the ones for the current mode are shown. In
		// selection mode, 5 of 5 selected shows trash and deselect all, 2 of 5 shows trash and
		// select all, and 0 shows select all only. The title shows the selected count.
		for (item in menu.children) item.isVisible = false
		if (viewModel.isLoading.value == true) {
			val selected = adapter.getSelected()
			if (selected > 0 && selected == viewModel.mediaCount) {
				menu.findItem(R.id.action_trash).isVisible = true
				menu.findItem(R.id.action_deselect_all).isVisible = true
			} else if (selected > 0) {
				menu.findItem(R.id.action_trash).isVisible = true
				menu.findItem(R.id.action_select_all).isVisible = true
			} else {
				menu.findItem(R.id.action_select_all).isVisible = true
			}
			val title = getString(R.string.selected_wildcard, selected)
			mainActivity.title = title
		} else {
			// Outside selection mode, multi-select and search appear only when the adapter holds
			// items.
			menu.findItem(R.id.action_enable_multi_select).isVisible = adapter.getItems().isNotEmpty()
			menu.findItem(R.id.action_search).isVisible = adapter.getItems().isNotEmpty()
			mainActivity.setTitle(R.string.recordings)
		}
	}

	companion object {
		const val DEFAULT_MODE = 0
	}
}
