/*
 * Predicate that matches a collection whose id equals the event's collectionId. The event must be
 * a CollectionRemovedEvent for the cast to succeed.
 */
package pdb.app.user

import pdb.app.repo.collections.Collection
import unnamed.UserEvent

class CollectionIdPredicate(private val event: UserEvent) : (Collection) -> Boolean {
    override fun invoke(it: Collection): Boolean {
        return it.id == (event as CollectionRemovedEvent).collectionId
    }
}
