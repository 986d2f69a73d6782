package unnamed

/** Something that loads and can be asked to load again after an error (a retry button). */
fun interface Retryable {
    fun retry()
}
