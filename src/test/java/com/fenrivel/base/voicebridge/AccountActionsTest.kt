package com.fenrivel.base.voicebridge

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import app.util.SentryEventStore
import app.version.DeepLinkParams
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.alliedbloom.dagesh.R
import com.fenrivel.base.GamePage.Answers
import com.fenrivel.base.GamePage.Companion.runUntil
import com.fenrivel.base.user.UserManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import fi.iki.elonen.NanoHTTPD
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.AccountEndpoints
import stubs.server.GameServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AccountActionsTest {
    /**
     * A single server on fixed port 8787 is shared by every test in the class, together with its
     * handlers and recorded state.
     */
    companion object {
        lateinit var server: GameServer
        @BeforeClass @JvmStatic fun start() { server = GameServer(8787).apply { start() } }
        @AfterClass @JvmStatic fun stop() = server.stop()
    }

    private val app = RuntimeEnvironment.getApplication()
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /**
     * Each call serves a new config body and fetches it with a zero cache age, so the new body
     * replaces the previous one.
     */
    private fun activate(config: String) {
        server.handlers["GET /test-config"] = GameServer.Handler { NanoHTTPD.newFixedLengthResponse(config) }
        System.setProperty("firebase.remoteconfig.url", server.url() + "/test-config")
        val fetch = FirebaseRemoteConfig.getInstance().fetch(0)
        runUntil { fetch.isComplete }
        FirebaseRemoteConfig.getInstance().a()
    }

    private fun register(): PluginResult {
        val answers = Answers()
        // The answer arrives asynchronously. single() also fails if more than one answer was sent.
        LoginAction(app, answers, JSONArray("""[{"action":"register","args":{"accessToken":"fb-1"}}]"""))
        runUntil { answers.results.isNotEmpty() }
        return answers.results.single()
    }

    @Test
    fun registerIsSignedWithTheRemoteSecret() {
        SentryEventStore.advertId = "device-1"
        DeepLinkParams.affiliateId = "aff-1"
        activate("{}")
        // With an empty config there is no secret to sign with, and register answers a fetch
        // failure.
        assertEquals("Fetch failed...", register().strMessage)
        // A wrong secret gives a signature the server rejects with ERROR status and
        // "InvalidSignature".
        activate("""{"secrets":"{\"apiSecret\":\"wrong\"}"}""")
        val error = register()
        assertEquals(PluginResult.Status.ERROR.ordinal, error.status)
        assertEquals("InvalidSignature", JSONObject(error.message).getString("error"))
        // With the bundled config's secret, the server returns the user it stored for the advert
        // id, including the affiliate id.
        activate(File(GameServer.REMOTE_CONFIG_FILE).readText())
        val user = JSONObject(register().message).getJSONObject("userData")
        assertEquals(AccountEndpoints.users["device-1"].toString(), user.toString())
        assertEquals("aff-1", user.getString("affiliateId"))
        // This is cleared because the deep link values are static and would leak into later tests.
        DeepLinkParams.clear()

        // an error whose body is not JSON is still answered
        val handler = server.handlers["POST /auth/register/mobile"]
        server.handlers["POST /auth/register/mobile"] = GameServer.Handler { NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR, "text/plain", "down") }
        assertEquals(PluginResult.Status.ERROR.ordinal, register().status)
        server.handlers["POST /auth/register/mobile"] = handler
    }

    @Test
    fun levelUpTracksTheTokenOfItsLevel() {
        val events = FirebaseAnalytics.getInstance(app).events
        // Levels map to the expected analytics event names. A level with an empty list must log
        // nothing.
        val table = mapOf(5 to listOf("level_5", "level_7", "level_10"), 7 to listOf("level_7", "level_10"),
            4 to listOf("level_4"), 6 to listOf())
        for ((level, logged) in table) {
            // The analytics list keeps growing across iterations, so only events added after this
            // point are compared.
            val before = events.size
            AttributionAction(app, JSONArray("""[{"action":"levelUp","args":"{\"level\":$level}"}]"""))
            assertEquals(logged, events.drop(before).map { it.first })
            // The string resource is looked up by the event name: "level_10" reads
            // R.string.level_10. When nothing is logged, the expected token is empty.
            val token = logged.lastOrNull()?.let { app.getString(app.resources.getIdentifier(it, "string", app.packageName)) }
            assertEquals(token ?: "", Adjust.events.last().eventToken)
        }
    }

    @Test
    fun appInfoAnswersTheStoredValues() {
        SentryEventStore.appVersion = "2.0.1"
        SentryEventStore.advertId = "ad-1"
        DeepLinkParams.route = "lobby"
        // An attribution is set so acquisitionChannel has a value. It is reset at the end because
        // it is static.
        Adjust.attribution = AdjustAttribution().apply { network = "Organic" }
        val answers = Answers()
        AppInfoAction(answers).sendAppInfo()
        val info = JSONObject(answers.results.single().message)
        // deviceId and advertisingId both take the advert id.
        assertEquals(listOf("2.0.1", "ad-1", "ad-1", "lobby", "Organic"),
            listOf("releaseVersion", "deviceId", "advertisingId", "route", "acquisitionChannel").map(info::getString))
        Adjust.attribution = null
        DeepLinkParams.clear()
    }

    @Test
    fun shareGoesToTheSchemesAppOrTheChooser() {
        // The username "ana" fills the placeholder in the default invite text.
        UserManager.updateUserData(JSONObject("""{"profile":{"username":{"currentUsername":"ana"}}}"""))
        val chat = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.chat"; name = "Main" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("chat://")), chat)
        ShareAction(app, activity, Answers(), JSONArray("""[{"text":"hi","scheme":"chat"}]"""))
        val direct = shadowOf(activity).nextStartedActivity
        assertEquals(listOf("com.chat", "hi"), listOf(direct.`package`, direct.getStringExtra(Intent.EXTRA_TEXT)))
        // With neither text nor scheme, a chooser opens with the default invite text.
        ShareAction(app, activity, Answers(), JSONArray("""[{}]"""))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(app.getString(R.string.native_invite_text, "ana"),
            chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun orientationMapsItsThreeValuesAndIgnoresOthers() {
        // "upside" is none of the three values and leaves the previous portrait setting in place,
        // hence portrait twice.
        val applied = listOf("all", "landscape", "portrait", "upside").map {
            OrientationAction(activity, Answers(), JSONArray().put(it)).setOrientation()
            activity.requestedOrientation
        }
        assertEquals(listOf(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT), applied)
    }

    @Test
    fun reviewFallsBackToTheStorePage() {
        // An unbindable in-app review service forces the fallback to the store page.
        shadowOf(app).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE")
        val answers = Answers()
        ReviewAction(activity, app, answers, JSONArray()).requestReview()
        runUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("market://details?id=com.alliedbloom.dagesh", shadowOf(activity).nextStartedActivity.dataString)
        // The action still answers OK after falling back.
        assertEquals(PluginResult.Status.OK.ordinal, answers.results.single().status)
    }
}
