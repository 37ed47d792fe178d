/*
 * invokeSuspend waits on WorkManager futures with blocking get calls instead of suspending, so
 * each run completes in a single pass. The tag AM2V:AudioCreatorWorker links the lookup to the
 * enqueue. Either way, WorkInfo updates for the chosen id go to a ChangeObserver with code 9 tied
 * to the fragment's view lifecycle, and the please-wait indicator is hidden at the end. create and
 * invoke build a fresh instance with the same fragment for each run.
 */
package app.ui;

import com.pellania.addmusictovoice.AudioCreatorWorker;
import com.pellania.addmusictovoice.fragments.CreatingAudioFragment;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import app.work.progress.DialogUtils;
import com.google.common.util.concurrent.ListenableFuture;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;
import java.util.UUID;

/**
 * Coroutine body that attaches the fragment to audio-creation work. If existing tagged work is
 * running, that work is observed. Otherwise new tagged work is enqueued and observed.
 */
final public class ObserveAudioWorkCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   /**
    * Supplies the activity, the view lifecycle owner and the observer's target for each run.
    */
   public final CreatingAudioFragment fragment;

   public ObserveAudioWorkCoroutine(CreatingAudioFragment fragment, Continuation continuation) {
      super(2, continuation);
      this.fragment = fragment;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // The scope argument is not kept; a new run needs only the fragment and the completion.
      return new ObserveAudioWorkCoroutine(this.fragment, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      // Creates a fresh coroutine and runs its body at once with Unit. Unit is returned whatever
      // the body yields.
      ObserveAudioWorkCoroutine coroutine = (ObserveAudioWorkCoroutine) this.create((CoroutineScope) p1, (Continuation) p2);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object p1) {
      // This marker is never returned, because every wait below is a blocking get.
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Rethrows if the resume value carries a failure.
      ResultKt.throwOnFailure(p1);
      CreatingAudioFragment fragment = this.fragment;
      WorkManager workManager = WorkManager.getInstance(fragment.getMainActivity());
      // Finished renders are pruned first, so the tag holds only the current render.
      try {
         // Blocks until pruning finishes. Any failure, interruption included, is rethrown wrapped
         // in IllegalStateException.
         workManager.pruneWork().getResult().get();
      } catch (Exception e) {
         throw new IllegalStateException(e);
      }
      ListenableFuture future = workManager.getWorkInfosByTag("AM2V:AudioCreatorWorker");
      Intrinsics.checkNotNullExpressionValue(future, "getWorkInfosByTag(...)");
      List infos;
      try {
         // Blocks until the list of work with the tag is available; failures are wrapped the same
         // way.
         infos = (List) future.get();
      } catch (Exception e) {
         throw new IllegalStateException(e);
      }
      // Only the first WorkInfo is checked. An empty list, or a first entry in any state other
      // than RUNNING, leaves uuid null and starts new work.
      UUID uuid;
      // reuse the audio creation work that is already running
      if (infos.size() > 0 && ((WorkInfo) infos.get(0)).getState() == WorkInfo.State.RUNNING) {
         uuid = ((WorkInfo) infos.get(0)).getId();
      } else {
         uuid = null;
      }

      if (uuid != null) {
         // Observation is bound to the view lifecycle owner, so LiveData stops delivering updates
         // once the view is destroyed.
         LiveData workInfo = workManager.getWorkInfoByIdLiveData(uuid);
         LifecycleOwner viewLifecycleOwner = fragment.getViewLifecycleOwner();
         androidx.fragment.app.ChangeObserver onWorkInfo = new androidx.fragment.app.ChangeObserver(fragment, 9);
         workInfo.observe(viewLifecycleOwner, onWorkInfo);
      } else {
         // The same tag is added so that later runs can find this work by tag.
         WorkRequest request = new OneTimeWorkRequest.Builder(AudioCreatorWorker.class).addTag("AM2V:AudioCreatorWorker").build();
         // The observer is attached by the request's id, which exists once build returns, before
         // the request is enqueued.
         LiveData workInfo = workManager.getWorkInfoByIdLiveData(request.getId());
         LifecycleOwner viewLifecycleOwner = fragment.getViewLifecycleOwner();
         androidx.fragment.app.ChangeObserver onWorkInfo = new androidx.fragment.app.ChangeObserver(fragment, 9);
         workInfo.observe(viewLifecycleOwner, onWorkInfo);
         // True is stored under key_rr only when new work is enqueued, not when running work is
         // reused.
         DialogUtils.setPrefBool(fragment.getMainActivity(), "key_rr", true);
         workManager.enqueue(request);
      }

      // Reached on both paths, so the please-wait indicator is hidden whether the work was reused
      // or newly started.
      fragment.getMainActivity().hidePleaseWait();
      return Unit.INSTANCE;
   }
}
