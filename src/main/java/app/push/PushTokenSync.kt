package app.push

import android.content.Context
import com.fenrivel.base.analytics.deltadna.DeltaEvent
import com.fenrivel.base.analytics.deltadna.DeltaEventName
import com.fenrivel.base.analytics.deltadna.DeltaEventRequestMethod
import com.fenrivel.base.analytics.deltadna.DeltaEventSender
import com.fenrivel.base.analytics.deltadna.payload.RegistrationPayload
import com.fenrivel.base.user.UserManager

/**
 * Registers the device's push token with DeltaDNA (its notificationServices event), so its
 * campaigns can reach this device.
 */
object PushTokenSync {

    @JvmStatic
    fun register(context: Context, token: String) {
        // Session and user ids are null when no user data is loaded; the event is sent anyway.
        val event = DeltaEvent(DeltaEventName.notificationServices, RegistrationPayload(token), null, null,
                UserManager.currentUserData?.analytics?.sessionId, UserManager.currentUserData?.analytics?.userId)
        DeltaEventSender().sendEvent(context, DeltaEventRequestMethod.POST, event)
    }
}
