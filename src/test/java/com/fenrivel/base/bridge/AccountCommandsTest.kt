package com.fenrivel.base.bridge

import android.content.Intent
import app.util.SentryEventStore
import app.version.DeepLinkParams
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.alliedbloom.dagesh.R
import com.facebook.AccessToken
import com.facebook.share.widget.ShareDialog
import com.fenrivel.base.GamePage
import com.fenrivel.base.GamePage.Companion.runUntil
import com.fenrivel.base.commands.controllers.RemoteConfigFetcher
import com.fenrivel.base.social.SocialHub
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.helpshift.support.SupportActivity
import org.apache.cordova.PluginResult
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.AccountEndpoints
import stubs.server.GameServer

@RunWith(RobolectricTestRunner::class)
class AccountCommandsTest {
    companion object {
        private lateinit var server: GameServer

        @BeforeClass @JvmStatic
        fun start() {
            // Events are collected by the local server on the same port, where AccountEndpoints
            // records them. The properties are set before any Application is created.
            System.setProperty("flavourmodule.getDeltaDnaCollectionUrl", "http://127.0.0.1:8787/collect/")
            System.setProperty("flavourmodule.getDeltaDnaEnvKey", "env")
            server = GameServer(8787).apply { start() }
            System.setProperty("firebase.remoteconfig.url", server.url() + "/remote-config")
        }

        @AfterClass @JvmStatic
        fun stop() {
            server.stop()
            System.clearProperty("flavourmodule.getDeltaDnaCollectionUrl")
            System.clearProperty("flavourmodule.getDeltaDnaEnvKey")
        }
    }

    @Test
    fun facebookCommands() {
        val page = GamePage()
        // With answers = false the wait ends at once and the result is null, for commands that
        // send nothing back.
        fun fb(action: String, data: String = "{}", answers: Boolean = true) =
            page.exec("facebook", """[{"action":"$action","data":$data}]""") { !answers || it.results.isNotEmpty() }
                .results.singleOrNull()?.let { JSONObject(it.message) }
        val login = fb("login", """{"permissions":["email"]}""")!!.getJSONObject("authResponse")
        assertEquals(AccessToken.p.e()!!.m(), login.getString("accessToken"))
        assertEquals(login.getString("userID"), fb("getLoginStatus")!!.getJSONObject("authResponse").getString("userID"))
        // A single "to" string comes back as an array with one element.
        assertEquals("[\"a\"]", fb("ui", """{"params":{"method":"apprequests","message":"hi","to":"a"}}""")!!.getJSONArray("to").toString())
        // Share sends nothing back, so the shared content is read from ShareDialog's record
        // instead.
        fb("ui", """{"params":{"method":"share","href":"https://share.test/"}}""", false)
        assertEquals("https://share.test/", ShareDialog.shared.last().contentUrl.toString())
        assertEquals(login.getString("userID"), fb("api", """{"params":{},"path":"me","method":"get"}""")!!.getString("id"))
        fb("logout", answers = false)
        // After logout, the status reads "unknown".
        assertEquals("unknown", fb("getLoginStatus")!!.getString("status"))
        page.close()
    }

    @Test
    fun supportCommandsFireTheSessionAndUnreadEvents() {
        val page = GamePage()
        // Cleared, so nextStartedActivity returns the activity that this command starts.
        shadowOf(page.game).clearNextStartedActivities()
        page.exec("support", """[{"action":"showFAQs"}]""") { true }
        // Running SupportActivity through setup and destroy is expected to count one conversation.
        Robolectric.buildActivity(SupportActivity::class.java, shadowOf(page.game).nextStartedActivity).setup().destroy()
        assertEquals(1, SentryEventStore.helpshiftConversations)
        page.exec("support", """[{"action":"showConversation"}]""") { true }
        assertEquals(true, shadowOf(page.game).nextStartedActivity.getBooleanExtra("conversation", false))
        page.exec("support", """[{"action":"getUnreadMessagesCount"}]""") { true }
        // The session event must come first, then the unread count of 0.
        assertEquals(listOf("window.cordova.fireDocumentEvent('helpshiftSupportSessionHasBegun')",
            "window.cordova.fireDocumentEvent('helpshiftSupportUnreadMessages',{\"count\":0})"), page.sent)
        page.close()
    }

