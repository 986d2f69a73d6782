package unnamed

import coil.ImageLoader
import coil.ImageLoaderFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Implemented by the application: [createNetworkConfig] sets up how images are fetched and decoded
 * (Coil asks the application for its image loader the first time an image loads). The companion
 * holds the remote config values that screens read, such as the update prompt's.
 */
interface ConfigProvider : ImageLoaderFactory {

    fun createNetworkConfig(): NetworkConfig

    override fun newImageLoader(): ImageLoader = createNetworkConfig().imageLoader

    /** Remote config values by key; a missing key reads as "", as Firebase Remote Config does. */
    class RemoteConfig(private val values: Map<String, String>) {
        fun getString(key: String): String = values[key].orEmpty()

        /** A missing key reads as false, as Firebase Remote Config does. */
        fun getBoolean(key: String): Boolean = values[key].toBoolean()
    }

    companion object {
        // Firebase Remote Config is not served to this build: no values are fetched, so the
        // config stays empty.
        private val config = MutableStateFlow(RemoteConfig(emptyMap()))

        fun configFlow(): Flow<RemoteConfig> = config.asStateFlow()

        fun current(): RemoteConfig = config.value
    }
}
