package app.config

import com.google.gson.annotations.SerializedName

/**
 * Main model for environment and variables.
 *
 * @property configUrl URL for config.
 * @property game Game name.
 * @property apiUrl URL for API.
 * @property sentryConfig Data class for configuring Sentry.
 * @property aspectRatio Data class for aspect ratio.
 * @property buildNumber Build number.
 * @property socketServer URL for Socket server.
 */
data class EnvironmentModel(
    @SerializedName("configUrl")
    var configUrl: String? = null,

    @SerializedName("game")
    val game: String? = null,

    @SerializedName("apiUrl")
    var apiUrl: String? = null,

    @SerializedName("sentryConfig")
    var sentryConfig: SentryConfig? = null,

    @SerializedName("aspectRatio")
    val aspectRatio: AspectRatio? = null,

    @SerializedName("buildNumber")
    val buildNumber: String? = null,

    @SerializedName("socketServer")
    var socketServer: String? = null
)
