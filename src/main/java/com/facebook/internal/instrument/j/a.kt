/*
 * Declares one function, a(), whose body is empty.
 */
package com.facebook.internal.instrument.j

object a {
    @JvmStatic
    fun a() {}
}
