package unnamed

/** A change event on one item of a list: [commentRef] is the item it is about. */
abstract class DiffRef<T> {
    abstract val commentRef: T
}
