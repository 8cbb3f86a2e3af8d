/*
 * Gson model of user settings, holding only lang.
 */
package com.fenrivel.base.user

import com.google.gson.annotations.SerializedName

data class CurrentUserSettings(
        @SerializedName("lang")
        val lang: String? = ""
)
