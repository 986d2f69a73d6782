/*
 * Predicate that matches a moment whose target, taken as a Post, has the same id as the event's
 * postId. The event must be a MomentRemovedEvent.
 */
package pdb.app.user

import pdb.app.repo.post.Post
import pdb.app.repo.user.Moment
import unnamed.MomentRemovedEvent
import unnamed.UserEvent

class MomentPostIdPredicate(private val event: UserEvent) : (Moment) -> Boolean {
    override fun invoke(it: Moment): Boolean {
        return (it.requireTarget() as Post?)?.id == (event as MomentRemovedEvent).postId
    }
}
