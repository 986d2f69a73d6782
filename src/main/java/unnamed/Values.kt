package unnamed

/** The empty string, for state that is cleared. */
fun emptyString(): String = ""

/** This text, or [fallback]'s when it is null or empty. */
inline fun String?.orElse(fallback: () -> String): String = if (isNullOrEmpty()) fallback() else this
