/*
 * Immutable, serializable description of one text label: its text, placement, scale, rotation and
 * color.
 */
package pdb.app.user.irl.editor.stickers

import androidx.annotation.Keep

@Keep
data class LabelMeta(
    val id: String,
    val text: String,
    val center: Point,
    val scale: Double,
    val angle: Double,
    val color: String
)
