/*
 * Gson model of the analytics block: user id and session id.
 */
package com.fenrivel.base.user

import com.google.gson.annotations.SerializedName

data class CurrentUserAnalytics(
        @SerializedName("userId")
        val userId: String? = "",
        @SerializedName("sessionId")
        val sessionId: String? = ""
)
