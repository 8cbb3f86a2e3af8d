/*
 * Gson model of the whole current-user payload that UserManager parses: profile, verified flag,
 * affiliate id, analytics and settings, each null when absent.
 */
package com.fenrivel.base.user

import com.google.gson.annotations.SerializedName

data class CurrentUserData(
        @SerializedName("profile")
        var userProfile: CurrentUserProfile? = null,
        @SerializedName("verified")
        var verified: Boolean? = null,
        @SerializedName("affiliateId")
        var affiliateId: String? = null,
        @SerializedName("analytics")
        var analytics: CurrentUserAnalytics? = null,
        @SerializedName("settings")
        var settings: CurrentUserSettings? = null
)
