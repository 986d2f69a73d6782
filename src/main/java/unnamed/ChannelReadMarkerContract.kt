/*
 * Declares the single suspending operation that marks channels as read.
 */
package unnamed

interface ChannelReadMarkerContract {
    suspend fun markChannelsRead()
}
