package unnamed

import androidx.annotation.ColorInt

/** A label chip: an optional icon ([iconUrl]), its [text] and the [color] of text and stroke. */
data class LabelItem(
    val iconUrl: String?,
    val text: String,
    @ColorInt val color: Int,
) {
    fun iconUrl(): String? = iconUrl

    fun label(): String = text

    @ColorInt
    fun color(): Int = color
}
