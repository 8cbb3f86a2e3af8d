/*
 * Bridges Cordova plugin calls to the Facebook SDK. execute reads an action name from the first
 * argument object, and dispatchAction routes it to login, a UI dialog, a Graph request, logout or
 * a login-status reply. Results and errors go back through the CallbackContext as JSON objects via
 * sendSuccessResult and sendErrorResult, which only log when no context is given. initialize must
 * run first, since it sets the lateinit context, activity and callbackManager that these paths
 * read. handleActivityResult must forward activity results so the callbacks registered on
 * callbackManager can fire.
 */
package com.fenrivel.base.social

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.log.DebugLog
import com.alliedbloom.dagesh.R
import com.fenrivel.base.constants.FacebookConnectError
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.share.model.GameRequestContent
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.GameRequestDialog
import com.facebook.share.widget.ShareDialog
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Native side of the Facebook Cordova plugin: login, app requests, share dialogs
 * and Graph API requests.
 */
@Suppress("NON_APPLICABLE_CALL_FOR_BUILDER_INFERENCE", "DEPRECATION") class FacebookConnect {

    // ---------------------------
    // Private variables
    // ---------------------------
    private lateinit var context: Context
    /**
     * Host activity used to build the login and share dialogs and passed to every DebugLog call;
     * it is set only by initialize.
     */
    private lateinit var activity: Activity
    /**
     * Shared by the login and app-request callbacks, which only receive results that
     * handleActivityResult passes into it.
     */
    private lateinit var callbackManager: CallbackManager

    /**
     * isPublishPermission treats a permission as publish if it starts with this prefix or
     * managePermissionPrefix, or is listed in OTHER_PUBLISH_PERMISSIONS.
     */
    private val publishPermissionPrefix = "publish"
    private val managePermissionPrefix = "manage"
    /**
     * Exact names that count as publish permissions even though they carry neither prefix.
     */
    private val OTHER_PUBLISH_PERMISSIONS = object: HashSet<String>() {
        init {
            add("ads_management")
            add("create_event")
            add("rsvp_event")
        }
    }

    /**
     * Builds a game request for the message in data and reports the outcome through
     * callbackContext. Success gives {request, to}, cancel gives APPREQUEST_CANCELED, and an SDK
     * error gives APPREQUEST_ERROR with the exception text. A missing message throws before the
     * dialog is built; that exception is only logged, so the caller gets no reply.
     */
    private fun sendAppRequest(data: JSONObject, callbackContext: CallbackContext?) {
        try {
            val message = data.getString("message")
            val gameRequestDialog = GameRequestDialog(this.activity)
            val gameRequestContent = GameRequestContent.Builder()

            // Set the optional recipients and filter
            try {
                // A missing "to" key throws here and is only logged, and the request goes on
                // without this list. A value "a,b" becomes ["a", "b"] with no trimming, so "a, b"
                // keeps the leading space on the second entry.
                val appRequestRecipientsString = data.getString("to")
                val elements = appRequestRecipientsString.split(",").toTypedArray()
                gameRequestContent.m(listOf(*elements))
            } catch (e: Exception) {
                DebugLog.logException(this.activity, e, false)
            }

            gameRequestContent.l(message)
            // The filter is fixed to APP_NON_USERS whatever the input holds.
            gameRequestContent.setFilters(GameRequestContent.Filters.APP_NON_USERS)
            gameRequestDialog.registerCallback(this.callbackManager, object: FacebookCallback<GameRequestDialog.Result> {
                override fun onSuccess(result: GameRequestDialog.Result) {
                    try {
                        val response = JSONObject()
                        val jsonRequestRecipients = JSONArray(result.b())
                        response.put("request", result.a())
                        response.put("to", jsonRequestRecipients)
                        sendSuccessResult(response, callbackContext)
                    } catch (e: Exception) {
                        DebugLog.logException(this@FacebookConnect.activity, e, false)
                    }
                }

                override fun onCancel() {
                    sendErrorResult(FacebookConnectError.APPREQUEST_CANCELED.code, FacebookConnectError.APPREQUEST_CANCELED.description, callbackContext)
                }

                override fun onError(e: FacebookException) {
                    sendErrorResult(FacebookConnectError.APPREQUEST_ERROR.code, e.localizedMessage, callbackContext)
                }
            })
            gameRequestDialog.i(gameRequestContent.j())
        } catch (e: Exception) {
            DebugLog.logException(this.activity, e, false)
        }
    }

