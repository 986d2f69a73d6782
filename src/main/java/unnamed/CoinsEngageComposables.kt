/*
 * Keeps reusable composable lambdas as object properties, so callers can pass them as slot content
 * for sheets, buttons, lazy lists and animated content. Nothing here holds state. Each lambda
 * reads colors, drawables and strings from resources when it runs, so it must be called inside
 * composition. The scoped lambdas need a RowScope, LazyItemScope or AnimatedContentScope receiver.
 */
package unnamed

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pdb.app.base.R
import pdb.app.wording.R as WordingR

object CoinsEngageComposables {
    /**
     * Draws a 32 by 4 dp bar with 2 dp rounded corners in gray_01 at 10 percent alpha. The 6 dp
     * vertical padding comes before the size, so the box is 16 dp tall but only the inner 4 dp is
     * painted.
     */
    val boxBackgroundLambda: @Composable () -> Unit = {
        Box(
            Modifier
                .padding(vertical = 6.dp)
                .width(32.dp)
                .height(4.dp)
                .background(colorResource(R.color.gray_01).copy(alpha = 0.1f), RoundedCornerShape(2.dp))
        )
    }

    /**
     * The 14 dp vertical padding adds 28 dp to the icon's height in the row. The empty string
     * leaves the icon without a content description.
     */
    val buttonIconLambda: @Composable RowScope.() -> Unit = {
        Icon(
            ImageVector.vectorResource(R.drawable.ic_link_new),
            "",
            Modifier
                .align(Alignment.CenterVertically)
                .padding(vertical = 14.dp),
            colorResource(R.color.gray_02)
        )
    }

    /**
     * The two weight(1f) spacers split the leftover row width equally, which centers the icon and
     * text as one group. The text is the wording string with a fixed suffix added after a space.
     */
    val buttonTextLambda: @Composable RowScope.() -> Unit = {
        Spacer(modifier = Modifier.weight(1f))
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_share_to),
            contentDescription = "",
            modifier = Modifier.align(Alignment.CenterVertically),
            tint = colorResource(R.color.gray_02)
        )
        Text(
            text = stringResource(id = WordingR.string.share_to_others_app) + " \uD83E\uDD29",
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(horizontal = 8.dp),
            style = TextStyle(
                color = colorResource(R.color.gray_02),
                fontSize = 14.sp,
                fontWeight = FontWeight(600),
                letterSpacing = 0.42.sp,
                lineHeight = 19.6.sp
            )
        )
        Spacer(modifier = Modifier.weight(1f))
    }

    /**
     * With no size modifier, this spacer measures to the smallest size its parent's constraints
     * allow. The transparent background draws nothing.
     */
    val transparentSpacerLambda: @Composable () -> Unit = {
        Spacer(Modifier.background(Color.Transparent))
    }

    /**
     * Shows the Int target state from AnimatedContent through formatCount, in orange_04 at 32 sp
     * semibold. The scope receiver is not used.
     */
    val animatedTextLambda: @Composable (AnimatedContentScope.(Int) -> Unit) = {
        Text(
            text = it.formatCount(),
            color = colorResource(R.color.orange_04),
            fontSize = 32.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    /**
     * Gives a 16 dp square gap as lazy list item content.
     */
    val itemSpacerLambda: (@Composable LazyItemScope.() -> Unit) = {
        Spacer(modifier = Modifier.size(16.dp))
    }

    /**
     * Same gap as itemSpacerLambda, but kept as a separate value, so changing one leaves the
     * other's spacing as it is.
     */
    val trailingSpacerLambda: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(modifier = Modifier.size(16.dp))
    }
}
