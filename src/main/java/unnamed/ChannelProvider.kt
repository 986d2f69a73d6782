package unnamed

/**
 * The store channel this build is made for. It is the Google Play build ("googlePlay", the
 * channel that App's start compares with), so debug-only entries such as the Tweaks long-press
 * stay closed.
 */
object ChannelProvider {
    private const val CHANNEL = "googlePlay"

    fun channel(): String? = CHANNEL
}
