package unnamed

import androidx.compose.runtime.MutableState
import pdb.app.repo.coin.CoinCheckIns
import pdb.app.repo.coin.CoinPack
import pdb.app.repo.coin.CoinProduct

/**
 * What the coins screen shows: the [coinBalance], the daily [checkIns], the [packs] to earn coins
 * and the coin art, with the [loadState] of the screen.
 */
data class PackState(
    val coinBalance: Int = 0,
    val coinImage: String? = null,
    val coinIcon: String? = null,
    val productTip: String? = null,
    val checkIns: CoinCheckIns = CoinCheckIns(),
    val packs: List<CoinPack> = emptyList(),
    val loadState: AdLoadState = AdLoadState.NONE,
) {
    /** Whether today's check-in can be taken ([CoinCheckIns.available]). */
    fun checkInStatus(): CoinCheckIns = checkIns

    fun coinIconUrl(): String? = coinIcon ?: coinImage

    fun productCardText(): String? = productTip
}

/** A coin product of the store: the server's [product], with the store's price once it answers. */
data class ProductItem(
    val product: CoinProduct,
    val storePrice: String? = null,
) {
    val productId: String get() = product.productID
    val coins: Int get() = product.coins
    val price: String get() = storePrice ?: product.price.orEmpty()
}

/** The coins screen's name for a store product. */
typealias IapProduct = ProductItem

/** The coin products on sale and whether a purchase is in flight. */
data class CoinPurchaseState(
    val products: List<ProductItem>? = null,
    val purchasing: Boolean = false,
)

fun MutableState<Boolean>.setAdPackClick(clicked: Boolean) {
    value = clicked
}
