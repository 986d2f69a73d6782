package unnamed

/** The divider under each row of a list: its start margin, height and colour. */
data class DividerStyle(
    val startMargin: Int,
    val heightPx: Int,
    val backgroundColor: Int,
)
