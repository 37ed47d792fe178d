/*
 * Event loop dispatcher that keeps a lazily created ring-buffer queue of DispatchedTask items and
 * a packed use counter. o appends a task, and r removes the head task and runs it. q and n raise
 * and lower the counter, and n calls shutdown once the count is zero or below after f has been
 * set.
 */
package kotlinx.coroutines

import kotlinx.coroutines.internal.ArrayQueue

abstract class EventLoop : CoroutineDispatcher() {

    // the high 32 bits count unconfined uses, the low ones the others
    var e = 0L

    var f = false

    var g: ArrayQueue<DispatchedTask<*>>? = null

    abstract fun p(): Thread

    abstract fun shutdown()

    fun o(task: DispatchedTask<*>) {
        val queue = g ?: ArrayQueue<DispatchedTask<*>>().also { g = it }
        val elements = queue.c as Array<Any?>
        val tail = queue.b
        elements[tail] = task
        // Masking with size minus one wraps the index only because the array length is a power of
        // two, which doubling keeps.
        queue.b = (tail + 1) and (elements.size - 1)
        val head = queue.a
        // the ring buffer is full: double it and move the items to its start
        if (queue.b == head) {
            val size = elements.size
            // With size 8 and head 3, slots 3..7 move to 0..4 and slots 0..2 to 5..7, leaving head
            // 0 and tail 8.
            val newElements = arrayOfNulls<Any>(size shl 1)
            elements.copyInto(newElements, startIndex = head)
            val current = queue.c as Array<Any?>
            val currentHead = queue.a
            current.copyInto(newElements, destinationOffset = current.size - currentHead, endIndex = currentHead)
            queue.c = newElements
            queue.a = 0
            queue.b = size
        }
    }


    /**
     * Unconfined use adds one to the high half. Any other use adds one to the low half and sets f,
     * which later permits shutdown.
     */
    fun q(unconfined: Boolean) {
        e += if (unconfined) 1L shl 32 else 1
        if (unconfined) return
        f = true
    }

    fun n() {
        e -= 1L shl 32
        if (e > 0) return
        if (f) shutdown()
    }

    /**
     * Returns false when the queue was never created or is empty. Otherwise it nulls the slot and
     * advances the head before running the task on the calling thread.
     */
    fun r(): Boolean {
        val queue = g ?: return false
        val head = queue.a
        var first: Any? = null
        if (head != queue.b) {
            val elements = queue.c as Array<Any?>
            first = elements[head]
            elements[head] = null
            queue.a = (head + 1) and (elements.size - 1)
            if (first == null) {
                throw NullPointerException("null cannot be cast to non-null type T of kotlinx.coroutines.internal.ArrayQueue")
            }
        }
        val task = first as DispatchedTask<*>? ?: return false
        task.run()
        return true
    }


    /**
     * Delayed tasks are handed to DefaultExecutor rather than this loop.
     */
    open fun s(time: Long, block: EventLoopImplBase.DelayedTask) {
        DefaultExecutor.schedule(time, block)
    }
}
