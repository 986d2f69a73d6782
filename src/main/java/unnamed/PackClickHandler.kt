/*
 * Builds a click callback that first forwards the pack to onPackClick, then, for "shortVideo"
 * packs only, sets the ad-pack flag to true.
 */
package unnamed

import androidx.compose.runtime.MutableState
import pdb.app.repo.coin.CoinPack

fun createPackClickHandler(
    pack: CoinPack,
    onPackClick: (CoinPack) -> Unit,
    isAdPackClick: MutableState<Boolean>
): () -> Unit {
    return {
        onPackClick(pack)
        if (pack.type == "shortVideo") {
            isAdPackClick.setAdPackClick(true)
        }
    }
}
