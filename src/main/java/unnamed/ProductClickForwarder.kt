/*
 * Wraps an optional product callback, so taps do nothing when it is null.
 */
package unnamed

fun rememberProductClickForwarder(
    onProductClick: ((ProductItem) -> Unit)?
): (ProductItem) -> Unit {
    return { onProductClick?.invoke(it) }
}
