package unnamed

/** Marks an [EventBus] event that asks a screen to show something at the moment it is posted. */
interface TimedEvent
