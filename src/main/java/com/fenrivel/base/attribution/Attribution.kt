/*
 * Wraps the Adjust SDK in a process-wide singleton. startAdjust builds an AdjustConfig from
 * AppConfig and resources, starts the SDK and routes every activity pause and resume into Adjust.
 * Adjust's attribution-changed callback sets a flag that sendDeltaAttribution reads later, so a
 * DeltaDNA attribution event is posted only after Adjust has reported a change and while Adjust is
 * enabled. The remaining methods pass push tokens, opened URLs, event tokens and revenue straight
 * to Adjust, and ad revenue is also logged through Analytics.
 */
package com.fenrivel.base.attribution

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.log.DebugLog
import app.util.AppConfig
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.OnDeeplinkResponseListener
import com.alliedbloom.dagesh.R
import com.fenrivel.base.App
import com.fenrivel.base.analytics.Analytics
import com.fenrivel.base.analytics.deltadna.DeltaEvent
import com.fenrivel.base.analytics.deltadna.DeltaEventName
import com.fenrivel.base.analytics.deltadna.DeltaEventRequestMethod
import com.fenrivel.base.analytics.deltadna.DeltaEventSender
import com.fenrivel.base.analytics.deltadna.payload.AdjustAttributionPayload
import com.fenrivel.base.user.UserManager

/**
 * The private constructor and the lazy holder give one shared instance, created on the first
 * getInstance call.
 */
class Attribution private constructor() {
    /**
     * Only the attribution listener and setAttributionChanged write this flag.
     * sendDeltaAttribution never clears it, so once it is true every later call sends the event
     * again.
     */
    private var attributionChanged = false

    companion object {
        /**
         * The default lazy mode is synchronized, so concurrent first calls still get the same
         * instance.
         */
        private val lazyInstance: Lazy<Attribution> = lazy {
            InstanceHolder.getInstance()
        }

        fun getInstance(): Attribution {
            return lazyInstance.value
        }
    }

    private object InstanceHolder {
        private val instance: Attribution = Attribution()
        fun getInstance() = instance
    }

    // Lets Adjust open every received deeplink
    private object DeeplinkListener: OnDeeplinkResponseListener {
        /**
         * Returning true tells Adjust to open the deferred deeplink itself instead of leaving it
         * to the app.
         */
        override fun launchReceivedDeeplink(uri: Uri?): Boolean {
            return true
        }
    }

    /**
     * Gives an empty string when there is no attribution or its network is null, so callers never
     * receive null.
     */
    fun getAttributionNetwork(): String {
        return if (Adjust.getAttribution() != null && Adjust.getAttribution().network != null) {
            Adjust.getAttribution().network
        } else ""
    }

    fun startAdjust(context: Context) {
        val appToken = AppConfig.getInstance().attributionAppToken
        val tracker = context.resources.getString(R.string.ADJUST_DEFAULT_TRACKER)
        // A resource boolean picks between the two environment strings passed to AdjustConfig.
        val environment = if (context.resources.getBoolean(R.bool.ATTRIBUTION_SANDBOX)) "sandbox" else "production"
        val config = AdjustConfig(context, appToken, environment)
        // The callback only raises the flag. The DeltaDNA request waits until sendDeltaAttribution
        // is called.
        config.setOnAttributionChangedListener {
            DebugLog.i(context, "Attribution changed")
            setAttributionChanged(true)
        }
        config.setOnDeeplinkResponseListener(DeeplinkListener)
        // An empty tracker resource leaves Adjust's default tracker unset.
        if (tracker.isNotEmpty()) {
            config.setDefaultTracker(tracker)
        }
        Adjust.onCreate(config)
        // Each call to startAdjust registers another set of callbacks, so calling it twice would
        // double every Adjust.onPause and Adjust.onResume.
        App.instance.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks{
            override fun onActivityPaused(activity: Activity) {
                onPause()
            }

            override fun onActivityResumed(activity: Activity) {
                onResume()
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityDestroyed(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}
        })
    }

    fun onPause() {
        Adjust.onPause()
    }

    fun onResume() {
        Adjust.onResume()
    }

    fun onAppOpenUrl(uri: Uri?, context: Context) {
        Adjust.appWillOpenUrl(uri)
    }

    fun sendDeltaAttribution(context: Context) {
        // The Adjust check comes first, so a disabled SDK is logged even when the flag is set.
        if (!Adjust.isEnabled()) {
            DebugLog.i(context, "Adjust not enabled")
            return
        }

        if (!attributionChanged) {
            DebugLog.i(context, "Attribution did not change! Skipping DeltaDNA attribution request!")
            return
        }

        val network = Adjust.getAttribution().network
        val adgroup = Adjust.getAttribution().adgroup
        val campaign = Adjust.getAttribution().campaign
        val creative = Adjust.getAttribution().creative
        // The payload has no click label: this value goes to its network field (adjAttrNetwork).
        val clickLabel = Adjust.getAttribution().network
        val trackerName = Adjust.getAttribution().trackerName
        val trackerToken = Adjust.getAttribution().trackerToken

        // The arguments are positional: the second and last slots are null, and clickLabel fills
        // the sixth.
        val adjustAttributionPayload = AdjustAttributionPayload(network, null, adgroup, campaign, creative, clickLabel, trackerName, trackerToken, null)
        val event = DeltaEvent(
                DeltaEventName.adjustAttribution,
                adjustAttributionPayload,
                null,
                null,
                UserManager.currentUserData?.analytics?.sessionId,
                UserManager.currentUserData?.analytics?.userId)

        DeltaEventSender().sendEvent(context, DeltaEventRequestMethod.POST, event)
    }

    fun setAttributionChanged(changed: Boolean) {
        this.attributionChanged = changed
    }

    fun registerPushToken(deviceToken: String, context: Context) {
        Adjust.setPushToken(deviceToken, context)
    }

    /**
     * For example, revenue 0.0123 with "USD" logs custom_ad_impression with currency "USD" and
     * value 0.0123, then reports the same amount to Adjust under the source "admob_sdk".
     */
    fun trackAdRevenue(revenue: Double, currency: String) {
        val firebaseBundle = Bundle()
        firebaseBundle.putString("currency", currency)
        firebaseBundle.putDouble("value", revenue)

        Analytics.logEvent("custom_ad_impression", firebaseBundle)

        val adRevenue = AdjustAdRevenue("admob_sdk")
        adRevenue.setRevenue(revenue, currency)
        Adjust.trackAdRevenue(adRevenue)
    }

    fun trackLevelUp(levelUpEventToken: String, level: Int, context: Context) {
        Adjust.trackEvent(AdjustEvent(levelUpEventToken))
    }

    /**
     * Attribution purchase tracking
     */
    fun trackPurchase(purchaseAmount: Double, currency: String, purchaseOrderId: String, purchaseEventToken: String, context: Context) {
        // One Adjust event carries the amount, the currency and the store order id together.
        val adjustEvent = AdjustEvent(purchaseEventToken)
        adjustEvent.setRevenue(purchaseAmount, currency)
        adjustEvent.setOrderId(purchaseOrderId)
        Adjust.trackEvent(adjustEvent)
    }

    fun trackRegistration(registerEventToken: String, context: Context) {
        Adjust.trackEvent(AdjustEvent(registerEventToken))
    }
}
