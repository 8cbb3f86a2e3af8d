package app.log

import com.fenrivel.base.App
import java.io.File

/**
 * Reads the per-date log files DebugLog writes into the app's files folder.
 */
object LogReader {

    /** The text of the log file of the given date (yyyy-MM-dd), or "" when that date has none. */
    fun readLogFile(date: String): String {
        // The same name DebugLog writes: log-<date>.txt in filesDir.
        val file = File(App.instance.filesDir, "log-$date.txt")
        return if (file.exists()) file.readText() else ""
    }
}
