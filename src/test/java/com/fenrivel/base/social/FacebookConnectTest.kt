package com.fenrivel.base.social

import android.app.Activity
import android.os.Looper
import com.alliedbloom.dagesh.R
import com.facebook.AccessToken
import com.facebook.internal.CallbackManagerImpl
import com.facebook.internal.FacebookInitProvider
import com.facebook.share.widget.ShareDialog
import com.fenrivel.base.constants.FacebookConnectError
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FacebookConnectTest {
    private val facebook = FacebookConnect()
    private val activity = Robolectric.buildActivity(Activity::class.java).get()

    @Before
    fun start() {
        // The SDK's init provider must run before initialize.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        facebook.initialize(activity, activity)
    }

    /** Runs a page command as UIActivity hands it over; the one answer it sends, or null. */
    private fun run(action: String, data: String = "{}"): JSONObject? {
        val results = ArrayList<PluginResult>()
        val callback = object : CallbackContext("1", null) {
            override fun sendPluginResult(pluginResult: PluginResult) { results.add(pluginResult) }
        }
        // Wraps the command as an array holding one object with action and data.
        facebook.execute(JSONArray().put(JSONObject().put("action", action).put("data", JSONObject(data))), callback)
        shadowOf(Looper.getMainLooper()).idle()
        assert(results.size <= 1)
        return results.firstOrNull()?.let { JSONObject(it.message) }
    }

    private fun login(vararg permissions: String) = run("login", JSONObject().put("permissions", JSONArray(permissions)).toString())

    @Test
    fun loginStatusLogoutAndCancel() {
        assertEquals("unknown", run("getLoginStatus")!!.getString("status"))
        val auth = login("email", "public_profile")!!.getJSONObject("authResponse")
        val token = AccessToken.p.e()!!
        assertEquals(token.m(), auth.getString("accessToken"))
        assertEquals(token.n(), auth.getString("userID"))
        // Granted scopes come back comma-separated in no fixed order, so they are compared as
        // sets.
        assertEquals(setOf("email", "public_profile"), auth.getString("grantedScopes").split(",").toSet())
        val status = run("getLoginStatus")!!
        assertEquals("connected", status.getString("status"))
        assertEquals(token.m(), status.getJSONObject("authResponse").getString("accessToken"))
        // A login asking for publish permissions reports just those two, without the email from
        // the same request.
        assertEquals(setOf("publish_actions", "ads_management"),
            login("email", "publish_actions", "ads_management")!!.getJSONObject("authResponse").getString("grantedScopes").split(",").toSet())
        // Logout sends no answer and clears the token.
        assertNull(run("logout"))
        assertNull(AccessToken.p.e())
        assertEquals("unknown", run("getLoginStatus")!!.getString("status"))
        // Makes the stubbed callback manager cancel the next login, which is answered with the
        // LOGIN_CANCELLED code.
        CallbackManagerImpl.cancelNext = true
        assertEquals(FacebookConnectError.LOGIN_CANCELLED.code, login("email")!!.getInt("code"))
    }

    @Test
    fun dialogsAndGraph() {
        val request = run("ui", """{"params":{"method":"apprequests","message":"hi","to":"a,b"}}""")!!
        // The comma-separated "to" comes back as an array.
        assertEquals(listOf("a", "b"), List(2) { request.getJSONArray("to").getString(it) })
        assert(request.getString("request").isNotEmpty())
        // Share sends no answer. An empty href falls back to FACEBOOK_SHARE_URL.
        assertNull(run("ui", """{"params":{"method":"share","href":""}}"""))
        assertEquals(activity.getString(R.string.FACEBOOK_SHARE_URL), ShareDialog.shared.last().contentUrl.toString())
        login("email")
        val me = """{"params":{},"path":"me","method":"%s"}"""
        assertEquals(AccessToken.p.e()!!.n(), run("api", me.format("get"))!!.getString("id"))
        // Only the lowercase "get" method answers. "post" and "GET" get none.
        assertNull(run("api", me.format("post")))
        assertNull(run("api", me.format("GET")))
    }
}
