package unnamed

import pdb.app.repo.user.Moment

/** An event of the app's bus ([EventBus]) that the user page follows. */
typealias UserEvent = Any

/**
 * Content ([id], of kind [source], an [ImageSource] text) was saved to ([saved]) or removed from
 * the signed-in user's collection [collectionId].
 */
class SavedStateEvent(
    val source: String,
    val id: String,
    val collectionId: String?,
    val saved: Boolean,
) {
    val type: String get() = source

    fun type(): String = source

    fun contentType(): String = source
}

/** The signed-in user posted [moment]. */
class MomentAddedEvent(val moment: Moment?)

/** The moment of post [postId] is gone (the post was deleted). */
class MomentRemovedEvent(val postId: String?)

/** The profile of [userId] changed. */
class UserUpdatedEvent(val userId: String)

/** A failure to show to the user. */
class ErrorEvent(val error: Throwable)

/** An analytics event [value] to log. */
class TrackEvent(val value: String)
