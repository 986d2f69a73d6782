/*
 * Delegates to the offer checker's checkAndShowOffer for the given activity.
 */
package pdb.app

import pdb.app.billing.PremiumOfferChecker

suspend fun offerHelperRetry(
    offerHelper: PremiumOfferChecker,
    activity: HomeActivity
) {
    offerHelper.checkAndShowOffer(activity)
}
