/*
 * Builds the per-index item content for a lazy list of coin check-ins. The returned lambda picks a
 * border colour from the check-in's status and draws a clickable card around
 * CheckInItemCardContent. It also overlays a small "1" badge when that check-in is ready.
 * PackState is read both while composing the badge and at tap time, so a tap reaches
 * onRequestCheckIn only while checkInStatus() reports available.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pdb.app.base.R
import pdb.app.repo.coin.CoinCheckIn

/**
 * Returns a composable lambda instead of emitting UI itself; every read inside it is
 * checkIns[index], so the index it is handed must lie within the list or the lookup throws.
 */
@Composable
fun CheckInItemContent(
    checkIns: List<CoinCheckIn>,
    state: PackState,
    onRequestCheckIn: () -> Unit
): @Composable LazyItemScope.(Int) -> Unit {
    return { index ->
        val cardBorderColor = when {
            // Only the exact status "collected" gets the pbdgreen_04 border; every other status,
            // "ready" included, falls back to gray_06.
            checkIns[index].status == "collected" -> colorResource(id = R.color.pbdgreen_04)
            else -> colorResource(id = R.color.gray_06)
        }
        val card: @Composable (BoxScope.() -> Unit) = {
            Card(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .requiredSizeIn(minWidth = 80.dp),
                onClick = {
                    if (state.checkInStatus().available) {
                        // Availability is checked when the tap happens, not when the card was
                        // composed, so a status change between the two decides whether the request
                        // goes out.
                        onRequestCheckIn()
                    }
                },
                shape = RoundedCornerShape(8.dp),
                border = BorderStroke(1.dp, cardBorderColor),
                colors = CardDefaults.cardColors(containerColor = Color.Transparent)
            ) {
                CheckInItemCardContent(checkIns[index], index, state)
            }
            // Badge shown while the check-in is ready to be collected
            if (checkIns[index].status == "ready" && state.checkInStatus().available) {
                // Shown only when the status is "ready" and check-ins are available, so a ready
                // item cannot display the badge once availability is off; the 9dp corner radius is
                // half the 18dp minimum height, which fully rounds a badge at its minimum size.
                Text(
                    text = "1", fontSize = 10.sp,
                    lineHeight =  14.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = colorResource(id = R.color.white),
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .requiredSizeIn(minWidth = 18.dp, minHeight = 18.dp)
                        .offset(y = 10.dp)
                        .clip(RoundedCornerShape(9.dp))
                        .align(Alignment.Center)
                        .background(
                            color = colorResource(id = R.color.sematic_notification)
                        )
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                    letterSpacing = 0.3.sp
                )
            }
        }

        // The Box supplies the BoxScope that card() needs for the badge's align modifiers, letting
        // the badge be placed over the card.
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            card()
        }
    }
}
