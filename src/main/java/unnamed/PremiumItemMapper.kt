package unnamed

import pdb.app.billing.PremiumItem
import pdb.app.network.PremiumBenefit

/** A premium benefit of the user configs as a page of the premium sheet. */
object PremiumItemMapper {
    fun toPremiumItem(benefit: PremiumBenefit): PremiumItem =
        PremiumItem(benefit.id.orEmpty(), benefit.premiumBenefitTitle(), benefit.desc.orEmpty())
}
