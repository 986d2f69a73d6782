/*
 * Draws one profile row in Compose as a clickable, full-width row with three parts: a 56dp cropped
 * cover, a text column that takes the leftover width, and a right-aligned column of type labels
 * above a vote dot and count. The function keeps no state of its own. Everything it shows comes in
 * through its parameters, so a caller changes the card only by recomposing it with new values.
 * Text colours derive from the gray_01 resource, which is read once and reused at 70% alpha for
 * secondary text.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import pdb.app.base.R

/**
 * One profile row as a card: the [cover] (a URL or a drawable id), [title] and [desc], the
 * profile's types ([mbti], [xwx]), its [voteCount] and the top analysis' text, tapping [onClick].
 * [voteDotAnim] sizes the vote dot; [showRatio] shows the count as "N votes"; [hasUnreadOp] marks
 * the card with an unread dot; [expandMbtiTypeText] puts each type on its own line; [maxLines]
 * caps the title, description and analysis lines; [hintTextColor] colours the analysis text.
 */
@Composable
fun ProfileCard(
    cover: Any,
    title: String,
    desc: String?,
    mbti: String?,
    xwx: String?,
    voteCount: Int,
    analysis: String?,
    voteDotAnim: Dp = 24.dp,
    hintTextColor: Color = Color.Unspecified,
    showRatio: Boolean = true,
    hasUnreadOp: Boolean = false,
    expandMbtiTypeText: Boolean = true,
    maxLines: Int = 2,
    onClick: () -> Unit = {},
) {
    val primary = colorResource(R.color.gray_01)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The Box stacks its children, so the unread dot, declared after the image, is drawn over
        // the cover's top-end corner.
        Box {
            AsyncImage(
                model = cover,
                contentDescription = title,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(56.dp).clip(RoundedCornerShape(8.dp)),
            )
            if (hasUnreadOp) {
                Box(Modifier.size(8.dp).clip(CircleShape).background(Color.Red).align(Alignment.TopEnd))
            }
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives this column whatever width is left after the cover, the spacer and the
        // type column, so a long title is cut with an ellipsis instead of pushing the type column
        // off the row.
        Column(Modifier.weight(1f)) {
            Text(
                title, maxLines = maxLines, overflow = TextOverflow.Ellipsis,
                style = TextStyle(color = primary, fontSize = 16.sp, fontWeight = FontWeight(600)),
            )
            // A null description draws no Text at all, so it leaves no blank line, but an empty
            // string still adds an empty Text.
            desc?.let {
                Text(
                    it, maxLines = maxLines, overflow = TextOverflow.Ellipsis,
                    style = TextStyle(color = primary.copy(alpha = .7f), fontSize = 12.sp),
                )
            }
            // With the default Color.Unspecified, the analysis text falls back to the ambient
            // content colour.
            analysis?.let {
                Text(
                    it, maxLines = maxLines, overflow = TextOverflow.Ellipsis,
                    style = TextStyle(color = hintTextColor, fontSize = 12.sp),
                )
            }
        }
        Column(horizontalAlignment = Alignment.End) {
            // listOfNotNull drops missing types: mbti "INTJ" with a null xwx leaves a single
            // label.
            val types = listOfNotNull(mbti, xwx)
            // Expanded mode stacks one Text per type, while collapsed mode joins them with spaces
            // on one line; with no types, neither mode draws anything.
            if (expandMbtiTypeText) {
                types.forEach { Text(it, style = TextStyle(color = primary, fontSize = 14.sp)) }
            } else if (types.isNotEmpty()) {
                Text(types.joinToString(" "), style = TextStyle(color = primary, fontSize = 14.sp))
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The dot's diameter is a sixth of voteDotAnim, so the default of 24.dp gives a
                // 4.dp dot.
                Box(Modifier.size(voteDotAnim / 6).clip(CircleShape).background(colorResource(R.color.pbdgreen_04)))
                Spacer(Modifier.width(4.dp))
                // A voteCount of 12 reads "12 votes" when showRatio is set and "12" otherwise.
                Text(
                    if (showRatio) "$voteCount votes" else voteCount.toString(),
                    style = TextStyle(color = primary.copy(alpha = .7f), fontSize = 12.sp),
                )
            }
        }
    }
}
