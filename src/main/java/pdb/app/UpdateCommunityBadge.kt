/*
 * Sets the community tab badge on the bottom nav from newSummary.all(), and does nothing while the
 * binding is null.
 */
package pdb.app

import mbti.test.mental.health.personality.R
import pdb.app.repo.inbox.Summary
import unnamed.toBadge

class UpdateCommunityBadge(private val activity: HomeActivity) {
    suspend operator fun invoke(newSummary: Summary) {
        activity.getBindingOrNull()?.homeBottomNavView?.showBadge(
            R.id.tabHomeCommunity,
            newSummary.all().toBadge(true)
        )
    }
}
