package com.fenrivel.base.store

import android.app.AlertDialog
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.fenrivel.base.GamePage
import com.fenrivel.base.GamePage.Companion.runUntil
import com.fenrivel.base.constants.Error
import org.apache.cordova.PluginResult
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.GameServer
import java.net.URL
import java.net.URLDecoder

@RunWith(RobolectricTestRunner::class)
class StoreCommandsTest {
    companion object {
        /**
         * Fixed port 8787, matching the URLs the app calls.
         */
        private val server = GameServer(8787)

        @BeforeClass @JvmStatic
        fun start() { server.start() }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    private val initialize = """[{"storeState":"initialize","storeData":{"products":[{"item":{"id":"gems"},"productId":{"google":"gp.gems"}},""" +
        """{"item":{"id":"coins"},"productId":{"apple":"ap.coins"}}]}}]"""
    private val buy = """[{"buy":{"storeId":"s1","productId":"gp.gems","receiverUserId":"u1"}}]"""

    @Before
    fun reset() {
        // The stubbed billing client keeps static state, so it is cleared before each test.
        BillingClient.catalogue.clear(); BillingClient.purchases.clear(); BillingClient.payNextFlow = false
        BillingClient.catalogue.add(SkuDetails("gp.gems", "€4.99", 4990000, "EUR"))
        BillingClient.catalogue.add(SkuDetails("ap.coins", "€1.99", 1990000, "EUR"))
        server.requests.clear()
    }

    private fun logs() = server.requests.filter { it.path == "/iap/log" }.map { URLDecoder.decode(it.query, "UTF-8") }
    private fun PluginResult.code() = JSONObject(message).getInt("code")
    private fun dialogTitle() = shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).title

    @Test
    fun initializeListsThisStoresProductsAndBuyGoesThroughToTheServersPurchase() {
        val page = GamePage()
        val products = page.exec("store", initialize).results.single()
        // Only products with a google id are listed. coins, with only an apple id, is left out
        // even though its SKU exists.
        assertEquals("""[{"productId":"gp.gems","price":"€4.99","currency":"EUR","price_amount_micros":"4990000"}]""", products.message)

        // Lets the next purchase flow pay. Without it, a buy ends in PurchaseCancelled.
        BillingClient.payNextFlow = true
        val bought = page.exec("store", buy).results.single()
        runUntil { logs().isNotEmpty() }
        val initiate = server.requests.first()
        assertEquals("/iap/google", initiate.path)
        // The price is sent in whole units from the micros: 4990000 / 1000000 gives 4.
        assertTrue(initiate.query.contains("itemId=gems&receiverId=u1&price=4&currency=EUR"))
        assertEquals(PluginResult.Status.OK.ordinal, bought.status)
        assertEquals(server.requests.last { it.path == "/iap/v2/google" }.body.substringAfter("\"accountId\":\"").substringBefore("\""),
            JSONObject(bought.message).getString("transactionId"))
        assertTrue(logs().single().startsWith("message=store_purchase_transaction_complete"))
        // Validated purchases are consumed, so none remain.
        assertEquals(0, BillingClient.purchases.size)
        assertEquals("Purchase complete", dialogTitle())

        assertEquals(Error.PurchaseCancelled.code, page.exec("store", buy).results.single().code())
        // An unreadable message and a buy without fields fail with different texts.
        assertEquals("\"Failed to process message\"", page.exec("store", "[{}]").results.single().message)
        assertEquals("\"Unknown store action!\"", page.exec("store", """[{"buy":{}}]""").results.single().message)
        page.close()
    }

    @Test
    fun unfinishedPurchasesAreOfferedValidatedAndConsumed() {
        val page = GamePage()
        // Gets a transaction id that the server issued. It is used twice, plus one id the server
        // never issued.
        val issued = JSONObject(URL(server.url() + "/iap/google").readText()).getString("transactionId")
        listOf(issued, issued, "unknown").forEach { BillingClient.completePurchase("gp.gems", it) }
        // Waits for the dialog. The first answer reports that an unfinished transaction is
        // available.
        val answers = page.exec("store", initialize) { ShadowDialog.getLatestDialog() != null }
        assertEquals(Error.UnfinishedTransactionAvailable.code, answers.results.first().code())
        assertEquals("Unfinished purchase", dialogTitle())

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Five log lines: three completions and two validation failures. Even so, all three
        // purchases end up consumed.
        runUntil { logs().size == 5 }
        assertEquals(0, BillingClient.purchases.size)
        assertEquals(3, logs().count { it.startsWith("message=store_purchase_transaction_complete") })
        val failed = logs().filter { it.startsWith("message=store_purchase_validation_failed") }
        // The duplicate id gives AlreadyProcessed and the unknown id gives MissingPurchaseData.
        // They are sorted because the order is not fixed.
        assertEquals(listOf(Error.AlreadyProcessed, Error.MissingPurchaseData).map { it.description }.sorted(),
            failed.map { JSONObject(it.substringAfter("data=")).getString("error") }.sorted())
        page.close()
    }
}
