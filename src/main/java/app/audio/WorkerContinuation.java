/*
 * Continuation state for AudioCreatorWorker.doWork: on resume, h saves the result, sets the top
 * bit of state and calls doWork again with itself.
 */
package app.audio;

import com.pellania.addmusictovoice.AudioCreatorWorker;

public final class WorkerContinuation extends j8.c_2 {
    public Object pendingResult;
    public int state;
    public final AudioCreatorWorker worker;

    public WorkerContinuation(AudioCreatorWorker worker, h8.e_2 completion) {
        super(completion);
        this.worker = worker;
    }

    @Override
    public final Object h(Object result) {
        pendingResult = result;
        state |= Integer.MIN_VALUE;
        return worker.doWork(this);
    }
}
