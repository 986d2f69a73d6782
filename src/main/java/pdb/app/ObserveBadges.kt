package pdb.app

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import unnamed.BadgeManager

/**
 * Observe the badge summary and update the community tab badge.
 */
class ObserveBadges(
    private val badgeManger: BadgeManager,
    private val activity: HomeActivity,
) {
    suspend operator fun invoke() {
        val flow = badgeManger.summaryFlow()
        val on = flow.onEach(UpdateCommunityBadge(activity)::invoke)
        // Suspends while the summary flow runs; every summary it emits refreshes the badge.
        on.collect()
    }
}
