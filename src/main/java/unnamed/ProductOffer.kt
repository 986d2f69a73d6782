package unnamed

import com.android.billingclient.api.ProductDetails

/**
 * One store offer of a subscription (built by `PurchaseManager.buildProductOffer`): [months] per
 * billing period, the formatted price [cprS], the price per day [origin] and per month [cpr], the
 * [offer] percentage off, the free-trial days [mos], and [basePhase], the base plan's first
 * pricing phase where the offer is compared with it.
 */
data class ProductOffer(
    val productDetails: ProductDetails,
    val offerToken: String,
    val months: Int,
    val cprS: String,
    val origin: Float,
    val offer: Int,
    val mos: Int?,
    val cpr: Float,
    val popular: Boolean,
    val basePlanId: String,
    val currencySymbol: String?,
    val offerDetails: ProductDetails.SubscriptionOfferDetails?,
    val basePhase: ProductDetails.PricingPhase? = null,
) {
    val productId: String? get() = productDetails.productId
    val title: String? get() = productDetails.name
    val price: String get() = cprS
}

/** The premium screen's name for a store offer. */
typealias BillingProduct = ProductOffer
