/*
 * Builds a Compose shape that outlines the full size as a rounded rectangle whose corner radius is
 * half the shorter side, so a square becomes a circle.
 */
package pdb.app.compose

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class AutoCircleShape : Shape {
    /**
     * For a 100×40 size the radius is 20, which gives semicircular ends.
     */
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline =
        Outline.Rounded(
            RoundRect(
                rect = size.toRect(),
                cornerRadius = CornerRadius(minOf(size.width, size.height) / 2),
            )
        )
}
