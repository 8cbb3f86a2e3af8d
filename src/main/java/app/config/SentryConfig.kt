package app.config

import com.google.gson.annotations.SerializedName

/**
 * Data class for Sentry configuration.
 *
 * @property environment Environment name.
 * @property version Version string.
 * @property url URL for Sentry.
 */
data class SentryConfig(
    @SerializedName("environment")
    var environment: String? = null,

    @SerializedName("version")
    val version: String? = null,

    @SerializedName("url")
    val url: String? = null
)
