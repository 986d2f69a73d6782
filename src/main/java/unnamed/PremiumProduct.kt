package unnamed

import pdb.app.billing.Plan
import pdb.app.billing.PremiumProduct as ServerProduct

/**
 * A plan of the premium sheet: the server's [plan] of [product] and, where the store answered for
 * it, its store [offer]. The wording comes from the store offer when there is one, else from the
 * server's plan.
 */
data class PremiumProduct(
    val product: ServerProduct,
    val plan: Plan,
    val offer: ProductOffer? = null,
) {
    fun months(): Int = offer?.months ?: plan.months

    fun price(): String = offer?.cprS ?: plan.price.orEmpty()

    fun freeTrialDays(): Int? = offer?.mos ?: plan.freeTrialDays

    fun hasDiscount(): Boolean = (offer?.offer ?: plan.off) > 0

    fun off(): Int = offer?.offer ?: plan.off
}
