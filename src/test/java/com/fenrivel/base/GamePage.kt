package com.fenrivel.base

import android.content.Intent
import android.os.Looper
import com.facebook.internal.FacebookInitProvider
import com.fenrivel.base.activities.InitialActivity
import com.fenrivel.base.activities.UIActivity
import com.fenrivel.base.bridge.GamePlugin
import com.fenrivel.base.commands.controllers.ContentUnzipper
import com.fenrivel.base.commands.controllers.EnvironmentSetup
import com.fenrivel.base.user.UserManager
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaActivity
import org.apache.cordova.CordovaWebView
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * The web page's side, for tests: the game opened behind the store verification the way
 * InitialActivity opens it, the Cordova plugin the page calls, and the events fired into the page.
 */
class GamePage {
    /**
     * Collects every result instead of passing it to a web view, so tests can read the page's
     * answers.
     */
    class Answers : CallbackContext("page", null) {
        val results = mutableListOf<PluginResult>()
        override fun sendPluginResult(pluginResult: PluginResult) { results.add(pluginResult) }
    }

    val controller: ActivityController<UIActivity>
    val game: UIActivity
    val plugin: GamePlugin
    /** The JavaScript sent into the page (window events), in order. */
    val sent = mutableListOf<String>()

    init {
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        // The page has signed its player in, as it does before its other commands.
        UserManager.updateFromArgs(JSONArray(PLAYER))
        controller = openGame(Robolectric.buildActivity(InitialActivity::class.java).get())
        game = controller.get()
        // appView is a field of CordovaActivity. It is read by reflection here and later replaced
        // with a recording proxy.
        val field = CordovaActivity::class.java.getDeclaredField("appView").apply { isAccessible = true }
        val appView = field.get(game) as CordovaWebView
        // The plugin is taken from the real view before the swap.
        plugin = appView.pluginManager.getPlugin("GamePlugin") as GamePlugin
        // The proxy records the argument of every sendJavascript call in `sent`, then forwards
        // every call unchanged to the real view.
        field.set(game, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CordovaWebView::class.java)) { _, method, args ->
            if (method.name == "sendJavascript") sent.add(args[0] as String)
            // args is null for methods without arguments. The empty array keeps the spread from
            // failing.
            method.invoke(appView, *(args ?: arrayOf()))
        })
    }

    /** Sends the page's command and runs the app until it answers or `until` holds. */
    fun exec(action: String, args: String, until: (Answers) -> Boolean = { it.results.isNotEmpty() }): Answers {
        val answers = Answers()
        plugin.execute(action, JSONArray(args), answers)
        // runUntil gives up after 30 s without failing, so callers must check the results
        // themselves. An `until` that is always true suits commands that answer nothing.
        runUntil { until(answers) }
        return answers
    }

    fun close() {
        // The web server is held in a static field, so it is stopped separately from the
        // activity's lifecycle.
        controller.pause().stop().destroy()
        UIActivity.webServer?.stop()
    }

    companion object {
        /**
         * What InitialActivity does once the store verification passes: the content and its
         * environment, then the game, run until it has loaded its start page.
         */
        @JvmStatic
        fun openGame(initial: InitialActivity): ActivityController<UIActivity> {
            var ready = false
            // Environment setup runs in the unzipper's callback, so it starts only after
            // unzipping. `ready` flips only once both are done.
            ContentUnzipper(initial) { EnvironmentSetup(initial) { ready = true }.run() }.run()
            runUntil { ready }
            val controller = Robolectric.buildActivity(UIActivity::class.java, Intent(initial, UIActivity::class.java)).setup()
            // startUrl is set once the start page has loaded.
            runUntil { controller.get().startUrl != null }
            return controller
        }

        const val PLAYER = """[{"token":"page-token","userData":{"profile":{"id":"player-1","username":{"currentUsername":"player"}},
            "settings":{"lang":"en"},"analytics":{"userId":"player-1","sessionId":"session-1"}}}]"""

        /** Runs the main looper, with time passing, until the condition holds or 30 s have passed. */
        fun runUntil(done: () -> Boolean) {
            // 300 rounds of 100 ms looper time give 30 s of simulated time. The 20 ms real sleep
            // gives background threads time to progress. The method returns quietly when the
            // rounds run out.
            repeat(300) {
                if (done()) return
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
        }
    }
}
