/*
 * Lazily builds a NavArgs instance by reflectively calling the class's static fromBundle method on
 * the Bundle from argumentProducer. The result is cached per instance, and the looked-up Method is
 * cached per class in argumentMethodMap.
 */
package app.notification

import android.os.Bundle

import kotlin.reflect.KClass

class NavArgsLazy<Args : NavArgs>(
        private val navArgsClass: KClass<Args>,
        private val argumentProducer: () -> Bundle
) : Lazy<Args> {
    private var cached: Args? = null

    override val value: Args
        get() {
            val args = cached
            return if (args == null) {
                val arguments = argumentProducer()
                val method = argumentMethodMap[navArgsClass]
                        ?: navArgsClass.java.getMethod("fromBundle", *methodSignature).also {
                            argumentMethodMap[navArgsClass] = it
                        }
                @Suppress("UNCHECKED_CAST")
                (method.invoke(null, arguments) as Args).also { cached = it }
            } else {
                args
            }
        }

    /**
     * Stays false until value has been read successfully once.
     */
    override fun isInitialized() = cached != null
}
