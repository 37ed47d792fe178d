/*
 * Holds the audio list shown by the UI together with the state that drives loading: media type,
 * search query and selected index. loadMedia registers a MediaStore observer on first use and then
 * launches an AudioListLoader on the IO dispatcher, which fills mediaList. setSearchQuery reloads
 * only when the query changes. Delete and write requests are turned into IntentSenders and posted
 * through LiveData for the UI to launch. onCleared unregisters the observer.
 */
package app.audio;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.pellania.addmusictovoice.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class MediaViewModel extends AndroidViewModel {
    /**
     * Index into the current mediaList value, read by getSelectedItem; nothing here checks it
     * against the list size.
     */
    public int selectedIndex;
    public MutableLiveData<List<Song>> mediaList;
    public final MutableLiveData<Boolean> isLoading;
    public final MutableLiveData<IntentSender> deleteRequest;
    public final MutableLiveData<IntentSender> writeRequest;
    public MediaStoreObserver observer;
    public boolean loaded;
    /**
     * 1 selects recordings; any other value selects the user's audio folder in AudioListLoader.
     */
    public int mediaType;
    /**
     * Starts empty, which the loader treats as no filter.
     */
    public String searchQuery = "";

    public MediaViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");

        this.deleteRequest = new MutableLiveData();
        this.writeRequest = new MutableLiveData();

        this.isLoading = new MutableLiveData<>(Boolean.FALSE);
    }

    @Override
    public final void onCleared() {
        if (observer != null) {
            ContentResolver content_resolver = getApplication().getContentResolver();
            MediaStoreObserver observer_ = observer;
            Intrinsics.checkNotNull(observer_);
            content_resolver.unregisterContentObserver(observer_);
        }
    }

    public final void requestDelete(Collection<Uri> uri_list) {
        ContentResolver content_resolver = getApplication().getContentResolver();

        // MediaStore.createDeleteRequest exists only on API 30 and later, and the user confirms
        // the deletion only when an activity launches the posted IntentSender.
        PendingIntent pending_intent = MediaStore.createDeleteRequest(content_resolver, uri_list);
        Intrinsics.checkNotNullExpressionValue(pending_intent, "createDeleteRequest(...)");

        IntentSender intent_sender = pending_intent.getIntentSender();
        deleteRequest.postValue(intent_sender);
    }

    public final List<Song> getMediaItems() {
        MutableLiveData live_data = mediaList;
        // Throws if mediaList or its value is null; call getMediaCount first when the list may not
        // be loaded yet.
        Intrinsics.checkNotNull(live_data);
        Object items = live_data.getValue();
        Intrinsics.checkNotNull(items);

        return (List<Song>) items;
    }

    public final Song getSelectedItem() {
        MutableLiveData live_data = mediaList;
        Intrinsics.checkNotNull(live_data);
        Object items = live_data.getValue();
        Intrinsics.checkNotNull(items);

        // List.get throws IndexOutOfBoundsException when selectedIndex is outside the list.
        return (Song) ((List) items).get(selectedIndex);
    }

    public final int getMediaCount() {
        MutableLiveData live_data = mediaList;
        // Returns 0 both before mediaList is assigned and before its first value arrives, so this
        // count is safe to read at any time.
        List list = live_data != null ? (List) live_data.getValue() : null;
        if (list == null) {
            return 0;
        }
        return getMediaItems().size();
    }

    public final void loadMedia() {
        // Only the first call registers an observer, so repeated loads do not stack observers; it
        // watches descendant URIs too and its callback runs on the main looper.
        if (observer == null) {
            ContentResolver content_resolver = getApplication().getContentResolver();
            Intrinsics.checkNotNull(content_resolver);

            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(uri, "EXTERNAL_CONTENT_URI");

            androidx.fragment.app.ChangeObserver change_callback = new androidx.fragment.app.ChangeObserver(this, 5);
            Handler handler = new Handler(Looper.getMainLooper());
            MediaStoreObserver media_store_observer = new MediaStoreObserver(change_callback, handler, 0);

            content_resolver.registerContentObserver(uri, true, media_store_observer);

            observer = media_store_observer;
        }
        // Each call launches a new loader in viewModelScope on the IO dispatcher, so loads end
        // when the view model is cleared; overlapping loads each post their own result.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new AudioListLoader(this, null));
    }

    public final void setSearchQuery(String search_query_) {
        // An unchanged query skips the reload, so repeated identical text triggers no new
        // MediaStore query.
        if (!Intrinsics.areEqual(search_query_, searchQuery)) {
            searchQuery = search_query_;
            loadMedia();
        }
    }

    public final void requestWrite(Uri uri) {
        ContentResolver content_resolver = getApplication().getContentResolver();
        // createWriteRequest takes a collection, so the single URI is wrapped in a one-element
        // list.
        ArrayList<Uri> uri_list = new ArrayList<>(1);
        uri_list.add(uri);

        PendingIntent pending_intent = MediaStore.createWriteRequest(content_resolver, uri_list);
        Intrinsics.checkNotNullExpressionValue(pending_intent, "createWriteRequest(...)");

        IntentSender request = pending_intent.getIntentSender();
        writeRequest.postValue(request);
    }

    /**
     * Columns fetched for each MediaStore row; titleColumn is defined on MainActivity.
     */
    public static final String[] projection = {"_id", MainActivity.titleColumn, "artist", "_data"};
    /**
     * Monitor that AudioListLoader holds while scanning the private folder.
     */
    public static final Object lock = new Object();
}
