/*
 * Gson-mapped description of a local notification: id, delay in milliseconds, text, title,
 * optional forward target and JSON payload.
 */
package com.fenrivel.base.notification

import com.google.gson.annotations.SerializedName

import org.json.JSONObject

/**
 * Each field has a default, so JSON keys that are absent stay null or zero.
 */
data class LocalNotificationData(
        @SerializedName("id")
        var id: String? = null,
        @SerializedName("showAfterMilliseconds")
        var showAfterMilliseconds: Long = 0,
        @SerializedName("text")
        var text: String? = null,
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("forwardTo")
        var forwardTo: String? = null,
        @SerializedName("data")
        var data: JSONObject? = null)
