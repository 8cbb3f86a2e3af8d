package app.util

import android.os.Handler
import android.os.Looper

/**
 * Counts whole seconds on the main thread up to a limit in milliseconds: onSecondTick(1),
 * onSecondTick(2), ... for each second before the limit, then onFinish when the limit is reached.
 */
abstract class SecondsCountDownTimer(private val limitMillis: Long) {

    private val handler = Handler(Looper.getMainLooper())
    private var passedSeconds = 0

    private val tick = object : Runnable {
        override fun run() {
            // E.g. limit 3500: ticks 1, 2, 3, then onFinish at 4 s; with limit 3000, onFinish
            // comes at 3 s.
            passedSeconds++
            if (passedSeconds * 1000L < limitMillis) {
                onSecondTick(passedSeconds)
                handler.postDelayed(this, 1000)
            } else {
                onFinish()
            }
        }
    }

    abstract fun onSecondTick(passedSeconds: Int)

    abstract fun onFinish()

    fun start() {
        passedSeconds = 0
        // The first tick comes one second after start.
        handler.postDelayed(tick, 1000)
    }

    fun cancel() = handler.removeCallbacks(tick)
}
