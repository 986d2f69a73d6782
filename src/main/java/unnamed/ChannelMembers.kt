package unnamed

import io.getstream.chat.android.client.models.Member

/** A channel's members in the order the channel lists them. */
class ChannelMembers(val members: List<ChannelMember>) {
    /** A member and its place ([index]) in the channel's list. */
    data class ChannelMember(val member: Member, val index: Int)
}
