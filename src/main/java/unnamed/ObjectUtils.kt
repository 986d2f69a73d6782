package unnamed

/** Null-safe equality, as Java callers compare fields. */
object ObjectUtils {
    @JvmStatic
    fun areEqual(a: Any?, b: Any?): Boolean = a == b
}
