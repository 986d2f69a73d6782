package unnamed

import coil.ComponentRegistry
import coil.decode.Decoder

/** The decoders of the image loader ([NetworkConfig]), tried in the order they were added. */
class ClientConfig private constructor(val components: ComponentRegistry) {

    /** Builds one decoder factory ([Api28Config], [LegacyConfig], [DefaultConfig]). */
    interface Part {
        fun build(): Decoder.Factory
    }

    class Builder {
        private val registry = ComponentRegistry.Builder()

        fun add(part: Part) = apply { registry.add(part.build()) }

        fun build(): ClientConfig = ClientConfig(registry.build())
    }
}
