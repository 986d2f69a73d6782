package unnamed

import coil.decode.Decoder
import coil.decode.ImageDecoderDecoder

/** Animated images (GIF, WebP, HEIF) through Android's ImageDecoder, on API 28 and above. */
object Api28Config {
    class Builder : ClientConfig.Part {
        override fun build(): Decoder.Factory = ImageDecoderDecoder.Factory()
    }
}
