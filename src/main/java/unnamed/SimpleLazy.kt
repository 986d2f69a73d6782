package unnamed

/**
 * A [Lazy] without synchronization, for values built and read on one thread (the main thread):
 * cheaper than `lazy { }`'s default lock.
 */
fun <T> simpleLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
