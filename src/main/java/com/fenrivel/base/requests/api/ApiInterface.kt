/*
 * Declares the Retrofit HTTP endpoints the app calls: mobile registration, Google in-app purchase
 * validation, purchase logging and initiation, device log upload, and voice-chat authorization.
 * Each method returns an unexecuted Call, so the caller chooses synchronous execute or
 * asynchronous enqueue. Every endpoint except registration takes the Authorization header as a raw
 * string, so any scheme prefix must already be part of the token.
 */
package com.fenrivel.base.requests.api

import com.fenrivel.base.requests.login.MobileLoginRequest
import com.fenrivel.base.requests.login.MobileLoginResponse
import com.fenrivel.base.store.PurchaseValidationRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface ApiInterface {


    @POST("auth/register/mobile")
    fun registerMobile(
        @Header("cas-sig") casSig: String, @Header("csec") csec: String,
        @Body mobileLoginRequest: MobileLoginRequest
    ): Call<MobileLoginResponse>

    @POST("iap/v2/google")
    fun validatePurchase(
        @Header("Authorization") token : String,
        @Body request: PurchaseValidationRequest
    ): Call<ResponseBody>

    /**
     * With encoded = true, map keys and values are sent exactly as given, so callers must
     * percent-encode them beforehand.
     */
    @POST("iap/log")
    fun logPurchase(
        @Header("Authorization") token: String,
        @QueryMap(encoded = true) request: Map<String, String>
    ): Call<ResponseBody>

    @GET("iap/google")
    fun initiatePurchase(
        @Header("Authorization") token: String,
        @QueryMap(encoded = true) request: Map<String, String>
    ): Call<ResponseBody>

    /**
     * Retrofit omits a header whose value is null, so a missing pushToken sends no PushToken
     * header.
     */
    @POST("users/device/logs")
    fun uploadConsole(
        @Header("Authorization") token: String,
        @Header("PushToken") pushToken: String?,
        @Header("Date") date: String,
        @Header("Content-Type") contentType: String,
        @Body console: String
    ): Call<ResponseBody>

    /**
     * The response type is Any, so Gson returns generic maps or lists rather than a typed object.
     */
    @GET("chat/game/voice/authorize/{action}/{channel}/{targetUserId}")
    fun generateVivoxToken(
        @Header("Authorization") token: String,
        @Path("action")  action: String,
        @Path("channel") channelId: String,
        @Path("targetUserId") recipientUsername: String
    ): Call<Any>

}
