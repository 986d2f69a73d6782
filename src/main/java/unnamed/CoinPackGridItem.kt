/*
 * Renders one coin pack cell of a lazy grid: a transparent bordered card holding the pack's
 * content, dimmed when the pack has no free uses left. A badge chosen by the pack's type string is
 * drawn over the card's top-end corner. Clicks are handled by createPackClickHandler, which also
 * receives the shared isAdPackClick flag. That same flag, together with the collected ad load
 * state, decides whether a loading indicator covers a shortVideo pack. The caller passes the whole
 * list and an index, so each composition reads its own pack.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.StateFlow

import pdb.app.base.R
import pdb.app.repo.coin.CoinPack
import pdb.app.wording.R as WordingR

@Composable
fun LazyGridItemScope.CoinPackGridItem(
    items: List<CoinPack>,
    adLoadState: StateFlow<AdLoadState>,
    onPackClick: (CoinPack) -> Unit,
    isAdPackClick: MutableState<Boolean>,
    state: PackState,
    index: Int
) {
    // Indexing throws if index is outside items, so the grid's item count has to match this list.
    val pack = items[index]
    // A null free count is treated as unlimited, so the cell stays opaque. Only a free count of 0
    // or below halves the alpha, e.g. free = 0 gives 0.5f.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if ((pack.free ?: Int.MAX_VALUE) > 0) 1f else 0.5f),
        contentAlignment = Alignment.TopStart
    ) {
        // The badges below are aligned within the surrounding Box rather than the card, so with
        // the card inset by 6dp they overlap its top-end corner.
        Card(
            onClick = createPackClickHandler(pack, onPackClick, isAdPackClick),
            modifier = Modifier
                .fillMaxWidth()
                .padding(6.dp),
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(containerColor = Color.Transparent),
            border = BorderStroke(1.dp, colorResource(R.color.gray_06))
        ) {
            CoinPackCardContent(pack = pack, state = state)
        }

        // Draw badges on top of the Card in the same Box
        when (pack.type) {
            "shortVideo" -> {
                // Unlike the alpha check above, a null free count counts as 0 here, so a
                // shortVideo pack with an unknown free count shows no Free badge while still being
                // drawn fully opaque.
                if ((pack.free ?: 0) > 0) {
                    Text(
                        text = stringResource(WordingR.string.common_free),
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .clip(RoundedCornerShape(4.dp))
                            .background(colorResource(R.color.pbdgreen_01))
                            .padding(horizontal = 6.dp, vertical = 3.dp),
                        color = colorResource(R.color.pbdgreen_04),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                // Because && short-circuits, the ad load state is only collected while
                // isAdPackClick is true. The indicator then shows until the state leaves LOADING
                // or the flag is cleared.
                if (isAdPackClick.value && adLoadState.collectAsState().value == AdLoadState.LOADING) {
                    LoadingView(modifier = Modifier.align(Alignment.Center), tint = colorResource(R.color.pbdgreen_04))
                }
            }
            "tiktok", "goPremium" -> {
                // These types show the Free badge without checking free at all.
                val text = stringResource(WordingR.string.common_free)
                Text(
                    text = text,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .clip(RoundedCornerShape(4.dp))
                        .background(colorResource(R.color.pbdgreen_01))
                        .padding(horizontal = 6.dp, vertical = 3.dp),
                    color = colorResource(R.color.pbdgreen_04),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            "inviteFriends" -> {
                // Missing bounds default to 0, so a pack without max shows no badge.
                val min = pack.min ?: 0
                val max = pack.max ?: 0
                // A range badge needs max above both min and 0: min = 2, max = 5 gives "2/5"; min
                // = 5, max = 5 falls to the single "1" branch; max = 0 shows nothing.
                if (max > min && max > 0) {
                    val text = "$min/$max"
                    Text(
                        text = text,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .background(colorResource(id = R.color.content_bg))
                            .border(
                                width = 1.dp,
                                color = colorResource(id = R.color.pbdgreen_04),
                                shape = RoundedCornerShape(4.dp)
                            )
                            .padding(horizontal = 6.dp, vertical = 3.dp),
                        color = colorResource(R.color.pbdgreen_04),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                } else if (max > 0) {
                    // The 9dp corner radius is half the 18dp minimum size, which makes the badge
                    // round at its smallest size.
                    Text(
                        text = "1",
                        color = colorResource(id = R.color.white),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        letterSpacing = 0.3.sp,
                        lineHeight = 14.sp,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .requiredSizeIn(minWidth = 18.dp, minHeight = 18.dp)
                            .clip(RoundedCornerShape(9.dp))
                            .align(Alignment.Center)
                            .background(colorResource(id = R.color.sematic_notification))
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                    )
                }
            }
        }
    }
}
