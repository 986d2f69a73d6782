package unnamed

import coil.decode.Decoder
import coil.decode.GifDecoder

/** Animated GIFs through Movie, below API 28. */
object LegacyConfig {
    class Builder : ClientConfig.Part {
        override fun build(): Decoder.Factory = GifDecoder.Factory()
    }
}
