package unnamed

/** Posted on [EventBus] when the content [sourceId] of kind [source] (an [ImageSource.text]) was reported. */
data class SourceEvent(val source: String, val sourceId: String)
