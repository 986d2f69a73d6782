package unnamed

/**
 * How a list's rich texts show: the lines a collapsed text keeps and whether images follow it,
 * and which texts (by id) the user expanded, kept across rebinds of the list's rows.
 */
class RichTextConfig(
    val collapsedLines: Int = 4,
    val withImages: Boolean = false,
) {
    private val expanded = HashSet<String>()

    fun isExpanded(id: String): Boolean = id in expanded

    fun setExpanded(id: String, value: Boolean) {
        if (value) expanded.add(id) else expanded.remove(id)
    }

    fun clear() {
        expanded.clear()
    }

    companion object {
        /** A text with images after it keeps fewer lines. */
        fun withImages(): RichTextConfig = RichTextConfig(collapsedLines = 3, withImages = true)

        fun noImages(): RichTextConfig = RichTextConfig()
    }

    object Default {
        fun create(): RichTextConfig = RichTextConfig()
    }
}
