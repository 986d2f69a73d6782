/*
 * Renders the body of a coin pack card inside a Column. A row shows the coin icon URL from
 * PackState beside the formatted coin amount, and a centred label naming the pack's type sits
 * below it. Both texts are chosen by matching pack.type against fixed strings, so any other type
 * shows a bare amount and an empty label.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import pdb.app.base.R
import pdb.app.repo.coin.CoinPack
import pdb.app.wording.R as WordingR

@Composable
fun ColumnScope.CoinPackCardContent(
    pack: CoinPack,
    state: PackState
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .padding(start = 12.dp, end = 12.dp, top = 24.dp, bottom = 12.dp)
    ) {
        // The icon is forced to a 20dp square whatever size the loaded image has.
        AsyncImage(
            model = state.coinIconUrl(),
            contentDescription = "coin type",
            modifier = Modifier.requiredSize(20.dp, 20.dp)
        )

        // For "goPremium" the amount reads as a monthly rate: formatCount() of the coins, a slash,
        // then the premium_mth string; every other type shows formatCount() alone.
        val coinText = when (pack.type) {
            "goPremium" -> {
                val coinValue = pack.coins
                val monthSuffix = stringResource(WordingR.string.premium_mth)
                "${coinValue.formatCount()}/$monthSuffix"
            }
            else -> {
                pack.coins.formatCount()
            }
        }
        Text(
            text = coinText,
            color = colorResource(id = R.color.orange_04),
            fontWeight = FontWeight.SemiBold,
            fontSize = 14.sp,
            modifier = Modifier.padding(start = 2.dp, end = 2.dp)
        )
    }
    // Any unlisted type maps to an empty string, and the Text below still keeps its 12dp vertical
    // padding, so the label's space stays reserved.
    val packTypeText = when (pack.type) {
        "tiktok" -> stringResource(WordingR.string.coin_pack_type_tiktok_v2)
        "shortVideo" -> stringResource(WordingR.string.coin_pack_type_ad)
        "goPremium" -> stringResource(WordingR.string.coin_pack_type_go_premium)
        "inviteFriends" -> stringResource(WordingR.string.coin_pack_type_invite)
        else -> ""
    }
    Text(
        text = packTypeText,
        textAlign = TextAlign.Center,
        color = colorResource(id = R.color.pbdgreen_04),
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        modifier = Modifier
            .padding(start = 8.dp, top = 12.dp, bottom = 12.dp, end = 8.dp)
            .align(Alignment.CenterHorizontally)
    )
}
