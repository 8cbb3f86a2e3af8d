/*
 * Callback interface through which an operation reports a Boolean result.
 */
package com.fenrivel.base.callback

interface ResultCallback {
    fun onResult(result: Boolean)
}
