/*
 * Painter that fills its drawing bounds through drawRoundRect in its color, using the alpha and
 * color filter that Painter hands over through applyAlpha and applyColorFilter. Equality, hashing
 * and toString consider only the color.
 */
package pdb.app.compose

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter

class RoundRectPainter : Painter() {

    var color: Color = Color.Transparent
    var alpha: Float = 1f
    var colorFilter: ColorFilter? = null

    override var intrinsicSize: Size = Size.Zero

    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        // Returning true tells Painter that onDraw applies alpha itself, so it adds no separate
        // layer.
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter = colorFilter
        return true
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is RoundRectPainter) return false

        if (color != other.color) return false

        return true
    }

    override fun hashCode() = color.hashCode()

    override fun DrawScope.onDraw() = drawRoundRect(color = color, alpha = alpha, colorFilter = colorFilter)

    override fun toString() = "RoundRectPainter(color=$color)"
}
