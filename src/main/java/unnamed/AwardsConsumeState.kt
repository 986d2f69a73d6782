/*
 * Holds immutable state as a data class; every field except awardsPager has a default, so copy()
 * can change one field at a time.
 */
package unnamed

import pdb.app.repo.award.Award

data class AwardsConsumeState(
	val awardsPager: List<Any>,
	val loadState: AdLoadState = AdLoadState.NONE,
	val coinUrl: String = "https://static.app.example/app_static/purchase_product_coin.png",
	val selectedAward: Award? = null,
	val sendAwardDone: Award? = null,
	val name: String? = null,
	val awardUserId: String? = null
)
