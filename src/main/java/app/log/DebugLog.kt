/*
 * Writes timestamped log lines for an Activity or Context under the app's files directory. Each
 * line is appended to two files: the dated log-<date>.txt, which keeps growing across sessions on
 * that day, and log.txt, which init deletes so that it only holds lines since then. With remote
 * set, exceptions are recorded in Firebase Crashlytics and messages are added to its log. Many
 * short aliases forward to logMessage, logException or logDebug, and logDebug's body is empty.
 */
package app.log

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import app.util.DateTimeUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File

object DebugLog {

    @JvmStatic
    fun readLogLines(fragment: Fragment, fileName: String): List<String> = readLogFile(fragment, fileName)

    @JvmStatic
    fun readLogFile(fragment: Fragment, fileName: String): List<String> {
        // fileName is used as a path as given, not resolved against filesDir. readLines throws if
        // the file can't be read.
        val file = File(fileName)
        return file.readLines()
    }

    @JvmStatic
    fun logDebug(obj: Any, message: String) {
        // Intentionally empty
    }


    @JvmStatic
    fun logException(activity: Activity, exception: Exception, remote: Boolean) {
        // The line format is "[time][ClassName]: text \n", with the simple class name of the
        // Activity. If localizedMessage is null, Kotlin's string concatenation writes the word
        // "null".
        var file = File(activity.filesDir.path + "/log-" + DateTimeUtils.getCurrentDate() + ".txt")
        file.appendText("[" + DateTimeUtils.getCurrentTime() + "][" + activity.javaClass.simpleName + "]: " + exception.localizedMessage + " \n")
        file = File(activity.filesDir.path + "/log.txt")
        file.appendText("[" + DateTimeUtils.getCurrentTime() + "][" + activity.javaClass.simpleName + "]: " + exception.localizedMessage + " \n")
        if (remote) {
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }

    /**
     * In Kotlin, a call with an Activity and three arguments picks the Activity overload above.
     * With two arguments only this overload fits, and remote defaults to false.
     */
    @JvmStatic
    @JvmOverloads
    fun logException(context: Context, exception: Exception, remote: Boolean = false) {
        var file = File(context.filesDir.path + "/log-" + DateTimeUtils.getCurrentDate() + ".txt")
        file.appendText("[" + DateTimeUtils.getCurrentTime() + "][" + context.javaClass.simpleName + "]: " + exception.localizedMessage + " \n")
        file = File(context.filesDir.path + "/log.txt")
        file.appendText("[" + DateTimeUtils.getCurrentTime() + "][" + context.javaClass.simpleName + "]: " + exception.localizedMessage + " \n")
        if (remote) {
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun logMessage(activity: Activity, message: String, remote: Boolean = false) {
        var file = File(activity.filesDir.path + "/log-" + DateTimeUtils.getCurrentDate() + ".txt")
        // Messages are wrapped in square brackets, e.g. "[12:00][MainActivity]: [saved] \n".
        // Exceptions are written without brackets.
        file.appendText("[" + DateTimeUtils.getCurrentTime() + "][" + activity.javaClass.simpleName + "]: [" + message + "] \n")
        file = File(activity.filesDir.path + "/log.txt")
        file.appendText("[" + DateTimeUtils.getCurrentTime() + "][" + activity.javaClass.simpleName + "]: [" + message + "] \n")
        if (remote) {
            // Crashlytics gets only the class name and the message, without the timestamp. Nothing
            // is written there unless remote is true.
            FirebaseCrashlytics.getInstance().log(activity.javaClass.simpleName + "]: [" + message + "]")
        }
    }

    @JvmStatic
    @JvmOverloads
    fun logMessage(context: Context, message: String, remote: Boolean = false) {
        // Same two-file write as the Activity overload. Kotlin picks this one for non-Activity
        // contexts, or when the remote argument is left out.
        var file = File(context.filesDir.path + "/log-" + DateTimeUtils.getCurrentDate() + ".txt")
        file.appendText("[" + DateTimeUtils.getCurrentTime() + "][" + context.javaClass.simpleName + "]: [" + message + "] \n")
        file = File(context.filesDir.path + "/log.txt")
        file.appendText("[" + DateTimeUtils.getCurrentTime() + "][" + context.javaClass.simpleName + "]: [" + message + "] \n")
        if (remote) {
            FirebaseCrashlytics.getInstance().log(context.javaClass.simpleName + "]: [" + message + "]")
        }
    }

    /** Starts the session log: log.txt holds this process's lines only. */
    @JvmStatic
    fun init(application: Application) = deleteSessionLog(application)

    // Callers also name the members above by these: a Context with a message or an exception goes
    // to the log files, any other object with a message is a debug line.
    @JvmStatic @JvmOverloads fun log(context: Context, message: String, remote: Boolean = false) = logMessage(context, message, remote)
    @JvmStatic @JvmOverloads fun info(context: Context, message: String, remote: Boolean = false) = logMessage(context, message, remote)
    @JvmStatic @JvmOverloads fun logInfo(context: Context, message: String, remote: Boolean = false) = logMessage(context, message, remote)
    @JvmStatic @JvmOverloads fun report(context: Context, message: String, remote: Boolean = false) = logMessage(context, message, remote)
    @JvmStatic @JvmOverloads fun i(context: Context, message: String, remote: Boolean = false) = logMessage(context, message, remote)
    @JvmStatic @JvmOverloads fun debug(context: Context, message: String, remote: Boolean = false) = logMessage(context, message, remote)
    @JvmStatic @JvmOverloads fun logError(context: Context, exception: Exception, remote: Boolean = false) = logException(context, exception, remote)
    @JvmStatic @JvmOverloads fun reportException(context: Context, exception: Exception, remote: Boolean = false) = logException(context, exception, remote)
    /**
     * Kotlin and Java pick the more specific Context overloads above when they can. Only other
     * objects land here, and logDebug writes nothing for them.
     */
    @JvmStatic fun log(obj: Any, message: String) = logDebug(obj, message)
    @JvmStatic fun logError(obj: Any, message: String) = logDebug(obj, message)

    @JvmStatic
    fun deleteSessionLog(application: Application) {
        // Only log.txt is removed. The dated files are kept, so they hold lines from earlier
        // sessions.
        var file = File(application.filesDir.path + "/log.txt")
        if (file.exists()) {
            file.delete()
        }
    }
}
