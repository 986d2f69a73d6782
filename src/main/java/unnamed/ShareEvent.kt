package unnamed

/** A share of a profile page picked on its page: the link [url] with its [title]. */
data class ShareEvent(val url: String, val title: String? = null)
