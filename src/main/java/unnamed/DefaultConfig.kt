package unnamed

import coil.decode.BitmapFactoryDecoder
import coil.decode.Decoder

/** Still images through BitmapFactory, tried after the animated-image decoder. */
object DefaultConfig {
    class Builder : ClientConfig.Part {
        override fun build(): Decoder.Factory = BitmapFactoryDecoder.Factory()
    }
}
