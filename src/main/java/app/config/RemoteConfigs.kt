package app.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The one holder of the remote config: RemoteConfigFetcher configures it, the rest read it.
 */
class RemoteConfigs private constructor() {
    private var config: FirebaseRemoteConfig? = null

    fun configure(config: FirebaseRemoteConfig) {
        this.config = config
    }

    /**
     * Before configure is called this answers the default FirebaseRemoteConfig instance, so a read
     * never gets null.
     */
    fun getConfig(): FirebaseRemoteConfig = config ?: FirebaseRemoteConfig.getInstance()

    companion object {
        private val instance = RemoteConfigs()

        @JvmStatic
        fun getInstance() = instance
    }
}
