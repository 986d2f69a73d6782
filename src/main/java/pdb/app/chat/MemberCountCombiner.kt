/*
 * Packs a member list and a member count into a pair, unchanged.
 */
package pdb.app.chat

import io.getstream.chat.android.client.models.Member

object MemberCountCombiner {
    fun invoke(list: List<Member>, i: Int): Pair<List<Member>, Int> {
        var pair = Pair(list, i)
        return pair
    }
}
