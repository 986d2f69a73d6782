/*
 * Draws one list row for a group or channel. The row has a round 60dp cover with an optional
 * notification dot, a weighted text column and a trailing control. The text column holds the
 * title, an optional ranking label, an optional scrolling strip of member tags and an optional
 * subtitle. The trailing control is either a join button or a chevron. GroupChannelListItem builds
 * the row and calls RankingLabel only when a daily number is passed, handing over its color so the
 * wreaths and the number share one tint. No state is kept beyond the tag strip's remembered scroll
 * position, so callers change what is shown by recomposing with new parameters.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import pdb.app.base.R
import pdb.app.wording.R as WordingR

/**
 * Each nullable parameter switches a part off: null memberLabels hides the tag strip, null dailyNo
 * hides the ranking label, null isJoin swaps the join button for a chevron, and a null or empty
 * subtitle hides the subtitle line. onClick serves the whole row, while onJoinClick fires only
 * from the button while not joined.
 */
@Composable
fun GroupChannelListItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String?,
    coverModel: Any?,
    onClick: () -> Unit,
    onJoinClick: () -> Unit,
    memberLabels: List<MemberLabel>? = null,
    showBadge: Boolean = false,
    isJoin: Boolean? = null,
    dailyNo: String? = null,
    dailyNoColor: Color = Color.Unspecified,
) {
    // The caller's modifier comes first, and clickable sits before padding, so the tap target and
    // ripple cover the full row including its 16dp inset.
    Row(
        modifier = modifier
            .clickable(onClick = onClick)
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The box is the same 60dp as the cover, so aligning the badge to TopEnd puts it on the
        // cover's top right corner.
        Box(
            modifier = Modifier
                .size(60.dp)
                .align(alignment = Alignment.CenterVertically)
        ) {
            // RoundedCornerShape(50) means a 50 percent corner radius, which turns the square 60dp
            // image into a circle. Crop fills that circle without letterboxing, and the
            // placeholder color shows until the model loads.
            AsyncImage(
                modifier = Modifier
                    .size(60.dp)
                    .clip(RoundedCornerShape(50))
                    .border(
                        border = BorderStroke(
                            width = 0.5.dp,
                            color = colorResource(id = R.color.gray_01).copy(alpha = 0.1f)
                        ),
                        shape = RoundedCornerShape(50)
                    ),
                model = coverModel,
                placeholder = ColorPainter(colorResource(id = R.color.common_placeholder_color)),
                contentScale = ContentScale.Crop,
                contentDescription = "cover",
            )
            // The dot is declared after the image, so it is drawn on top. Its 2dp ring uses the
            // content background color, so on the page background it looks cut out of the cover.
            if (showBadge) {
                Box(
                    Modifier
                        .align(Alignment.TopEnd)
                        .size(12.dp)
                        .background(
                            color = colorResource(id = R.color.sematic_notification),
                            shape = RoundedCornerShape(50)
                        )
                        .border(
                            width = 2.dp,
                            color = colorResource(id = R.color.content_bg),
                            shape = RoundedCornerShape(50)
                        )
                )
            }
        }

        // weight(1f) gives this column all width left after the cover, the trailing control and
        // the two 16dp gaps. Because of this, a long title ellipsizes instead of pushing the
        // button off screen.
        Column(
            modifier = Modifier
                .weight(1f)
                .align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.Start,
        ) {
            // Neither child of this row is weighted, so the title is measured first and can take
            // the whole width. The ranking label then gets only what is left.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = title,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = TextStyle(
                        color = colorResource(id = R.color.gray_02),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(600),
                        letterSpacing = 0.48.sp,
                        lineHeight = 22.4.sp,
                    )
                )

                if (dailyNo != null) {
                    RankingLabel(
                        text = dailyNo,
                        color = dailyNoColor
                    )
                }
            }

            // horizontalScroll lets the tags run past the edge instead of wrapping. An empty but
            // non-null list still adds an 8dp high row plus the column's 4dp spacing.
            if (memberLabels != null) {
                Row(
                    Modifier
                        .padding(vertical = 4.dp)
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each label's bgColor serves twice: at 10% alpha it fills the pill, and at
                    // full strength it colors the text.
                    memberLabels.forEach { label ->
                        Text(
                            modifier = Modifier
                                .background(
                                    color = label.bgColor.copy(alpha = 0.1f),
                                    shape = RoundedCornerShape(50)
                                )
                                .padding(horizontal = 6.dp, vertical = 2.dp),
                            text = label.content,
                            style = TextStyle(
                                color = label.bgColor,
                                fontSize = 10.sp,
                                fontWeight = FontWeight(600),
                                letterSpacing = 0.3.sp,
                                lineHeight = 14.sp,
                            )
                        )
                    }
                }
            }

            // isNullOrEmpty smart-casts subtitle to String for the Text below. A string of only
            // spaces is not empty, so it still takes up a line.
            if (!subtitle.isNullOrEmpty()) {
                Text(
                    text = subtitle,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = TextStyle(
                        color = colorResource(id = R.color.gray_04),
                        fontSize = 12.sp,
                        fontWeight = FontWeight(400),
                        letterSpacing = 0.24.sp,
                        lineHeight = 16.8.sp,
                    )
                )
            }
        }

        // The trailing control sits outside the weighted column, so it keeps its own width and is
        // never squeezed.
        Box(
            Modifier.align(alignment = Alignment.CenterVertically),
            contentAlignment = Alignment.TopStart,
        ) {
            if (isJoin != null) {
                // The label is chosen by state. Joined gets a gray outline with no fill, and not
                // joined gets a filled green pill with the same green border.
                val text = if (isJoin) {
                    stringResource(id = WordingR.string.common_joined)
                } else {
                    stringResource(id = WordingR.string.common_join)
                }
                // clickable comes before requiredSizeIn and padding, so the tap area includes the
                // padding and the 56dp minimum width. A joined button still shows a ripple but
                // calls nothing.
                Text(
                    modifier = Modifier
                        .clickable {
                            // Already joined groups ignore the click
                            if (!isJoin) {
                                onJoinClick()
                            }
                        }
                        .requiredSizeIn(minWidth = 56.dp)
                        .background(
                            color = if (isJoin) Color.Unspecified else colorResource(id = R.color.pbdgreen_04),
                            shape = RoundedCornerShape(50)
                        )
                        .border(
                            width = 1.dp,
                            color = if (isJoin) colorResource(id = R.color.gray_04) else colorResource(id = R.color.pbdgreen_04),
                            shape = RoundedCornerShape(50)
                        )
                        .padding(horizontal = 10.dp, vertical = 5.dp),
                    text = text,
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        color = if (isJoin) {
                            // Gray text matches the gray outline of the joined state. content_bg
                            // text stands out against the green fill of the join state.
                            colorResource(id = R.color.gray_04)
                        } else {
                            colorResource(id = R.color.content_bg)
                        },
                        fontSize = 12.sp,
                        fontWeight = FontWeight(400),
                        letterSpacing = 0.36.sp,
                        lineHeight = 16.8.sp,
                    )
                )
            } else {
                // With isJoin null, the chevron has no click handler of its own, so a tap on it
                // reaches the row's onClick.
                Icon(
                    imageVector = ImageVector.vectorResource(id = R.drawable.ic_arrow_24),
                    contentDescription = "Arrow/right/chevron-L",
                    tint = colorResource(id = R.color.gray_01),
                )
            }
        }
    }
}

