package com.fenrivel.base

import android.app.NotificationManager
import app.util.AppConfig
import app.util.SentryEventStore
import com.alliedbloom.dagesh.R
import com.fenrivel.base.requests.api.RetrofitClient
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppTest {
    companion object {
        /**
         * Each value is read from the system property "flavourmodule.<getter>". The values are
         * distinct, so every assertion pins down its own source.
         */
        private val settings = mapOf(
            "getAdmobBannerId" to "banner-1", "getAdmobInterstitialId" to "interstitial-1",
            "getAdmobRewardedVideoContainerIds" to "main,bonus", "getAdmobRewardedVideoIds" to "unit-1,unit-2",
            "getAttributionAppToken" to "attribution-1", "getEMIds" to "em-1", "getVivoxApi" to "http://127.0.0.1:1/")

        /**
         * Set before the class runs, so the properties are in place when Robolectric creates the
         * Application.
         */
        @BeforeClass @JvmStatic
        fun setSettings() = settings.forEach { (k, v) -> System.setProperty("flavourmodule.$k", v) }

        /**
         * Cleared after the class, so later test classes in the same JVM don't inherit these
         * values.
         */
        @AfterClass @JvmStatic
        fun clearSettings() = settings.keys.forEach { System.clearProperty("flavourmodule.$it") }
    }

    @Test
    fun onCreateSetsUpTheProcess() {
        val app = RuntimeEnvironment.getApplication() as App
        val channels = app.getSystemService(NotificationManager::class.java).notificationChannels
        // onCreate must register exactly these two channels, compared as id to name.
        assertEquals(mapOf("Default" to "General", "Game" to "Game events"), channels.associate { it.id to it.name.toString() })
        // Earlier events may come before these, so only the last two are checked: "app" and then
        // "carrier".
        val events = FirebaseAnalytics.getInstance(app).events.takeLast(2)
        assertEquals(listOf("app", "carrier"), events.map { it.first })
        assertEquals(21022, events[0].second.getInt("version_code"))
        assertEquals(app.getString(R.string.API_URL), RetrofitClient.baseUrl)
        assertEquals(app.getString(R.string.API_URL), SentryEventStore.apiUrl)
        assertEquals(app.resources.getInteger(R.integer.PORT), SentryEventStore.port)
        // In this environment the install credentials are invalid. onCreate is expected to log
        // that and carry on.
        assertTrue(ShadowLog.getLogsForTag("Application").any { it.msg.startsWith("invalid install credentials") })

        val config = AppConfig.getInstance()
        assertEquals("banner-1", config.admobBannerId)
        assertEquals("interstitial-1", config.admobInterstitialId)
        // Comma-separated values are split into arrays, keeping their order.
        assertArrayEquals(arrayOf("main", "bonus"), config.admobRewardedVideoContainerIds)
        assertArrayEquals(arrayOf("unit-1", "unit-2"), config.admobRewardedVideoIds)
        assertEquals("attribution-1", config.attributionAppToken)
        assertArrayEquals(arrayOf("em-1"), config.emIds)
        assertEquals("http://127.0.0.1:1/", config.vivoxApi)
        // No property is set for the Sentry DSN.
        assertEquals("", config.sentryDsn)
    }
}
