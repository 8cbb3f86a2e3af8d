package com.fenrivel.base.requests.api

import com.fenrivel.base.requests.login.MobileLoginRequest
import com.fenrivel.base.requests.login.MobileLoginResponse
import com.fenrivel.base.store.PurchaseValidationRequest
import h.q.a
import h.q.f_2
import h.q.i
import h.q.n
import h.q.s
import h.q.t
import okhttp3.ResponseBody
import retrofit2.Call

interface ApiInterface {


    /**
     * Registration request signed through the cas-sig and csec headers.
     */
    @n("auth/register/mobile")
    fun getUserResponse(
        @i("cas-sig") cassig: String, @i("csec") csec: String,
        @a mobileLoginRequest: MobileLoginRequest
    ): Call<MobileLoginResponse>

    @n("iap/v2/google")
    fun validatePurchase(
        @i("Authorization") token : String,
        @a request: PurchaseValidationRequest
    ): Call<ResponseBody>

    /**
     * The map's keys and values are sent as already encoded, so callers must escape them.
     */
    @n("iap/log")
    fun logPurchase(
        @i("Authorization") token: String,
        @t(encoded = true) request: Map<String, String>
    ): Call<ResponseBody>

    @f_2("iap/google")
    fun initiatePurchase(
        @i("Authorization") token: String,
        @t(encoded = true) request: Map<String, String>
    ): Call<ResponseBody>

    @n("users/device/logs")
    fun uploadConsole(
        @i("Authorization") token: String,
        @i("PushToken") pushToken: String?,
        @i("Date") date: String,
        @i("Content-Type") contentType: String,
        @a console: String
    ): Call<ResponseBody>

    /**
     * Path placeholders action, channel and targetUserId must appear in the route string for these
     * values to be substituted.
     */
    @f_2("chat/game/voice/authorize")
    fun generateVivoxToken(
        @i("Authorization") token: String,
        @s("action")  action: String,
        @s("channel") channelId: String,
        @s("targetUserId") recipientUsername: String
    ): Call<Any>

}
