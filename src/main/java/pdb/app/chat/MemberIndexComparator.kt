/*
 * Orders channel members by ascending index; members with equal indexes compare as 0.
 */
package pdb.app.chat

import java.util.Comparator
import unnamed.ChannelMembers.ChannelMember

class MemberIndexComparator : Comparator<ChannelMember> {
    override fun compare(first: ChannelMember, second: ChannelMember): Int {
        return compareValues(first.index, second.index)
    }
}
