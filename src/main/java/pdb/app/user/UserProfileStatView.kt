/*
 * Renders a row of profile statistics as an Android view hosting Compose content. Each stat in the
 * current state becomes a tappable column with its value on top and an icon plus label beneath,
 * and taps go to an optional callback. Assigning a new state rebuilds the row on the next
 * recomposition.
 */
package pdb.app.user

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import unnamed.Callback1
import unnamed.UserProfileStat
import unnamed.UserProfileStatState

internal class UserProfileStatView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : AbstractComposeView(
    context, attr, defStyleAttr
) {

    /**
     * Read at tap time, so it can be set or cleared after composition; while null, taps do
     * nothing.
     */
    var onStatClick: Callback1<UserProfileStat, Unit>? = null

    /**
     * Backed by Compose snapshot state, so assigning a new UserProfileStatState recomposes
     * Content.
     */
    var state by mutableStateOf(UserProfileStatState())
    @Composable
    override fun Content() {

        // Columns are spaced 32dp apart and top-aligned, so stats whose label rows differ in
        // height still line up at their values.
        Row(
            horizontalArrangement = Arrangement.spacedBy(32.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Iterates in the order stats() returns; an empty list yields an empty row.
            for (item in state.stats()) {
                Column(
                    modifier = Modifier.clickable {
                        // Captures this iteration's item, so each column reports its own stat.
                        onStatClick?.invoke(item)
                    },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Single line with visible overflow, so long values draw past the column
                    // bounds instead of being cut or ellipsized.
                    Text(
                        text = item.value(),
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally),
                        overflow = TextOverflow.Visible,
                        maxLines = 1,
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight(600),
                            letterSpacing = 0.48.sp,
                            lineHeight = 22.4.sp,
                        )
                    )
                    Row(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The icon is 12dp, matching the 12sp label font, and uses the same 40%
                        // white as the label text.
                        Icon(
                            modifier = Modifier
                                .size(12.dp)
                                .align(Alignment.CenterVertically),
                            painter = painterResource(item.iconRes()),
                            contentDescription = "",
                            tint = Color.White.copy(alpha = 0.4f)
                        )
                        Text(
                            text = item.label(),
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .padding(start = 2.dp),
                            style = TextStyle(
                                color = Color.White.copy(alpha = 0.4f),
                                fontSize = 12.sp,
                                fontWeight = FontWeight(400),
                                letterSpacing = 0.24.sp,
                                lineHeight = 16.8.sp
                            )
                        )
                    }
                }
            }
        }
    }
}