    /**
     * Always replies through the success path, even when buildLoginStatus reports "unknown".
     */
    private fun respondLoginStatus(callbackContext: CallbackContext?) {
        val loginStatus = buildLoginStatus()
        sendSuccessResult(loginStatus, callbackContext)
    }

    /**
     * Returns {status: "unknown"} when AccessToken.p.e() is null, otherwise {status: "connected",
     * authResponse: {accessToken, userID, grantedScopes}}. Here the value from k() is stored as
     * is, while login builds a comma-joined string. If a put throws, the exception is printed and
     * the partly filled object is still returned.
     */
    private fun buildLoginStatus(): JSONObject {
        val loginStatus = JSONObject()
        var authResponse: JSONObject
        try {
            if (AccessToken.p.e() == null) {
                loginStatus.put("status", "unknown")
            } else {
                authResponse = JSONObject()
                authResponse.put("accessToken", AccessToken.p.e()!!.m())
                authResponse.put("userID", AccessToken.p.e()!!.n())
                authResponse.put("grantedScopes", AccessToken.p.e()!!.k())
                loginStatus.put("status", "connected")
                loginStatus.put("authResponse", authResponse)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return loginStatus
    }

    /**
     * Null gives false. For example, "publish_actions" and "manage_pages" match a prefix and
     * "rsvp_event" matches the set, so all give true, while "email" gives false.
     */
    private fun isPublishPermission(permission: String?): Boolean {
        return permission != null && !(!permission.startsWith(this.publishPermissionPrefix) &&
                !permission.startsWith(this.managePermissionPrefix) &&
                !this.OTHER_PUBLISH_PERMISSIONS.contains(permission))
    }

    /**
     * Splits the permissions into read and publish sets, registers the login callback, then passes
     * publishPermissions to l when that set is non-empty, otherwise readPermissions to m. So for
     * ["email", "publish_actions"] only {"publish_actions"} is passed and "email" is left out.
     * Returns with no reply when FacebookSdk.x() is false.
     */
    @Suppress("DEPRECATION") private fun login(permissions: List<String>, callbackContext: CallbackContext?) {
        if (!FacebookSdk.x()) return
        val readPermissions = HashSet<String>(permissions.size)
        val publishPermissions = HashSet<String>(permissions.size)
        try {
            for (permission in permissions) if (isPublishPermission(permission)) publishPermissions.add(permission)
            else readPermissions.add(permission)
        } catch (e: Exception) {
            DebugLog.logException(this.activity, e, false)
        }
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK) // Native login with fallback
        LoginManager.getInstance().registerCallback(this.callbackManager, object: FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // With no callbackContext, a successful login is dropped without a log, while
                // cancel and error still log through sendErrorResult.
                if (callbackContext != null) {
                    try {
                        val authResponse = JSONObject()
                        authResponse.put("accessToken", loginResult.a().m())
                        authResponse.put("userID", loginResult.a().n())
                        var grantedScopes = ""
                        // Scopes are joined by commas: [email, public_profile] give
                        // "email,public_profile"; no scopes give "".
                        for (scope in loginResult.a().k()) grantedScopes += "," + scope
                        authResponse.put("grantedScopes", grantedScopes.removePrefix(","))

                        val response = JSONObject()
                        response.put("status", "connected")
                        response.put("authResponse", authResponse)
                        // Replies directly instead of through sendSuccessResult because
                        // callbackContext was already checked for null above.
                        callbackContext.success(response)
                    } catch (e: Exception) {
                        DebugLog.logException(this@FacebookConnect.activity, e, false)
                    }
                }
            }

            override fun onCancel() {
                sendErrorResult(FacebookConnectError.LOGIN_CANCELLED.code, FacebookConnectError.LOGIN_CANCELLED.description, callbackContext)
            }

            override fun onError(e: FacebookException) {
                // SDK errors are reported under the UNKNOWN code with the exception text.
                sendErrorResult(FacebookConnectError.UNKNOWN.code, e.localizedMessage, callbackContext)
            }
        })
        if (publishPermissions.size > 0) LoginManager.getInstance().l(this.activity, publishPermissions)
        else LoginManager.getInstance().m(this.activity, readPermissions)
    }

    /**
     * Builds a request for graphPath with AccessToken.p.e(), sets the HTTP method from httpMethod,
     * and copies only "limit" from params, so other keys are ignored. On completion, a non-null
     * b() whose c() is non-null is sent as GRAPH_PATH_RESPONSE. Otherwise the response's c() is
     * sent as success, and a null value there means no reply.
     */
    @Suppress("DEPRECATION") private fun executeGraphRequest(params: JSONObject, httpMethod: String, graphPath: String, callbackContext: CallbackContext?) {
        try {
            val graphRequest = GraphRequest.t.v(AccessToken.p.e(), graphPath, object: GraphRequest.Callback {
                override fun onCompleted(response: GraphResponse) {
                    val error = response.b()
                    if (error != null) {
                        val errorMessage = error.c()
                        if (errorMessage != null) {
                            sendErrorResult(FacebookConnectError.GRAPH_PATH_RESPONSE.code, errorMessage, callbackContext)
                            return
                        }
                    }
                    val responseMessage = response.c()
                    if (responseMessage != null) sendSuccessResult(responseMessage, callbackContext)
                }
            })
            // Names are matched in lowercase only. "GET" falls to the else branch, which logs and
            // returns before the request is sent, leaving the callback unanswered.
            val method = when (httpMethod) {
                "get" -> HttpMethod.GET
                "post" -> HttpMethod.POST
                else -> {
                    DebugLog.logMessage(this.activity, "Unknown Graph request method. Use 'GET' or 'SET' ", false)
                    return
                }
            }
            graphRequest.httpMethod = method
            val parameters = Bundle()
            // A missing "limit" is skipped without a log, so the request carries empty parameters.
            // {"limit": 25} is read with getString and sent as limit=25.
            try {
                parameters.putString("limit", params.getString("limit"))
            } catch (ignore: Exception) {
            }
            graphRequest.parameters = parameters
            graphRequest.j()
        } catch (e: Exception) {
            DebugLog.logException(this.activity, e, false)
        }
    }

    /**
     * Each action reads its payload from args[0].data; a missing key throws, is logged, and leaves
     * the caller without a reply. Unknown actions are ignored, and logout sends no reply either.
     */
    private fun dispatchAction(action: String, args: JSONArray, callbackContext: CallbackContext?) {
        if (!FacebookSdk.x()) return
        when (action) {
            "login" -> try {
                val data = args.getJSONObject(0).getJSONObject("data")
                val requestedPermissions = data.getJSONArray("permissions")
                val permissions = ArrayList<String>()
                // Copies the JSON array into a List<String>; getString gives non-string entries in
                // their text form.
                run {
                    var i = 0
                    val count = requestedPermissions.length()
                    while (i < count) {
                        val perm = requestedPermissions.getString(i)
                        permissions.add(perm)
                        i++
                    }
                }
                login(permissions, callbackContext)
            } catch (e: Exception) {
                DebugLog.logException(this.activity, e, false)
            }
            "ui" -> try {
                val data = args.getJSONObject(0).getJSONObject("data")
                val params = data.getJSONObject("params")
                showShareDialog(params, callbackContext)
            } catch (e: Exception) {
                DebugLog.logException(this.activity, e, false)
            }
            "api" -> try {
                val data = args.getJSONObject(0).getJSONObject("data")
                val params = data.getJSONObject("params")
                val method = data.getString("method")
                val path = data.getString("path")
                // requestGraph drops any method other than "get" without replying.
                requestGraph(params, method, path, callbackContext)
            } catch (e: Exception) {
                DebugLog.logException(this.activity, e, false)
            }
            "logout" -> logout()
            "getLoginStatus" -> respondLoginStatus(callbackContext)
        }
    }

    /**
     * Sends {code, description} through error(). With no context it only logs, so callers may pass
     * null.
     */
    private fun sendErrorResult(code: Int, description: String, callbackContext: CallbackContext?) {
        if (callbackContext != null) {
            try {
                val errorObject = JSONObject()
                errorObject.put("code", code)
                errorObject.put("description", description)
                callbackContext.error(errorObject)
            } catch (e: Exception) {
                DebugLog.logException(this.activity, e, false)
            }
        } else DebugLog.logMessage(this.activity, "CallbackContext is missing. Callback is ignored.", false)
    }

    private fun sendSuccessResult(result: JSONObject, callbackContext: CallbackContext?) {
        if (callbackContext != null) {
            try {
                callbackContext.success(result)
            } catch (e: Exception) {
                DebugLog.logException(this.activity, e, false)
            }
        } else DebugLog.logMessage(this.activity, "CallbackContext is missing. Callback is ignored.", false)
    }

    /**
     * Shares the "href" URL, or the FACEBOOK_SHARE_URL string resource when href is empty. A
     * missing href throws and is logged. Shares never answer any callback.
     */
    private fun shareLink(params: JSONObject) {
        try {
            val shareUrl = params.getString("href")
            val url = if (shareUrl.isEmpty()) context.resources.getString(R.string.FACEBOOK_SHARE_URL) else shareUrl
            val linkContent = ShareLinkContent.Builder()
            linkContent.setContentUrl(Uri.parse(url))
            val shareLinkContent = linkContent.r()
            val shareDialog = ShareDialog(this.activity)
            shareDialog.show(shareLinkContent, ShareDialog.Mode.AUTOMATIC)
        } catch (e: Exception) {
            DebugLog.logException(this.activity, e, false)
        }
    }

    /**
     * Routes on params.method. "apprequests" goes to sendAppRequest with the same params, while
     * "share" and "share_open_graph" both go to shareLink, which takes no callback. Any other
     * method is only logged.
     */
    private fun showShareDialog(params: JSONObject, callbackContext: CallbackContext?) {
        try {
            val method = params.getString("method")
            when (method) {
                "apprequests" -> sendAppRequest(params, callbackContext)
                "share", "share_open_graph" -> shareLink(params)
                else -> DebugLog.logMessage(this.activity, "Unknown Facebook UI method", false)
            }
        } catch (e: Exception) {
            DebugLog.logException(this.activity, e, false)
        }
    }

    // Only "get" requests are forwarded to the Graph API
    fun requestGraph(params: JSONObject, method: String, graphPath: String, callbackContext: CallbackContext?) {
        // Any other method returns without answering callbackContext.
        if (method == "get") this.executeGraphRequest(params, method, graphPath, callbackContext)
    }

    // ---------------------------------------------------------------------------------------------
    /**
     * Public
     */

    // ---------------------------------------------------------------------------------------------
    fun logout() {
        LoginManager.getInstance().n()
    }

    /**
     * Login and app-request results reach their registered callbacks only through this call.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        this.callbackManager.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Only the action name is read here; the whole args array is passed on, and dispatchAction
     * rereads args[0] for its data.
     */
    fun execute(args: JSONArray, callbackContext: CallbackContext) {
        if (!FacebookSdk.x()) return
        try {
            val inputs = args.getJSONObject(0)
            val action = inputs.getString("action")
            dispatchAction(action, args, callbackContext)
        } catch (e: Exception) {
            DebugLog.logException(this.activity, e, false)
        }
    }

    /**
     * Calling it again replaces callbackManager, so results passed to handleActivityResult
     * afterwards reach only callbacks registered on the new manager.
     */
    fun initialize(context: Context, activity: Activity) {
        try {
            this.context = context
            this.activity = activity
            callbackManager = CallbackManager.Factory.create()
        } catch (e: Exception) {
            DebugLog.logException(this.activity, e, false)
        }
    }
}
