/*
 * Loads the "native" library and initializes the JNI bridge once, when the companion is first
 * used, then runs the native job chosen by the `task` field. startRawSamples sets task 0, stores
 * the shared listener and runs the job on a new thread without reporting its result. The render
 * worker instead sets task 2, calls runTask directly and passes the code to notifyResult. Because
 * listener lives in the companion, the caller that set it last gets every notification.
 */
package app.audio

import com.pellania.addmusictovoice.JNI
import java.nio.ByteBuffer

class AudioRenderer {

    companion object {
        @JvmField var listener: NativeTaskListener? = null

        @JvmField val jni: JNI.Companion = JNI.Companion
        val lock = Any()

        init {
            System.loadLibrary("native")
            jni.initialize()
        }

        /**
         * -1024 calls onCancelled, -100 calls onFailed, any other result calls onDone with the
         * path.
         */
        fun notifyResult(res: Int, outputAudioPath: String) {
            val l = listener
            if (l != null) {
                when (res) {
                    -1024 -> l.onCancelled()
                    -100 -> l.onFailed()
                    else -> l.onDone(outputAudioPath)
                }
            }
        }
    }

    var task: Int = 0

    fun startRawSamples(
        buffer: ByteBuffer,
        offset: Int,
        length: Int,
        jniWorkListener: NativeTaskListener
    ) {
        task = 0
        listener = jniWorkListener
        val args: Array<Any> = arrayOf(buffer, offset, length)
        jni.stopItJni(false)
        try {
            Thread { runTask(*args) }.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Arguments are cast by position for the chosen task: 2 expects a String output path, 0 and 1
     * expect a ByteBuffer, an offset and a length, and any other task value returns 0 with no
     * native call.
     */
    fun runTask(vararg args: Any?): Int {
        var res = 0
        when (task) {
            2 -> res = jni.renderAudio(args[0] as String)
            0 -> res = jni.getRawSamplesJni(args[0] as ByteBuffer, args[1] as Int, args[2] as Int)
            1 -> res = jni.getFrameGainsJni(args[0] as ByteBuffer, args[1] as Int, args[2] as Int)
        }
        return res
    }
}
