/*
 * Wraps the caller's sheet content in a full-width column. The column's background is painted in
 * the given colour and clipped to 16dp rounded top corners. A small grey handle sits centred at
 * the top, with the content directly below it. The content lambda runs in ColumnScope, so it can
 * use column modifiers such as weight or align.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** A bottom sheet's surface in [color]: rounded top corners and a drag handle above [content]. */
@Composable
fun BottomSheetDecor(color: Color, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)),
    ) {
        // Modifier order matters here. The 8dp top padding comes before size, so the box is 12dp
        // tall. The background comes after size, so only the 36×4dp bar is painted grey at 40%
        // alpha.
        Box(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 8.dp)
                .size(width = 36.dp, height = 4.dp)
                .background(Color.Gray.copy(alpha = 0.4f), RoundedCornerShape(2.dp))
        )
        // No spacing is added between the handle and the content, so callers add their own
        // padding.
        content()
    }
}
