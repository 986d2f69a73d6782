/*
 * A click handler that ignores its argument and always returns null.
 */
package unnamed

private val NoOpClickHandler: (Any?) -> Nothing? = { null }
