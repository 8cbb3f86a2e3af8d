/*
 * Gson model of the profile block. UserManager reads id and currentUsername, and isVip and level
 * default to false and 0.
 */
package com.fenrivel.base.user

import com.google.gson.annotations.SerializedName

data class CurrentUserProfile(
        @SerializedName("id")
        var id: String? = null,
        @SerializedName("username")
        var username: CurrentUsername? = null,
        @SerializedName("isVip")
        var isVip: Boolean = false,
        @SerializedName("level")
        var level: Int = 0
)
