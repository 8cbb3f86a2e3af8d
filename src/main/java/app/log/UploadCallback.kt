/*
 * Receives the outcome of each console-log upload queued by ConsoleUploader. It logs the status
 * code and any body through logDebug, and transport failures also go to Crashlytics.
 */
package app.log

import app.log.DebugLog.logDebug
import com.google.firebase.crashlytics.FirebaseCrashlytics
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadCallback internal constructor() : Callback<ResponseBody> {
    /**
     * Only failures reach FirebaseCrashlytics. Responses of any status go only to logDebug.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        logDebug(this, "LOG PURCHASE FAILED: " + t.message)
        FirebaseCrashlytics.getInstance().recordException(t)
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        logDebug(this, "LOG RESPONSE CODE: " + response.code())
        // Retrofit's body() is null for non-2xx responses, so those log only their code.
        if (response.body() != null) {
            logDebug(this, "LOG RESPONSE RESULT: " + response.body())
        }
    }
}
