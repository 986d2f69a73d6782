/*
 * Adapts a per-item content-type function into an index-based lookup over items.
 */
package unnamed

private fun mapContentTypes(
    items: List<Any?>,
    contentType: (Any?) -> Any?
): (Int) -> Any? {
    return { index -> contentType(items[index]) }
}
