package app.log

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import app.util.DateTimeUtils
import com.google.firebase.crashlytics.g_2
import java.io.File

object DebugLog {

    @JvmStatic
    fun readLogFile(fragment: Fragment, fileName: String): List<String> {
        // A relative fileName resolves against the working directory, not filesDir. A missing file
        // throws.
        val file = File(fileName)
        return file.readLines()
    }

    @JvmStatic
    fun logDebug(obj: Any, message: String) {
        // Intentionally empty
    }


    @JvmStatic
    fun logException(activity: Activity, exception: Exception, remote: Boolean) {
        // Each entry goes to two files, a per-date log and log.txt. appendText creates either file
        // if it is missing. I/O errors reach the caller.
        var file = File(activity.filesDir.path + "/log-" + DateTimeUtils.getCurrentDate() + ".txt")
        file.appendText("[" + DateTimeUtils.getCurrentTime() + "][" + activity.javaClass.simpleName + "]: " + exception.localizedMessage + " \n")
        file = File(activity.filesDir.path + "/log.txt")
        file.appendText("[" + DateTimeUtils.getCurrentTime() + "][" + activity.javaClass.simpleName + "]: " + exception.localizedMessage + " \n")
        if (remote) {
            g_2.a().d(exception)
        }
    }

    @JvmStatic
    fun logException(context: Context, exception: Exception, remote: Boolean = false) {
        var file = File(context.filesDir.path + "/log-" + DateTimeUtils.getCurrentDate() + ".txt")
        file.appendText("[" + DateTimeUtils.getCurrentTime() + "][" + context.javaClass.simpleName + "]: " + exception.localizedMessage + " \n")
        file = File(context.filesDir.path + "/log.txt")
        file.appendText("[" + DateTimeUtils.getCurrentTime() + "][" + context.javaClass.simpleName + "]: " + exception.localizedMessage + " \n")
        if (remote) {
            g_2.a().d(exception)
        }
    }

    @JvmStatic
    fun logMessage(activity: Activity, message: String, remote: Boolean = false) {
        var file = File(activity.filesDir.path + "/log-" + DateTimeUtils.getCurrentDate() + ".txt")
        file.appendText("[" + DateTimeUtils.getCurrentTime() + "][" + activity.javaClass.simpleName + "]: [" + message + "] \n")
        file = File(activity.filesDir.path + "/log.txt")
        file.appendText("[" + DateTimeUtils.getCurrentTime() + "][" + activity.javaClass.simpleName + "]: [" + message + "] \n")
        if (remote) {
            // The remote message starts at the class name, without the leading "[" or the time.
            g_2.a().c(activity.javaClass.simpleName + "]: [" + message + "]")
        }
    }

    @JvmStatic
    fun logMessage(context: Context, message: String, remote: Boolean = false) {
        var file = File(context.filesDir.path + "/log-" + DateTimeUtils.getCurrentDate() + ".txt")
        file.appendText("[" + DateTimeUtils.getCurrentTime() + "][" + context.javaClass.simpleName + "]: [" + message + "] \n")
        file = File(context.filesDir.path + "/log.txt")
        file.appendText("[" + DateTimeUtils.getCurrentTime() + "][" + context.javaClass.simpleName + "]: [" + message + "] \n")
        if (remote) {
            g_2.a().c(context.javaClass.simpleName + "]: [" + message + "]")
        }
    }

    @JvmStatic
    fun deleteSessionLog(application: Application) {
        var file = File(application.filesDir.path + "/log.txt")
        // Only log.txt is removed. The per-date log files are kept.
        if (file.exists()) {
            file.delete()
        }
    }
}
