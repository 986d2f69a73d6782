/*
 * Compose pieces for screens: a 44dp top bar whose title, back icon and actions are slots stacked
 * in one Box, its one-line title and back arrow, and a round check box. The slots run in BoxScope,
 * so each caller places its piece with align through the modifier it passes. CusCheckbox holds no
 * state: a tap reports the flipped value through onCheckedChange, and the box changes only when
 * the caller passes it back as checked.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pdb.app.base.R

/** A 44dp top bar with its [title], [navigationIcon] (back) and end [actions], laid out in one box. */
@Composable
fun AppTopBar(
    modifier: Modifier,
    title: @Composable BoxScope.() -> Unit,
    navigationIcon: @Composable BoxScope.() -> Unit,
    actions: @Composable BoxScope.() -> Unit,
) {
    Box(modifier.height(44.dp).padding(horizontal = 4.dp)) {
        // Box draws its children in call order, so the icon and actions paint over the title where
        // they overlap; a slot that does not align itself sits at the top start.
        title()
        navigationIcon()
        actions()
    }
}

/** The top bar's one-line title. */
@Composable
fun AppTopBarTitle(modifier: Modifier, title: String) {
    // One line with an ellipsis, so a long title is cut instead of wrapping past the bar's fixed
    // height.
    Text(
        text = title,
        modifier = modifier,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = TextStyle(color = colorResource(R.color.gray_01), fontSize = 17.sp, fontWeight = FontWeight(600)),
    )
}

/** The top bar's back arrow. */
@Composable
fun AppTopBarBackButton(modifier: Modifier = Modifier) {
    Box(modifier, contentAlignment = Alignment.Center) {
        Icon(ImageVector.vectorResource(R.drawable.ic_arrow_left), "back", tint = colorResource(R.color.gray_01))
    }
}

/** A round check box filled with [colorChecked] when [checked], else ringed on [colorUnchecked]. */
@Composable
fun CusCheckbox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    colorChecked: Color,
    colorUnchecked: Color,
) {
    // When checked the border takes the fill colour, so the gray_04 ring shows only when
    // unchecked; the box's size comes from the caller's modifier.
    Box(
        modifier
            .background(if (checked) colorChecked else colorUnchecked, CircleShape)
            .border(1.dp, if (checked) colorChecked else colorResource(R.color.gray_04), CircleShape)
            .clickable { onCheckedChange(!checked) },
        contentAlignment = Alignment.Center,
    ) {
        // The 8dp dot in the unchecked colour marks the checked state inside the filled circle.
        if (checked) Box(Modifier.size(8.dp).background(colorUnchecked, CircleShape))
    }
}
