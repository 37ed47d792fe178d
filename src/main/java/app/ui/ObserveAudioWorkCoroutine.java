package app.ui;

import com.pellania.addmusictovoice.AudioCreatorWorker;
import com.pellania.addmusictovoice.fragments.CreatingAudioFragment;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import app.util.WorkManagerHelper;
import app.work.progress.DialogUtils;
import app.work.progress.WorkTaskExecutor;
import continuation.Continuation;
import coroutines.CoroutineSingletons;
import eventloop.CoroutineScope;
import executors.TaskExecutor;
import functions.SettingsListener;
import futures.ListenableFuture;
import futures.ListenableFutureImpl;
import kotlin.jvm.internal.Intrinsics;
import observers.ObserverWrapper;
import suspend.SuspendLambda;
import kotlin.Unit;
import work.OneTimeWorkRequestBuilder;
import work.WorkInfo;
import work.WorkRequest;
import work.WorkRequestBuilder;
import workquery.WorkInfoQuery;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Coroutine body that attaches the fragment to audio-creation work. If existing tagged work in
 * state 2 is found, that work is observed. Otherwise new tagged work is enqueued and observed.
 */
final public class ObserveAudioWorkCoroutine extends SuspendLambda implements SettingsListener {
   public final CreatingAudioFragment fragment;

   public ObserveAudioWorkCoroutine(CreatingAudioFragment fragment, Continuation continuation) {
      super(continuation);
      this.fragment = fragment;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ObserveAudioWorkCoroutine(this.fragment, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      ObserveAudioWorkCoroutine coroutine = (ObserveAudioWorkCoroutine) this.create((CoroutineScope) p1, (Continuation) p2);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object p1){
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Rethrows if the value it resumed with carries a failure, before any work is queried.
      kotlin.ResultKt.throwOnFailure(p1);
      boolean resumed = CreatingAudioFragment.isResumed;
      CreatingAudioFragment fragment = this.fragment;
      WorkManagerHelper workManager = WorkManagerHelper.getInstance(fragment.getMainActivity());
      WorkInfoQuery query = new WorkInfoQuery(workManager);
      ((TaskExecutor) ((WorkTaskExecutor) workManager.provider).executor).execute(query);
      // future.get() waits for the query result before the list is inspected.
      ListenableFuture future = (ListenableFutureImpl) query.future;
      Intrinsics.checkNotNullExpressionValue(future, "getWorkInfosByTag(...)");
      UUID uuid;
      // reuse the audio creation work that is already in state 2
      if (((List) future.get()).size() > 0 && ((WorkInfo) ((List) future.get()).get(0)).state == 2) {
         uuid = ((WorkInfo) ((List) future.get()).get(0)).id;
      } else {
         uuid = null;
      }

      if (uuid != null) {
         LiveData workInfo = WorkManagerHelper.getInstance(fragment.getMainActivity()).getWorkInfoLiveData(uuid);
         LifecycleOwner viewLifecycleOwner = fragment.getViewLifecycleOwner();
         androidx.fragment.app.j_2 onWorkInfo = new androidx.fragment.app.j_2(fragment, 9);
         // Observation is bound to the view lifecycle, so updates stop once the view is destroyed.
         workInfo.observe(viewLifecycleOwner, new ObserverWrapper(1, onWorkInfo));
      } else {
         WorkRequestBuilder builder = new OneTimeWorkRequestBuilder(AudioCreatorWorker.class);
         // The tag put on new work here is the same tag that later lookups use to find it.
         builder.tags.add("AM2V:AudioCreatorWorker");
         WorkRequest request = builder.build();
         WorkManagerHelper requestManager = WorkManagerHelper.getInstance(fragment.getMainActivity());
         LiveData workInfo = requestManager.getWorkInfoLiveData(request.id);
         LifecycleOwner viewLifecycleOwner = fragment.getViewLifecycleOwner();
         androidx.fragment.app.j_2 onWorkInfo = new androidx.fragment.app.j_2(fragment, 9);
         workInfo.observe(viewLifecycleOwner, new ObserverWrapper(1, onWorkInfo));
         // The observer is attached and "key_rr" is stored before the request is enqueued.
         DialogUtils.setPrefBool(fragment.getMainActivity(), "key_rr", true);
         requestManager.enqueue(Collections.singletonList(request));
      }

      // The wait indicator is hidden on both paths.
      fragment.getMainActivity().hidePleaseWait();
      return Unit.INSTANCE;
   }
}