/**
 * Lays out a left wreath, the number and a right wreath in one row. All three take the same color:
 * the images through a tint filter and the text through its style.
 */
@Composable
fun RankingLabel(
    modifier: Modifier = Modifier,
    text: String,
    color: Color,
) {
    Row(
        modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Image(
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_wreath_left),
            contentDescription = "Frame 427322493",
            modifier = Modifier
                .width(13.dp)
                .height(20.dp),
            colorFilter = ColorFilter.tint(color = color)
        )

        // At 5sp with a 7sp line height, the text is much shorter than the 20dp wreaths.
        // wrapContentHeight and the row's vertical centering keep it level with their middle.
        Text(
            modifier = Modifier.wrapContentHeight(Alignment.CenterVertically),
            text = text,
            style = TextStyle(
                color = color,
                fontSize = 5.sp,
                fontWeight = FontWeight(600),
                textAlign = TextAlign.Center,

                letterSpacing = 0.15.sp,
                lineHeight = 7.sp,
            )
        )

        // The right wreath is the same 13 by 20dp as the left one, so the number stays centered
        // between them.
        Image(
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_wreath_right),
            contentDescription = "Frame 427322493",
            modifier = Modifier
                .width(13.dp)
                .height(20.dp),
            colorFilter = ColorFilter.tint(color = color)
        )
    }
}