    @Test
    fun registerPostLoginAndLogoutEverywhere() {
        // Attribution and campaign are set before the page opens, so postLogin can report them.
        Adjust.setAttribution(AdjustAttribution().apply { network = "Organic" })
        DeepLinkParams.campaign = "42"
        val page = GamePage()
        var fetched = false
        // The remote config fetch finishes before register is sent.
        RemoteConfigFetcher(0, { fetched = true }, {}).run()
        runUntil { fetched }
        val login = page.exec("register", """[{"action":"register","args":{"accessToken":"fb-1"}}]""").results.single().message
        val (token, userId) = JSONObject(login).let { it.getString("token") to it.getJSONObject("userData").getJSONObject("profile").getString("id") }
        // Filtered by userID, because the recorded event list can hold events from other pages.
        val events = { AccountEndpoints.deltaEvents.filter { it.getString("userID") == userId } }
        // The wait ends on three collection events and on the push token being stored under the
        // session token.
        page.exec("postLogin", "[$login]") { events().size == 3 && AccountEndpoints.pushTokens.containsKey(token) }
        assertEquals(SentryEventStore.firebaseToken, AccountEndpoints.pushTokens[token])
        assertEquals(setOf("notificationServices", "notificationOpened", "adjustAttribution"), events().map { it.getString("eventName") }.toSet())
        // The campaign is set as the string "42" and must arrive as the number 42.
        assertEquals(42, events().single { it.getString("eventName") == "notificationOpened" }.getJSONObject("eventParams").getInt("campaignId"))
        // After postLogin the campaign is empty.
        assertEquals(listOf(userId, ""), listOf(f.d.a.user.identifier, DeepLinkParams.campaign))

        page.exec("facebook", """[{"action":"login","data":{"permissions":["email"]}}]""")
        page.exec("logout", "[]") { true }
        // Logout must clear both the Facebook token and the user.
        assertEquals(listOf(null, null), listOf(AccessToken.p.e(), f.d.a.user))
        page.close()
    }

    @Test
    fun gameLoginGameCenterAttributionShareAndReview() {
        val page = GamePage()
        shadowOf(page.game).clearNextStartedActivities()
        // gameLogin answers only after the sign-in activity returns its result.
        val gameLogin = page.exec("gameLogin", """[{"action":"login"}]""") { true }
        val signIn = shadowOf(page.game).nextStartedActivityForResult
        val screen = shadowOf(Robolectric.buildActivity(SignInHubActivity::class.java, signIn.intent).setup().get())
        // The sign-in screen's result is fed back as the game's activity result.
        shadowOf(page.game).receiveResult(signIn.intent, screen.resultCode, screen.resultIntent)
        runUntil { gameLogin.results.isNotEmpty() }
        assertEquals(SocialHub.instance.account!!.id, JSONObject(gameLogin.results.single().message).getString("id"))

        val analytics = FirebaseAnalytics.getInstance(page.game).events
        page.exec("gameCenter", """["achievements"]""") { true }
        // Counted first, so that only events from matchStarted are compared.
        val adjustEvents = Adjust.events.size
        page.exec("attribution", """[{"action":"matchStarted"}]""") { true }
        // gameCenter and matchStarted each log one analytics event, in that order.
        assertEquals(listOf("opened_google_achievements", "matchStarted"), analytics.takeLast(2).map { it.first })
        // matchStarted must send the single event token held in R.string.matchStarted.
        assertEquals(listOf(page.game.getString(R.string.matchStarted)), Adjust.events.drop(adjustEvents).map { it.eventToken })

        page.exec("share", """[{"text":"hi"}]""") { true }
        // Share must open a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(page.game).nextStartedActivity.action)
        assertEquals(PluginResult.Status.OK.ordinal, page.exec("review", "[]").results.single().status)
        page.close()
    }
}
