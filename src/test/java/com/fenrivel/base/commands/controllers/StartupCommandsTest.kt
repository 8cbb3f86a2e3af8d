package com.fenrivel.base.commands.controllers

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import app.files.FileManager
import app.util.AppConfig
import app.util.SentryEventStore
import app.version.DeepLinkParams
import com.alliedbloom.dagesh.R
import fi.iki.elonen.NanoHTTPD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.GameServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartupCommandsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** An activity whose private folders cannot be created. */
    class NoStorageActivity : Activity() {
        // The parent "full" is written as a plain empty file, so no folder can be created beneath
        // it.
        override fun getDir(name: String, mode: Int) = File(File(filesDir, "full").apply { writeText("") }, name)
    }

    /**
     * Tries up to 500 rounds with a 10 ms sleep. Each round idles the paused main looper, because
     * callbacks that background work posts run only then.
     */
    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun dialog(): Pair<String, String> {
        val d = ShadowAlertDialog.getLatestAlertDialog()
        return shadowOf(d).title.toString() to shadowOf(d).message.toString()
    }

    /**
     * Idles after the click so whatever the button posts has run before the next assertion.
     */
    private fun click(button: Int) {
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun remoteVersionDecidesTheUpdateAndAFailedFetchFails() {
        // A var captured by the handler, so each check() serves whatever version is set at that
        // moment.
        var remote = "1.0.0.23"
        // Port 0 lets the server take any free port, so the URL is read back from the server.
        val server = GameServer(0).apply { start() }
        server.handlers["GET /remote-config"] = GameServer.Handler { NanoHTTPD.newFixedLengthResponse("{\"app_version\": \"$remote\"}") }
        // The fetcher takes its endpoint from this property. It is cleared in finally so later
        // tests do not inherit it.
        System.setProperty("firebase.remoteconfig.url", server.url() + "/remote-config")
        val results = mutableListOf<String>()
        fun check() {
            val before = results.size
            // The fetch completes asynchronously. The version check runs only after one more
            // result has arrived.
            RemoteConfigFetcher(0, { results.add("fetched") }, { results.add("failed") }).run()
            idleUntil { results.size > before }
            AppVersionCheckCommand(activity, { results.add("update") }, { results.add("continue") }).run2()
        }
        try {
            check()
            assertEquals(activity.getString(R.string.alert_title_NewAppUpdate), dialog().first)
            click(DialogInterface.BUTTON_POSITIVE)
            remote = "1.0.0.3"
            check()
            remote = "1.0.0.22"
            check()
            assertEquals(listOf("fetched", "update", "fetched", "continue", "fetched", "continue"), results)

            // With no handler the request fails, so only the failure callback runs.
            server.handlers.clear()
            results.clear()
            RemoteConfigFetcher(0, { results.add("fetched") }, { results.add("failed") }).run()
            idleUntil { results.isNotEmpty() }
            assertEquals(listOf("failed"), results)
        } finally {
            server.stop()
            System.clearProperty("firebase.remoteconfig.url")
        }
    }

    @Test
    fun unzipCompletesOnceTheContentIsInAndFailureOffersRetry() {
        // Reset first, so the later assertion proves that unzipping set the version.
        SentryEventStore.appVersion = "0"
        var done = 0
        ContentUnzipper(activity) { done++ }.run()
        idleUntil { done > 0 }
        val files = FileManager(activity)
        assertTrue(File(files.getWwwPath(), "index.html").readText().contains("cordova.js"))
        assertTrue(File(files.environmentFilepath).readText().contains("{{API_URL}}"))
        assertEquals("1.0.0.22", SentryEventStore.appVersion)
        // The content is already in, so completion is reported at once. done reaches 2 without
        // idling.
        ContentUnzipper(activity) { done++ }.run()
        assertEquals(2, done)

        SentryEventStore.appVersion = "0"
        val noStorage = Robolectric.buildActivity(NoStorageActivity::class.java).setup().get()
        ContentUnzipper(noStorage) { done++ }.run()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(activity.getString(R.string.alert_title_FailedToUpdateVersion), dialog().first)
        // On failure the completion callback never runs and the version stays untouched. A retry
        // dialog is shown instead.
        assertEquals(2, done)
        assertEquals("0", SentryEventStore.appVersion)
    }

    @Test
    fun environmentComesFromTheFileOrItsPlaceholders() {
        val files = FileManager(activity)
        var ready = 0
        // For a JSON file, the placeholder is filled and configUrl and socketServer are added.
        // sentryConfig.environment is overwritten with production even though it held a literal
        // value.
        File(files.environmentFilepath).writeText("{\"game\": \"dagesh\", \"apiUrl\": \"{{API_URL}}\", \"sentryConfig\": {\"environment\": \"x\"}}")
        EnvironmentSetup(activity) { ready++ }.run()
        assertEquals("{\"configUrl\":\"http://127.0.0.1:8787/config\",\"game\":\"dagesh\",\"apiUrl\":\"http://127.0.0.1:8787/\"," +
                "\"sentryConfig\":{\"environment\":\"production\"},\"socketServer\":\"http://127.0.0.1:8787\"}",
            File(files.envJsonPath).readText())

        // Text that is not JSON gets plain substitution of the three tokens.
        File(files.environmentFilepath).writeText("api={{API_URL}} socket={{SOCKET_URL}} env={{SENTRY_ENVIRONMENT}}")
        EnvironmentSetup(activity) { ready++ }.run()
        assertEquals("api=http://127.0.0.1:8787/ socket=http://127.0.0.1:8787 env=production", File(files.envJsonPath).readText())
        assertEquals(2, ready)
    }

    @Test
    fun deepLinkValuesFollowTheirOrder() {
        DeepLinkParams.clear()
        // The later affiliateid wins over affiliateId ("a2"). The intent extra route "table"
        // overrides the link's "lobby". A promoCode turns forwardTo into redeemPromoCode and
        // replaces data.
        val link = Uri.parse("dagesh://open?forwardTo=shop&data=x&affiliateId=a1&affiliateid=a2&referralId=r1&route=lobby&promoCode=P1")
        DeepLinkHandler(Robolectric.buildActivity(Activity::class.java, Intent(Intent.ACTION_VIEW, link).putExtra("route", "table")).get()).run()
        assertEquals(listOf("redeemPromoCode", "{\"promoCode\":\"P1\"}", "a2", "r1", "table"),
            listOf(DeepLinkParams.forwardTo, DeepLinkParams.data, DeepLinkParams.affiliateId, DeepLinkParams.referralId, DeepLinkParams.route))
        // AFFILIATE_ID is empty in this build, so the link's affiliate id stays

        // a launch without a link still takes the deferred link
        DeepLinkParams.clear()
        // The deferred link arrives through posted work, so the looper is idled before the
        // property is cleared.
        System.setProperty("facebook.deferredAppLink", "dagesh://open?route=lobby&affiliateId=fb1")
        // As with the link, the later lowercase forwardto wins ("bonus").
        val extras = Intent().putExtra("_ddCampaign", "c1").putExtra("forwardTo", "shop").putExtra("forwardto", "bonus")
        DeepLinkHandler(Robolectric.buildActivity(Activity::class.java, extras).get()).run()
        shadowOf(Looper.getMainLooper()).idle()
        System.clearProperty("facebook.deferredAppLink")
        assertEquals(listOf("c1", "bonus", "fb1", "lobby"),
            listOf(DeepLinkParams.campaign, DeepLinkParams.forwardTo, DeepLinkParams.affiliateId, DeepLinkParams.route))
    }

    @Test
    fun noNetworkAsksToRetry() {
        val cm = activity.getSystemService(ConnectivityManager::class.java)
        // Capabilities with no transport count as offline.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        var available = 0
        InternetCheckCommand(activity) { available++ }.run2()
        assertEquals(activity.getString(R.string.alert_title_NoConnection), dialog().first)
        assertEquals(0, available)

        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        // Retry checks connectivity again. Wi-Fi is now present, so the callback runs once.
        click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(1, available)
    }

    @Test
    fun installNotFromTheStoreIsBlocked() {
        var passed = 0
        val store = activity.getString(R.string.STORE_PLACEHOLDER)
        StoreVerificationCommand(activity) { passed++ }.run2()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.alert_title_StoreNotInstalled, store) to
                activity.getString(R.string.alert_message_StoreNotInstalled, store), dialog())

        // Once the store app is present, the complaint changes to an install that did not come
        // from the store.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = activity.getString(R.string.STORE_PACKAGE_ID) })
        StoreVerificationCommand(activity) { passed++ }.run2()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.alert_message_NotInstalledFromStore, activity.getString(R.string.APP_NAME), store), dialog().second)
        click(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
        // The negative button finishes the activity and opens the store page built from the
        // package id.
        assertEquals("market://details?id=com.alliedbloom.dagesh", shadowOf(activity.application).nextStartedActivity.dataString)

        // A device holding one of the EM packages is asked to verify again
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "em.package" })
        // emIds is set on the shared AppConfig instance, so it stays in force for the rest of this
        // run.
        AppConfig.getInstance().emIds = arrayOf("em.package")
        StoreVerificationCommand(Robolectric.buildActivity(Activity::class.java).setup().get()) { passed++ }.run2()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.alert_title_FailedToLoad), dialog().first)
        // None of the three runs let the start continue.
        assertEquals(0, passed)
    }
}
