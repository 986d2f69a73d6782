package unnamed

/** A native ad's row in a list of content items. */
data class AdItem(val placement: String = "")
