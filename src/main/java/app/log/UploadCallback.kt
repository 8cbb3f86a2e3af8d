package app.log

import app.log.DebugLog.logDebug
import com.google.firebase.crashlytics.g_2
import h.b
import h.d_2
import h.l
import okhttp3.b0

class UploadCallback internal constructor() : d_2<b0> {
    /**
     * Only failures reach g_2.a().d. Responses of any status go only to logDebug.
     */
    override fun a(call: b<b0>, t: Throwable) {
        logDebug(this, "LOG PURCHASE FAILED: " + t.message)
        g_2.a().d(t)
    }

    override fun b(call: b<b0>, response: l<b0>) {
        logDebug(this, "LOG RESPONSE CODE: " + response.b())
        if (response.a() != null) {
            logDebug(this, "LOG RESPONSE RESULT: " + response.a())
        }
    }
}
