/*
 * Gson model of the current username and the list of usernames used.
 */
package com.fenrivel.base.user

import com.google.gson.annotations.SerializedName

data class CurrentUsername(
        @SerializedName("currentUsername")
        var currentUsername: String? = null,
        @SerializedName("usernamesUsed")
        var usernamesUsed: List<String>? = null
)
