/*
 * Records objects that have thrown, in a weak set, once a() has turned the flag on. b() adds the
 * object and, if FacebookSdk is initialized, passes the throwable on to instrument reporting
 * before calling e(). e() could post a rethrow to the main looper, but only when c() is true.
 */
package com.facebook.internal.instrument.h

import android.os.Handler
import android.os.Looper
import com.facebook.FacebookSdk
import com.facebook.internal.instrument.InstrumentData
import java.util.Collections
import java.util.WeakHashMap

object a {
    /**
     * Backed by a WeakHashMap, so an entry disappears once its object is otherwise unreachable.
     * d() checks membership here.
     */
    private val a_4: MutableSet<Any> = Collections.newSetFromMap<Any>(WeakHashMap())
    private var b = false
        private set

    // Always false, so e() never rethrows on the main thread
    @JvmStatic
    fun c(): Boolean = false

    @JvmStatic
    fun a() {
        b = true
    }

    @JvmStatic
    fun d(o: Any): Boolean = a_4.contains(o)

    @JvmStatic
    fun b(e: Throwable, o: Any) {
        // Until a() has run, b() records nothing and reports nothing.
        if (!b) return
        a_4.add(o)
        if (FacebookSdk.isInitialized()) {
            com.facebook.internal.instrument.a.b(e)
            InstrumentData.a.b(e, InstrumentData.Type.CrashShield).g()
        }
        a.e(e)
    }

    @JvmStatic
    fun e(throwable: Throwable) {
        if (!c()) return
        Handler(Looper.getMainLooper()).post(
            object : Runnable {
                override fun run() {
                    // A runnable that has already gone through b() returns without throwing again.
                    if (a.d(this)) {
                        return
                    }
                    try {
                        throw RuntimeException(throwable)
                    } catch (t: Throwable) {
                        a.b(t, this)
                    }
                }
            },
        )
    }
}
