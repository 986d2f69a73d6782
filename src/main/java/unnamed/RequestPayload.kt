package unnamed

/** A request body sent to the API server (a marker the bodies share). */
interface RequestPayload
