/*
 * Connects Google Play Billing to a Cordova hybrid layer through one shared Store. At startup it
 * first settles any unconsumed purchases, then loads product details from the hybrid store data
 * and returns them through the CallbackContext. A purchase runs in stages: startPurchase asks the
 * server to open a transaction, launchBillingFlow hands the returned transaction id to Play,
 * onPurchasesUpdated tracks the purchase and sends the receipt for server validation, and
 * consumePurchase finishes it. skuDetailsList must be loaded before startPurchase can find a
 * product, and pendingSkuDetails and purchaseData carry the purchase in progress between stages.
 * Outcomes are also logged to the server through logPurchase2, and UI-thread dialogs let the user
 * complete, ignore or retry.
 */
package com.fenrivel.base.store

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import app.log.DebugLog
import app.util.DialogHelper
import app.util.SentryEventStore
import com.alliedbloom.dagesh.R
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.fenrivel.base.analytics.Analytics
import com.fenrivel.base.activities.UIActivity
import com.fenrivel.base.attribution.Attribution
import com.fenrivel.base.attribution.AttributionEventName
import com.fenrivel.base.constants.Error
import com.fenrivel.base.constants.ServerLogMessage
import com.fenrivel.base.requests.api.RetrofitClient
import com.fenrivel.base.user.UserManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import okhttp3.ResponseBody
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The client is built with this object as its listener, so Play delivers every purchase result to
 * onPurchasesUpdated.
 */
class Store private constructor() : PurchasesUpdatedListener {


    companion object {

        /**
         * Created eagerly when the companion loads. Because the constructor is private, this is
         * the only instance, and all fields below are shared by every caller.
         */
        private var instance: Store = Store()

        fun getInstance(): Store {
            return instance
        }

    }

    /**
     * Built once in initialize; its isInitialized check there tells first setup apart from later
     * calls.
     */
    private lateinit var billingClient: BillingClient
    private lateinit var context: Context
    private lateinit var activity: Activity
    /**
     * Replaced by both initialize and startPurchase. Each asynchronous callback below reports to
     * whichever context was stored last, not to the one that was current when its request started.
     */
    private lateinit var callbackContext: CallbackContext
    /**
     * Must hold a "products" array for parseProducts to read.
     */
    private lateinit var storeData: JSONObject
    /**
     * Null until the querySkuDetails callback fills it; until then findSkuDetails returns null for
     * every id.
     */
    private var skuDetailsList: List<SkuDetails>? = null
    /**
     * Set only when the server accepts a purchase initiation; trackPurchase reads it later for
     * price and currency.
     */
    private var pendingSkuDetails: SkuDetails? = null
    /**
     * The server's initiation response, which consumePurchase returns to the hybrid code as its
     * success payload.
     */
    private var purchaseData: JSONObject? = null
    /**
     * Maps store product id to hybrid item id. For example, a product with productId {"<provider
     * key>":"coins_100"} and item {"id":"42"} is stored as "coins_100" -> "42".
     */
    private val productIds = HashMap<String, String>()


