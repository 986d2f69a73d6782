package unnamed

import pdb.app.repo.coin.CoinPack

// Content type lambda for the coin pack grid items; every item has no content type
class CoinPackItemKey(private val items: List<CoinPack>) :
    kotlin.jvm.internal.Lambda<kotlin.Any?>(1), kotlin.jvm.functions.Function1<kotlin.Int, kotlin.Any?> {
    /**
     * Indexing still throws for an out-of-range index before null is returned.
     */
    override operator fun invoke(index: kotlin.Int): kotlin.Any? {
        items[index]
        return null
    }
}
