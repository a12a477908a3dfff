/*
 * Gates error reporting behind a one-way switch: until enable() runs, report() returns at once and
 * records nothing. Once enabled, report() remembers the caller in a weak set that isReported()
 * queries, forwards the throwable to ExceptionLogger and InstrumentData only when FacebookSdk.p()
 * is true, and then passes it to postCrash().
 */
package app.fensatix

import android.os.Handler
import android.os.Looper
import com.facebook.FacebookSdk
import com.facebook.internal.instrument.InstrumentData
import errorreport.ExceptionLogger
import java.util.Collections
import java.util.WeakHashMap
import kotlin.jvm.JvmStatic

object FensaTix {
    private var enabled = false
    /**
     * Weak keys let a recorded caller be garbage-collected, after which isReported() no longer
     * finds it.
     */
    private val reported: MutableSet<Any> =
        Collections.newSetFromMap<Any>(WeakHashMap<Any, Boolean>())

    @JvmStatic
    fun enable() {
        enabled = true
    }

    @JvmStatic
    fun report(throwable: Throwable?, callingClass: Any) {
        if (!enabled) {
            return
        }
        reported.add(callingClass)
        if (FacebookSdk.p()) {
            ExceptionLogger.log(throwable)
            InstrumentData.Builder.b(throwable, InstrumentData.Type.FensaTix).g()
        }
        postCrash(throwable)
    }

    @JvmStatic
    fun isReported(callingClass: Any): Boolean {
        return reported.contains(callingClass)
    }

    /**
     * Posting crashes to the main thread is switched off.
     */
    @JvmStatic
    fun isPostingEnabled(): Boolean = false

    /**
     * Post the crashed error back to the main.
     * @param throwable the error to crash on
     */
    @JvmStatic
    fun postCrash(throwable: Throwable?) {
        if (isPostingEnabled()) {
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    // Throwing inside the posted Runnable raises the error on the main thread as a
                    // RuntimeException whose cause is the given throwable.
                    throw RuntimeException(throwable)
                }
            })
        }
    }
}
