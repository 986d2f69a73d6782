/*
 * Adds an inbox action and an unread-notification badge to a top bar; the badge follows the view
 * model's unread count for as long as the fragment's view lives.
 */
package unnamed

import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pdb.app.base.wigets.AppTopBar
import pdb.app.base.wigets.BadgeView
import pdb.app.community.HomeCommunityViewModel

/** The inbox button of a top bar: opens the inbox ([onOpen]) and shows the unread notifications. */
object InboxBadgeHelper {
    fun attach(bar: AppTopBar, fragment: Fragment, vm: HomeCommunityViewModel, @ColorRes tint: Int, onOpen: () -> Unit) {
        val button = bar.addAction(
            pdb.app.base.R.id.appTopBaInboxAction,
            pdb.app.base.R.drawable.ic_system_inbox,
            FragmentColorResolver.resolveColor(fragment, tint)
        )
        button.setOnClickListener { onOpen() }
        val badge = BadgeView(fragment.requireContext())
        bar.addCustomView(badge)
        // Uses the view's lifecycle scope, so collecting stops when the view is destroyed; attach
        // must run while the fragment has a view.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            vm.inboxBadgeHelper().summaryFlow(false).collect { badge.setCount(it.notificationUnread) }
        }
    }
}
