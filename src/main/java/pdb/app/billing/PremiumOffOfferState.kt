package pdb.app.billing

/**
 * The wording of the introductory offer: [off] percent off, the offer phase's price
 * [original_price] for [term_unit] (e.g. "1 month"), the full price [offer_price] after it, and
 * the [countDownSeconds] the offer stays open.
 */
data class PremiumOffOfferState(
    val off: Int,
    val original_price: String,
    val offer_price: String,
    val countDownSeconds: Long,
    val term_unit: String,
    val term: String,
    val expiredPriceText: String,
) {
    val offPercentInt: Int get() = off
    val offPrice: String get() = original_price
    val period: String get() = term_unit
    val countDownSec: Long get() = countDownSeconds
}
