/*
 * Turns a JSON array of date strings into log uploads. Each date that passes isPlainName is sent
 * through the Retrofit API with the user token, the Firebase token and that date's LogReader file.
 * The request is queued with its own UploadCallback.
 */
package app.log

import app.util.SentryEventStore
import com.fenrivel.base.requests.api.RetrofitClient
import com.fenrivel.base.user.UserManager
import org.json.JSONArray
import org.json.JSONException

class ConsoleUploader {
    private fun uploadFiles(dates: Array<String>) {
        for (date in dates) {
            // Names that are empty or that hold a slash, backslash, "..", or NUL are skipped, so a
            // date can't carry a path.
            if (!isPlainName(date)) {
                continue
            }
            val call =
                RetrofitClient.apiInterface.uploadConsole(UserManager.token, SentryEventStore.firebaseToken, date, "application/octet-stream", LogReader.readLogFile(date))
            call.enqueue(UploadCallback())
        }
    }

    private fun isPlainName(name: String): Boolean =
        name.isNotEmpty() && !name.contains('/') && !name.contains('\\') && !name.contains("..") && !name.contains('\u0000')

    fun uploadDates(dates: Any) {
        try {
            // Dates are read through toString(), so a JSONArray or its JSON text both work. A
            // JSONException from any element is caught before uploadFiles, so nothing in that
            // batch is uploaded.
            val array = JSONArray(dates.toString())
            val dateStrings = Array(array.length()) { "" }
            for (i in dateStrings.indices) {
                dateStrings[i] = array.getString(i)
            }
            uploadFiles(dateStrings)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
