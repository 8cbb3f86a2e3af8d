/*
 * Collects launch parameters into DeepLinkParams from the intent's data URI query, the intent's
 * extras, the AFFILIATE_ID string resource, and a deferred link fetched through the Facebook SDK.
 * The synchronous sources are applied in that order, so a later source overwrites an earlier one
 * field by field. When the resource is non-empty, it always sets affiliateId last. The deferred
 * link is handled in a callback that can run after run has returned, and it sets only route and,
 * when the resource is empty, affiliateId.
 */
package com.fenrivel.base.commands.controllers

import android.app.Activity
import app.log.DebugLog
import app.version.DeepLinkParams
import com.alliedbloom.dagesh.R
import com.fenrivel.base.attribution.Attribution
import com.fenrivel.base.tasks.Task2
import com.facebook.applinks.AppLinkData
import org.json.JSONObject

class DeepLinkHandler(val activity: Activity) : Task2 {

    override fun run() {
        val intent = activity.intent
        val data = intent.data
        // The raw data URI, which may be null, is handed to Attribution before any parsing.
        Attribution.getInstance().onAppOpenUrl(data, activity)

        // Deferred deep link delivered through the Facebook SDK, also on a launch without a link.
        // The SDK may answer on a background thread, so the values are set on the main thread.
        AppLinkData.fetchDeferredAppLinkData(activity) { appLinkData -> activity.runOnUiThread {
            if (appLinkData != null) {
                DebugLog.log(activity, "Received DeepLink from Facebook: uri " + appLinkData.targetUri, false)
                val route = appLinkData.targetUri!!.getQueryParameter("route")
                val affiliateId = appLinkData.targetUri!!.getQueryParameter("affiliateId")
                route?.let {
                    DeepLinkParams.route = it
                }
                // A non-empty AFFILIATE_ID resource keeps the last word, as at the end of run().
                affiliateId?.let {
                    if (activity.resources.getString(R.string.AFFILIATE_ID).isEmpty()) DeepLinkParams.affiliateId = it
                }
            }
        } }

        if (data != null) {
            // Both spellings of forwardTo and affiliateId are read. The lowercase one is applied
            // second, so it wins when both appear in the same link.
            var forwardTo: String? = data.getQueryParameter("forwardTo")
            val affiliateId = data.getQueryParameter("affiliateId")
            val forwardto = data.getQueryParameter("forwardto")
            val affiliateid = data.getQueryParameter("affiliateid")
            val referralId = data.getQueryParameter("referralId")
            var dataParam = data.getQueryParameter("data")
            val route = data.getQueryParameter("route")

            val promoCode = data.getQueryParameter("promoCode")
            // A promoCode replaces any data and forwardTo from the link. For ?promoCode=ABC, data
            // becomes {"promoCode":"ABC"} and forwardTo becomes redeemPromoCode, yet a lowercase
            // forwardto in the link is still applied afterwards and overrides it.
            if (promoCode != null) {
                val params = JSONObject()
                params.put("promoCode", promoCode)
                dataParam = params.toString()
                forwardTo = "redeemPromoCode"
            }

            // Only parameters present in the link are written; absent ones leave earlier
            // DeepLinkParams values in place.
            forwardTo?.let {
                DeepLinkParams.forwardTo = it
            }
            forwardto?.let {
                DeepLinkParams.forwardTo = it
            }
            affiliateId?.let {
                DeepLinkParams.affiliateId = it
            }
            affiliateid?.let {
                DeepLinkParams.affiliateId = it
            }
            referralId?.let {
                DeepLinkParams.referralId = it
            }
            dataParam?.let {
                DeepLinkParams.data = it
            }
            route?.let {
                DeepLinkParams.route = it
            }

        }

        // Extras are applied after the URI, so an extra overrides the same field taken from the
        // link, again with the lowercase key applied last.
        if (activity.intent.hasExtra("_ddCampaign")) {
            DeepLinkParams.campaign = activity.intent.getStringExtra("_ddCampaign")
        }
        if (activity.intent.hasExtra("forwardTo")) {
            DeepLinkParams.forwardTo = activity.intent.getStringExtra("forwardTo")
        }
        if (activity.intent.hasExtra("forwardto")) {
            DeepLinkParams.forwardTo = activity.intent.getStringExtra("forwardto")
        }
        if (activity.intent.hasExtra("affiliateId")) {
            DeepLinkParams.affiliateId = activity.intent.getStringExtra("affiliateId")
        }
        if (activity.intent.hasExtra("affiliateid")) {
            DeepLinkParams.affiliateId = activity.intent.getStringExtra("affiliateid")
        }
        if (activity.intent.hasExtra("data")) {
            DeepLinkParams.data = activity.intent.getStringExtra("data")
        }
        if (activity.intent.hasExtra("route")) {
            DeepLinkParams.route = activity.intent.getStringExtra("route")
        }
        // Applied last, so a non-empty resource value overrides any affiliateId from the link or
        // the extras.
        val configAffiliateId = activity.resources.getString(R.string.AFFILIATE_ID)
        if (configAffiliateId.length > 0) {
            DeepLinkParams.affiliateId = configAffiliateId
        }
    }
}
