/*
 * Hands the activity to checkAndShowOffer, the same body as offerHelperRetry.
 */
package pdb.app

import pdb.app.billing.PremiumOfferChecker

suspend fun offerPromptLauncher(
    offerHelper: PremiumOfferChecker,
    activity: HomeActivity
) {
    offerHelper.checkAndShowOffer(activity)
}
