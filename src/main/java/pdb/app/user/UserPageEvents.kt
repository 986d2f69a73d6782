package pdb.app.user

import pdb.app.repo.collections.Collection
import unnamed.Analytics

// The collection events of the signed-in user's collections that the user page follows
// (UserEventHandler), and its analytics model.

class CollectionAddedEvent(val collection: Collection)

class CollectionUpdatedEvent(val collectionId: String, val name: String, val description: String?)

class CollectionRemovedEvent(val collectionId: String)

class CollectionItemRemovedEvent(val collectionId: String)

/** Logs the user page's analytics events. */
class TrackEventModel : androidx.lifecycle.ViewModel() {
    fun track(value: String) = Analytics.track(value)
}
