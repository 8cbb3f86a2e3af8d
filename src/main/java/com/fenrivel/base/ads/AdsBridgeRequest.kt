package com.fenrivel.base.ads

import app.log.DebugLog
import org.apache.cordova.CallbackContext
import org.json.JSONArray

class AdsBridgeRequest(args: JSONArray, callbackContext: CallbackContext) {
    /**
     * The callback context for this action.
     */
    val callbackContext: CallbackContext

    /**
     * Get the action type set inside this request.
     */
    val actionHolder: ActionHolder

    /**
     * Dispatch action.
     */
    private fun dispatchAction(args: JSONArray) {
        try {
            //Get the name of the action set in the first element of the array.
            val firstElement = args.getJSONObject(0)
            // Names match the JS side exactly and are case-sensitive.
            val actionName = firstElement.getString("action")
            //Cancel the operations if there is no actionHolder params
            if (null == actionName) {
                DebugLog.logDebug(this, "Received unknown action")
                return
            }

            // An unknown name leaves the action null; callers must handle a null action.
            when (actionName) {

                "showRewardedVideo" -> actionHolder.action = EAdsBridgeAction.ShowRewardedVideo
                "isRewardedVideoReady" -> actionHolder.action = EAdsBridgeAction.IsRewardedVideoReady
                "showInterstitial" -> actionHolder.action = EAdsBridgeAction.ShowInterstitial
                "showBanner" -> actionHolder.action = EAdsBridgeAction.showBanner
                "hideBanner" -> actionHolder.action = EAdsBridgeAction.hideBanner
                else -> DebugLog.logDebug(this, "Received unknown action")
            }
        } catch (e: Exception) {
            // A parse error is only logged: the request stays usable, with a null action.
            DebugLog.logDebug(this, "Some or all of the arguments failed to process properly!")
        }
    }

    /**
     * actionHolder must be assigned before dispatchAction, which writes the parsed action into it.
     */
    init {
        this.callbackContext = callbackContext
        //Save the action object. 
        actionHolder = ActionHolder()
        //Start the operations 
        dispatchAction(args)
    }
}
