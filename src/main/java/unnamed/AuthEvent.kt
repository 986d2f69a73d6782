package unnamed

/** An event about the signed-in session, posted on the [EventBus] ([AuthInvalidEvent]). */
open class AuthEvent
