package app.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates and times as the log files and the voice timers show them.
 */
object DateTimeUtils {

    /** Today's date, as it names the per-date log file. */
    @JvmStatic
    fun getCurrentDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /** The time of day that starts each log line. */
    @JvmStatic
    fun getCurrentTime(): String = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())

    /** Milliseconds as whole minutes and seconds, m:ss. */
    @JvmStatic
    fun formatDuration(millis: Long): String {
        val seconds = millis / 1000
        // E.g. 125400 ms is 125 s, shown as 2:05; minutes do not wrap into hours. Locale.US keeps
        // ASCII digits whatever the device's language.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
    }

    /** The start of tomorrow, in milliseconds since the epoch. */
    @JvmStatic
    fun getTomorrowMillis(): Long {
        val calendar = Calendar.getInstance()
        // The day is added before the time is zeroed, in the device's time zone.
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }
}
