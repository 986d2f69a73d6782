/*
 * Compose top-bar pieces: a 44dp-high bar, padded 4dp horizontally, holding title and navigation
 * slots, and a gray left-arrow back icon.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import pdb.app.base.R

/** A 44dp top bar: its [title] and its [navigation] (back) are both laid out in one box. */
@Composable
fun AppTopBar(modifier: Modifier, title: @Composable BoxScope.() -> Unit, navigation: @Composable BoxScope.() -> Unit) {
    Box(modifier.height(44.dp).padding(horizontal = 4.dp)) {
        // Both slots share one Box, so navigation, drawn second, overlaps the title; each slot
        // positions itself with BoxScope modifiers, otherwise both sit at the top-start corner.
        title()
        navigation()
    }
}

@Composable
fun BackIcon(modifier: Modifier = Modifier) {
    Box(modifier) {
        // "back" is the content description that screen readers announce.
        Icon(ImageVector.vectorResource(R.drawable.ic_arrow_left), "back", tint = colorResource(R.color.gray_01))
    }
}
