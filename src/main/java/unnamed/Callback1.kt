package unnamed

/**
 * A one-argument callback that classes can implement by name (`object X : Callback1<A, R>`) or
 * that a lambda can stand for.
 */
fun interface Callback1<in A, out R> {
    operator fun invoke(value: A): R
}
