/*
 * Orders reactions newest first; a missing createdAt counts as the current time, so undated
 * reactions usually sort to the front.
 */
package pdb.app.chat

import io.getstream.chat.android.client.models.Reaction
import java.util.Comparator

class ReactionCreatedComparator : Comparator<Reaction> {
    override fun compare(reaction0: Reaction, reaction1: Reaction): Int =
        compareValues(
            reaction1.createdAt?.time ?: System.currentTimeMillis(),
            reaction0.createdAt?.time ?: System.currentTimeMillis(),
        )
}
