package unnamed

import android.content.Context
import coil.ImageLoader

/** The app's image loading set-up: a Coil [ImageLoader] built from the options and decoders. */
class NetworkConfig private constructor(val imageLoader: ImageLoader) {

    class Builder(context: Context) {
        private val builder = ImageLoader.Builder(context)

        /** Whether images fade in when they arrive. */
        fun withPrimaryOption(enabled: Boolean) = apply { builder.crossfade(enabled) }

        /** Whether the HTTP cache follows the servers' cache headers. */
        fun withSecondaryOption(enabled: Boolean) = apply { builder.respectCacheHeaders(enabled) }

        /** The decoders, in the order they are tried. */
        fun setClientConfig(config: ClientConfig) = apply { builder.components(config.components) }

        fun build(): NetworkConfig = NetworkConfig(builder.build())
    }
}