    /**
     * Must run before any other method, because it assigns every lateinit field that the other
     * methods read.
     */
    fun initialize(
        storeData: JSONObject,
        callbackContext: CallbackContext,
        activity: Activity,
        context: Context
    ) {
        this.activity = activity
        this.context = context
        this.callbackContext = callbackContext
        this.storeData = storeData

        DebugLog.info(context, "Billing client state: ${::billingClient.isInitialized}")

        // On later calls the existing client is reused and only the unfinished-purchase query is
        // repeated; that query also reloads the products.
        if (::billingClient.isInitialized) {
            queryUnfinishedPurchases()
        } else {
            val builder = BillingClient.newBuilder(context.applicationContext)
            builder.setListener(this)
            builder.enablePendingPurchases()
            billingClient = builder.build()

            // The connection is asynchronous, so queryUnfinishedPurchases runs only once setup
            // reports back.
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    DebugLog.report(context, "Billing setup finished", true)
                    // This runs whatever code the BillingResult carries. A failed setup then shows
                    // up as a non-OK response from queryPurchasesAsync.
                    queryUnfinishedPurchases()
                }

                override fun onBillingServiceDisconnected() {
                    DebugLog.report(context, "Billing service disconnected", true)
                }
            })
        }
    }


    /**
     * Looks up the sku details of the given item and initiates the purchase on the server.
     * Once the server answers with a transaction id, the billing flow is launched.
     */
    fun startPurchase(storeId: String?, itemId: String, receiverId: String?, exchangeData: String?, callbackContext: CallbackContext) {
        // Stored so the later asynchronous results of this purchase (billing flow, validation,
        // consume) are reported to this caller.
        this.callbackContext = callbackContext
        try {
            // itemId must be a store product id found in skuDetailsList. If the details are not
            // loaded yet or nothing matches, no request is sent and nothing is reported.
            val skuDetails = findSkuDetails(itemId)
            if (skuDetails != null) {
                // Long division drops the fraction: 4990000 micros gives "4". trackPurchase uses
                // floating-point division for the same amount instead.
                val price = (skuDetails.priceAmountMicros / 1000000).toString()
                val currency = skuDetails.priceCurrencyCode

                val webUrl = Uri.Builder()
                // Converts the store product id into the hybrid item id, using the map that
                // parseProducts built.
                val productId = productIds[itemId]
                webUrl.appendQueryParameter("storeId", storeId)
                webUrl.appendQueryParameter("itemId", productId)
                webUrl.appendQueryParameter("receiverId", receiverId)
                webUrl.appendQueryParameter("price", price)
                webUrl.appendQueryParameter("currency", currency)
                // exchangeData is sent only when it has non-whitespace content.
                if (!exchangeData.isNullOrBlank()) {
                    webUrl.appendQueryParameter("exchangeData", exchangeData)
                }

                val url = webUrl.build()
                // appendQueryParameter percent-encodes & and = inside values, so each pair splits
                // into exactly two parts. For example, "storeId=a&price=4&currency=EUR" becomes
                // {storeId=a, price=4, currency=EUR}, with values still percent-encoded.
                val params = url.encodedQuery!!.split("&").map { it.split("=") }.associate { it[0] to it[1] }

                // The request is enqueued, so this method returns at once and the result arrives
                // in one of the callbacks below.
                RetrofitClient.apiInterface.initiatePurchase(UserManager.token, params).enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        callbackContext.error("${Error.FailedToInitiatePurchase.description}: ${t.message}")
                        DebugLog.report(context, "${Error.FailedToInitiatePurchase.description}: ${t.message}", true)
                        FirebaseCrashlytics.getInstance().recordException(t)
                        sendError(Error.FailedToInitiatePurchase)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // Only these two codes go on to the billing flow; every other code is
                        // reported as a failed initiation.
                        if (response.code() == 200 || response.code() == 204) {
                            // Kept so trackPurchase can read this product's price and currency
                            // when Play reports the purchase.
                            pendingSkuDetails = skuDetails
                            purchaseData = JSONObject(response.body()!!.string())
                            purchaseData?.let {
                                val transactionId = it.getString("transactionId")
                                launchBillingFlow(skuDetails, transactionId)
                            }
                        } else {
                            callbackContext.error("${Error.FailedToInitiatePurchase.description}: ${response.code()}")
                            DebugLog.info(context, "${Error.FailedToInitiatePurchase.description}: ${response.code()}")
                            sendError(Error.FailedToInitiatePurchase)
                        }
                    }
                })
            }
        } catch (e: Exception) {
            callbackContext.error("${Error.FailedToInitiatePurchase.description}: ${e.localizedMessage}")
            DebugLog.report(context, "${Error.FailedToInitiatePurchase.description}: ${e.localizedMessage}", true)
            sendError(Error.FailedToInitiatePurchase)
        }
    }


    /**
     * Ask the Billing client for a list of purchase logs containing receipt data.
     * If the list is not empty, it will ask you what to do with the logs:
     * If you chose COMPLETE -> the logs are sent to the server for processing/validation.
     * If you chose IGNORE -> a warning is shown, after which the purchase logs are consumed.
     * If the queryPurchasesAsync detects no purchase logs available, it will initiate the sku details query.
     */
    private fun queryUnfinishedPurchases() {
        try {
            // The lists get one signature and one JSON entry per purchase, so index i of
            // signatureList and purchaseData describes the same purchase. skuList receives every
            // sku of each purchase, so it can be longer.
            val skuList = ArrayList<String>()
            val signatureList = ArrayList<String>()
            val purchaseData = ArrayList<String>()

            // The result arrives asynchronously; the surrounding try/catch only covers exceptions
            // thrown while the query is being issued.
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { response: BillingResult, purchaseDetailsList: List<Purchase> ->
                if (response.responseCode == BillingClient.BillingResponseCode.OK) {
                    for (purchaseDetails in purchaseDetailsList) {
                        skuList.addAll(purchaseDetails.skus)
                        signatureList.add(purchaseDetails.signature)
                        purchaseData.add(purchaseDetails.originalJson)
                    }

                    // While any purchase is unconsumed, products are not loaded in this pass; the
                    // user must first choose to complete or ignore.
                    if (purchaseData.size > 0) {
                        sendError(Error.UnfinishedTransactionAvailable)
                        // Dialogs must be created on the UI thread, and the billing callback is
                        // not guaranteed to run there.
                        activity.runOnUiThread {
                            DialogHelper.showConfirmDialog(context.resources.getString(R.string.alert_title_UnfinishedTransaction), context.resources.getString(R.string.alert_message_UnfinishedTransaction), context.resources.getString(R.string.alert_message_Complete), Runnable { processFinishedTransactions(skuList, purchaseData, signatureList) }, context.resources.getString(R.string.alert_button_Ignore), Runnable { showIgnoreWarning(purchaseData) }, activity, activity.isFinishing)
                        }
                    } else {
                        // This is the only place parseProducts is called, so products load only
                        // when the purchase query succeeds and finds nothing unconsumed.
                        parseProducts() // if no unconsumed items are available, we query sku details
                    }

                } else {
                    DebugLog.info(context, "${Error.FailedToInitialiseStore.description}: ${response.responseCode}")
                    callbackContext.error("${Error.FailedToInitialiseStore.description}: ${response.responseCode}")
                    sendError(Error.FailedToInitialiseStore)
                }
            }
        } catch (e: Exception) {
            DebugLog.report(context, "${Error.FailedToInitialiseStore.description}: ${e.localizedMessage}", true)
            callbackContext.error("${Error.FailedToInitialiseStore.description}: ${e.localizedMessage}")
            sendError(Error.FailedToInitialiseStore)
            e.printStackTrace()
        }
    }


    /**
     * Inserts each skuDetail from the skuDetailsList into a JSONArray and sends the array back to the hybrid code.
     */
    private fun sendSkuDetails(skuDetailsList: List<SkuDetails>?) {
        // A null list sends nothing to the hybrid code.
        if (skuDetailsList != null) {
            try {
                val itemList = JSONArray()
                for (skuDetails in skuDetailsList) {
                    val item = JSONObject()
                    val productId: String = skuDetails.sku
                    val price: String = skuDetails.price
                    val currency: String = skuDetails.priceCurrencyCode
                    // The micro amount is sent as a string so the exact value survives; 4.99 is
                    // sent as "4990000".
                    val microstamp: String = skuDetails.priceAmountMicros.toString()

                    item.put("productId", productId)
                    item.put("price", price)
                    item.put("currency", currency)
                    item.put("price_amount_micros", microstamp)
                    itemList.put(item)
                }
                // The whole array goes back in one success call.
                callbackContext.success(itemList)
            } catch (e: java.lang.Exception) {
                DebugLog.logException(context, e)
                sendError(Error.FailedToProcessProducts)
                callbackContext.error(Error.FailedToProcessProducts.description)
            }
        }
    }


    /**
     * Prepares the HashMap of productIds from the storeData provided by the hybrid code,
     * then queries the sku details of those product ids.
     */
    private fun parseProducts() {
        try {
            val jsonObject = storeData
            // If "products" is missing, the outer catch handles it, and querySkuDetails below
            // still runs with whatever ids productIds already holds.
            val products = jsonObject.getJSONArray("products")
            for (i in 0 until products.length()) {
                // "item" is read outside the inner try. If it is missing, the outer catch ends the
                // whole loop and the remaining products are skipped, while a missing productId
                // skips only this product.
                val item = products.getJSONObject(i).getJSONObject("item")
                try {
                    val productIdJSON = products.getJSONObject(i).getJSONObject("productId")
                    // Products with no entry under this build's store provider key are skipped
                    // without any error.
                    val hasStore = productIdJSON.has(context.resources.getString(R.string.STORE_PROVIDER))
                    if (hasStore) {
                        val productId = productIdJSON.getString(context.resources.getString(R.string.STORE_PROVIDER))
                        val skuString = item.getString("id")
                        // An empty product id is skipped.
                        if (productId.isNotEmpty()) {
                            // A repeated product id overwrites the earlier mapping. The map is
                            // never cleared, so entries from earlier initialize calls stay.
                            productIds[productId] = skuString
                            DebugLog.info(context, productId)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    DebugLog.logException(context, e)
                    sendError(Error.FailedToProcessProducts)
                    callbackContext.error(Error.FailedToProcessProducts.description)
                }
            }
        } catch (e: Exception) {
            DebugLog.logException(context, e)
            sendError(Error.FailedToProcessProducts)
            callbackContext.error(Error.FailedToProcessProducts.description)
        }

        // This runs even after either catch above has reported an error.
        querySkuDetails(ArrayList(productIds.keys))
    }


    /**
     * Reports a JSON object {code, description} as the error payload; if building it fails, a
     * plain message is sent instead.
     */
    private fun sendError(error: Error) {
        val errorDetails = JSONObject()
        try {
            errorDetails.put("code", error.code)
            errorDetails.put("description", error.description)
            callbackContext.error(errorDetails)
        } catch (e: Exception) {
            e.printStackTrace()
            callbackContext.error("Error occurred but failed to create the error object!")
        }
    }


    /**
     * Logs a purchase event on the server, together with the error and the receipt data if given.
     */
    private fun logPurchase2(message: ServerLogMessage, error: Error?, purchaseData: String?) {
        // The query is built and split into pairs the same way as in startPurchase. The "data"
        // JSON is percent-encoded, so its own & and = characters do not break the split.
        val webUrl = Uri.Builder()

        val data = JSONObject()
        try {
            if (error != null) data.put("error", error.description)
            // The receipt is embedded as a parsed object. Callers pass "" for failed or cancelled
            // purchases; JSONObject("") throws, the catch logs it, and only "error" is sent.
            if (purchaseData != null) data.put("purchaseData", JSONObject(purchaseData))
        } catch (e: Exception) {
            DebugLog.logException(context, e)
        }
        webUrl.appendQueryParameter("message", message.value())
        webUrl.appendQueryParameter("data", data.toString())

        DebugLog.info(context, "Sending purchase log request -> message: $message\ndata: $data purchaseData = $purchaseData")

        val url = webUrl.build()
        val params = url.encodedQuery!!.split("&").map { it.split("=") }.associate { it[0] to it[1] }

        // This call is not awaited: the outcome is only logged and is never reported to the hybrid
        // code.
        RetrofitClient.apiInterface.logPurchase(UserManager.token, params).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                DebugLog.report(context, "LOG PURCHASE FAILED: ${t.message}", true)
                FirebaseCrashlytics.getInstance().recordException(t)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                DebugLog.info(context, "LOG RESPONSE CODE: ${response.code()}")
                if (response.body() != null) DebugLog.info(context, "LOG RESPONSE RESULT: ${response.body()}")
            }

        })
    }


    /**
     * Show a confirmation popup after the user chooses to IGNORE a list of purchase logs.
     * If the user chooses Ignore -> The logs will be consumed right after.
     * If the user chooses Cancel -> The logs will not be consumed.
     */
    private fun showIgnoreWarning(purchaseData: ArrayList<String>) {
        activity.runOnUiThread {
            DialogHelper.showConfirmDialog(context.resources.getString(R.string.alert_title_Warning), context.resources.getString(R.string.alert_message_IgnoreWarning), context.resources.getString(R.string.alert_button_Ignore), Runnable {
                // The consumes run asynchronously, so the hybrid code gets "Purchase ignored!"
                // before any consume result arrives.
                consumeIgnoredPurchases(purchaseData)
                DebugLog.info(context, "Purchase ignored!")
                callbackContext.error("Purchase ignored!")
            }, context.resources.getString(R.string.alert_button_Cancel), null, activity, activity.isFinishing)
        }
    }



    /**
     * Consumes each ignored purchase and logs it on the server as ignored.
     */
    private fun consumeIgnoredPurchases(purchaseDataList: ArrayList<String>) {
        // Each entry is handled on its own, so a parse failure skips only that purchase.
        for (i in purchaseDataList.indices) {
            try {
                val obj = JSONObject(purchaseDataList[i])
                val purchaseToken = obj.getString("purchaseToken")
                val purchaseData = purchaseDataList[i]
                // Passing true means the completion dialog is not shown for ignored purchases.
                consumePurchase(purchaseToken, purchaseData, true)
                // The purchase is logged as ignored right away. consumePurchase later logs its own
                // complete or consume-failed message for the same receipt.
                logPurchase2(ServerLogMessage.STORE_PURCHASE_IGNORED, null, purchaseDataList[i])
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Ask the Billing client to consume the item represented by the purchaseToken provided by the app purchase log.
     * The completion dialog is shown only when the flag is false.
     */
    private fun consumePurchase(purchaseToken: String, purchaseData: String, showCompletionDialog: Boolean) {
        val consumeParams = ConsumeParams.newBuilder().apply { setPurchaseToken(purchaseToken) }.build()
        // consumeAsync reports back asynchronously with the token of the consumed purchase.
        billingClient.consumeAsync(consumeParams) { billingResult: BillingResult, outToken: String ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                DebugLog.info(context, "Item consumed! Token: $outToken")
                logPurchase2(ServerLogMessage.STORE_PURCHASE_TRANSACTION_COMPLETE, null, purchaseData)
                // The success payload is the initiation response that startPurchase stored. If no
                // purchase was initiated in this session it is null, and the caller gets an error
                // even though the consume succeeded.
                val completedPurchaseData = this.purchaseData
                if (completedPurchaseData != null) {
                    this.callbackContext.success(completedPurchaseData)
                } else {
                    this.callbackContext.error("Transaction complete, but failed parsing the purchase data!")
                }

                // Every caller in this class that passes false (validated, already processed, not
                // found, or without an account id) gets the completion dialog.
                if (!showCompletionDialog) {
                    activity.runOnUiThread {
                        DialogHelper.showConfirmDialog(context.resources.getString(R.string.alert_title_TransactionComplete), context.resources.getString(R.string.alert_message_TransactionComplete), context.resources.getString(R.string.alert_button_Ok), Runnable { }, null, null, activity, activity.isFinishing)
                    }
                }
            } else {
                // A failed consume leaves the purchase owned, so queryUnfinishedPurchases will
                // find it again on the next initialize.
                DebugLog.report(context, "Item not consumed! Code: ${billingResult.responseCode}", true)
                logPurchase2(ServerLogMessage.STORE_PURCHASE_CONSUME_FAILED, null, purchaseData)
                callbackContext.error("Failed to consume item!")
            }
        }
    }


    /**
     * Handles finished transactions that have not been consumed.
     * Validates with the server or consumes immediately.
     */
    private fun processFinishedTransactions(skuList: ArrayList<String>, purchaseDataList: ArrayList<String>, signatureList: ArrayList<String>) {
        // Index i pairs with signatureList[i], as both lists were filled once per purchase.
        for (i in purchaseDataList.indices) {
            try {
                val purchaseData = purchaseDataList[i]
                val obj = JSONObject(purchaseData)
                val purchaseToken = obj.getString("purchaseToken")
                val signature = signatureList[i]
                if (obj.has("obfuscatedAccountId")) {
                    val slug = obj.getString("obfuscatedAccountId")
                    /** validate will automatically call consume if it's all good */
                    validatePurchase(purchaseData, signature, purchaseToken, slug)
                } else if (obj.has("developerPayload")) {
                    val slug = obj.getString("developerPayload")
                    /** validate will automatically call consume if it's all good */
                    validatePurchase(purchaseData, signature, purchaseToken, slug)
                } else {
                    consumePurchase(purchaseToken, purchaseData, false)
                }
            } catch (e: Exception) {
                DebugLog.info(context, "Failed to parse finished transactions: ${e.localizedMessage}")
                callbackContext.error("Failed to parse finished transactions: ${e.localizedMessage}")
            }

        }
    }



    /**
     * Sends the Base64 encoded receipt and signature to the server for validation.
     * As the response is coming back, we will process the messages and perform actions.
     * If the request fails or the error is unknown, a dialog offers to retry the validation.
     * If everything goes through, the transaction will be consumed automatically.
     */
    private fun validatePurchase(purchaseData: String, signature: String, purchaseToken: String, accountId: String) {

        // NO_WRAP keeps each Base64 value on one line, so the JSON form data contains no line
        // breaks.
        val encodedPurchaseData = Base64.encodeToString(purchaseData.toByteArray(), Base64.NO_WRAP)
        val encodedSignature = Base64.encodeToString(signature.toByteArray(), Base64.NO_WRAP)
        val formData = JSONObject()
        formData.put("data", encodedPurchaseData)
        formData.put("signature", encodedSignature)

        // The body pairs the JSON form data string with the account id, which is the server
        // transaction id when the purchase came from launchBillingFlow.
        RetrofitClient.apiInterface.validatePurchase(UserManager.token, PurchaseValidationRequest(formData.toString(), accountId)).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                callbackContext.error("Failed validation: ${t.message}")
                DebugLog.report(context, "Failed validation request ${t.message}", true)
                // Retry resends exactly the same arguments. Cancel leaves the purchase unconsumed,
                // so it comes back on the next queryUnfinishedPurchases.
                activity.runOnUiThread {
                    DialogHelper.showConfirmDialog(context.resources.getString(R.string.alert_title_ValidationFailed), context.resources.getString(R.string.alert_message_ValidationFailed), context.resources.getString(R.string.alert_button_Retry), Runnable { validatePurchase(purchaseData, signature, purchaseToken, accountId) }, context.resources.getString(R.string.alert_button_Cancel), null, activity, activity.isFinishing)
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // 200 and 204 lead to a consume, 400 is read for a server error code, and any
                // other code offers a retry.
                when (response.code()) {
                    // Validated
                    200, 204 -> {
                        DebugLog.info(context, "Validated. Consume now")
                        consumePurchase(purchaseToken, purchaseData, false)
                    }

                    // Invalid
                    400 -> {
                        try {
                            // A null error body throws here and is reported by the outer catch; an
                            // empty body leads to no further action.
                            val errorBody = response.errorBody()!!.string()
                            if (errorBody != "" || errorBody.isNotEmpty()) {
                                DebugLog.info(context, "errorBody $errorBody")
                                try {
                                    val obj = JSONObject(errorBody)
                                    val errorCode = obj.getString("code")
                                    DebugLog.info(context, "400 with code $errorCode")
                                    when (errorCode) {
                                        "alreadyProcessed" -> {
                                            val description = Error.AlreadyProcessed.description
                                            DebugLog.info(context, description)
                                            logPurchase2(ServerLogMessage.STORE_PURCHASE_VALIDATION_FAILED, Error.AlreadyProcessed, purchaseData)
                                            consumePurchase(purchaseToken, purchaseData, false)
                                        }
                                        "notFound" -> {
                                            val description = Error.MissingPurchaseData.description
                                            DebugLog.info(context, description)
                                            logPurchase2(ServerLogMessage.STORE_PURCHASE_VALIDATION_FAILED, Error.MissingPurchaseData, purchaseData)
                                            consumePurchase(purchaseToken, purchaseData, false)
                                        }
                                        else -> {
                                            callbackContext.error("Failed validation: $errorCode")
                                        }
                                    }
                                } catch (e: Exception) {
                                    callbackContext.error("Failed validation: ${e.localizedMessage}")
                                    DebugLog.logException(context, e)
                                }
                            }
                        } catch (e: Exception) {
                            callbackContext.error("Failed validation: ${e.localizedMessage}")
                            DebugLog.reportException(context, e, true)
                        }
                    }
                    else -> {
                        // Unknown error
                        DebugLog.info(context, "Unknown validation error occurred!")
                        // Logged as an unknown validation error but reported to the hybrid code as
                        // a failed transaction validation.
                        logPurchase2(ServerLogMessage.STORE_PURCHASE_VALIDATION_FAILED, Error.UnknownValidationError, purchaseData)
                        sendError(Error.FailedToValidateTransaction)

                        activity.runOnUiThread {
                            DialogHelper.showConfirmDialog(context.resources.getString(R.string.alert_title_ValidationFailed), context.resources.getString(R.string.alert_message_ValidationFailed), context.resources.getString(R.string.alert_button_Retry), Runnable { validatePurchase(purchaseData, signature, purchaseToken, accountId) }, context.resources.getString(R.string.alert_button_Cancel), null, activity, activity.isFinishing)
                        }
                    }
                }
            }
        })
    }


    /**
     * Query the billing client for sku details (products and item details) passing a list of product ids.
     * The found sku details are sent back to the hybrid code; if no list is returned, an error is sent instead.
     */
    private fun querySkuDetails(ids: ArrayList<String>) {
        // Only in-app products are queried, matching the INAPP type used by
        // queryUnfinishedPurchases.
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(ids)
        params.setType(BillingClient.SkuType.INAPP)
        billingClient.querySkuDetailsAsync(
            params.build()
        ) { _: BillingResult, skuDetails: List<SkuDetails>? ->
            if (skuDetails != null) {
                // Cached for findSkuDetails. The BillingResult is ignored: only a null list counts
                // as an error, and an empty list sends an empty array.
                skuDetailsList = skuDetails
                sendSkuDetails(skuDetailsList)
            } else {
                sendError(Error.FailedToValidateProducts)
            }
        }
    }


    /**
     * Callback of the billing client when the purchases are updated.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // This flag is cleared on every purchase update, before the result code is examined.
        UIActivity.webServerRunning = false
        try {
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    // Empty purchase data means logPurchase2 sends only the error.
                    logPurchase2(ServerLogMessage.STORE_PURCHASE_CANCELLED, Error.PurchaseCancelled, "")
                    sendError(Error.PurchaseCancelled)
                }
                BillingClient.BillingResponseCode.OK -> {
                    if (purchases != null) {
                        // Each purchase is tracked and validated separately, and each one sends
                        // its own validation request.
                        for (purchase in purchases) {
                            val signature = purchase.signature
                            val orderId = purchase.orderId
                            // Only the first sku is read, and only for the log line below.
                            val sku = purchase.skus[0]

                            val purchaseToken: String = purchase.purchaseToken
                            val purchaseData = purchase.originalJson
                            val accountId = purchase.accountIdentifiers?.obfuscatedAccountId ?: purchase.developerPayload

                            // Tracking happens before validation, so analytics record the purchase
                            // even if validation later fails.
                            trackPurchase(orderId, purchaseData, signature, accountId)

                            DebugLog.info(context, "User charged but item not consumed yet: $sku")
                            // On a 2xx response validatePurchase consumes the purchase, and that
                            // consume sends the final result to the hybrid code.
                            validatePurchase(purchaseData, signature, purchaseToken, accountId) // this will consume automatically
                        }
                    }
                }
                else -> {
                    // Covers every result code other than USER_CANCELED and OK.
                    logPurchase2(ServerLogMessage.STORE_PURCHASE_FAILED, Error.FailedToMakePurchase, "")
                    sendError(Error.FailedToMakePurchase)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callbackContext.error("${Error.FailedToMakePurchase.description}${e.localizedMessage}")
            logPurchase2(ServerLogMessage.STORE_PURCHASE_FAILED, Error.FailedToMakePurchase, "")
            sendError(Error.FailedToMakePurchase)
        }

    }


    /**
     * Once a purchase was made, you track it.
     * */
    private fun trackPurchase(orderId: String, purchaseData: String, signature: String, accountId: String) {
        // Uses the details stored by startPurchase; when they are null, nothing is tracked.
        // Several purchases in one update all use the same details.
        pendingSkuDetails?.let { skuDetail ->

            val productId = skuDetail.sku
            val currency = skuDetail.priceCurrencyCode
            // Floating-point division keeps the cents: 4990000 micros gives 4.99.
            val price = skuDetail.priceAmountMicros / 1000000.0
            val value = price.toDouble()

            try {
                val params = Bundle()
                params.putString("item_id", productId)
                params.putString("currency", currency)
                params.putDouble("value", value)
                params.putDouble("price", value)
                params.putString("transaction_id", orderId)
                params.putLong("quantity", 1L)
                Analytics.logEvent("purchased_item", params)
            } catch (e: Exception) {
                DebugLog.logException(context, e)
            }

            try {
                // Each tracker has its own try block, so a failure in analytics does not stop
                // attribution or the id store update below.
                val token = AttributionEventName.PURCHASE.token(context)
                Attribution.getInstance().trackPurchase(value, currency, orderId, token, context)
            } catch (e: Exception) {
                DebugLog.logException(context, e)
            }

            try {
                // The stored ids are copied into a new set, the account id is added, and the set
                // is written back; duplicates collapse in the HashSet.
                val accounts: Set<String?>? = SentryEventStore.transactionIds
                val uniqueAccounts: MutableSet<String?> = HashSet()
                if (accounts != null) {
                    uniqueAccounts.addAll(accounts)
                }
                uniqueAccounts.add(accountId)

                SentryEventStore.transactionIds = uniqueAccounts
            } catch (e: Exception) {
                DebugLog.info(context, "eee: $e")
            }
        }
    }


    private fun findSkuDetails(itemId: String): SkuDetails? {
        // Returns null while the details have not been loaded yet.
        val skuDetails = skuDetailsList ?: return null
        for (details in skuDetails) {
            if (details.sku == itemId) {
                return details
            }
        }
        return null
    }


    /**
     * Launches the billing flow for the given sku, passing the transaction id as the obfuscated account id.
     */
    private fun launchBillingFlow(skuDetails: SkuDetails, transactionId: String) {
        try {
            val flowParams = BillingFlowParams.newBuilder().apply {
                setSkuDetails(skuDetails)
                // The server transaction id rides on the purchase here and comes back through
                // accountIdentifiers in onPurchasesUpdated.
                setObfuscatedAccountId(transactionId)
            }.build()

            // This code only covers launching the flow; the purchase outcome arrives later in
            // onPurchasesUpdated.
            val responseCode = billingClient.launchBillingFlow(activity, flowParams).responseCode

            DebugLog.info(context, "launchBillingFlow responseCode $responseCode")

            // A non-OK launch ends the attempt here, and onPurchasesUpdated is not expected for
            // it.
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                callbackContext.error("${Error.FailedToMakePurchase.description}: $responseCode")
                DebugLog.report(context, "${Error.FailedToMakePurchase.description}: $responseCode", true)
                sendError(Error.FailedToMakePurchase)
            }
        } catch (e: Exception) {
            callbackContext.error("${Error.FailedToMakePurchase.description}: ${e.localizedMessage}")
            DebugLog.reportException(context, e, true)
            sendError(Error.FailedToMakePurchase)
        }
    }
}
