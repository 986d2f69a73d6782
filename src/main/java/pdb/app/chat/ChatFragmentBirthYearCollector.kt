/*
 * Shows at most one warning above the chat list, chosen from the first item of the given list.
 * Three birth-year cases fill the same birth-year warning view with different title and action
 * text. A WarningBanner shows a profile banner that is created on first use. Anything else hides
 * both views. Every branch hides whichever of the two views it is not showing, so this code never
 * leaves both visible. Calls made after the lifecycle reaches DESTROYED are ignored.
 */
package pdb.app.chat

import android.widget.LinearLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import pdb.app.base.wigets.banner.TwoLineActionBanner
import pdb.app.wording.R
import unnamed.BirthYearDiffInfo
import unnamed.BirthYearInfo
import unnamed.BirthYearTargetInfo
import unnamed.ChatWarning as ChatListItem
import unnamed.WarningBanner

internal class ChatFragmentBirthYearCollector(
    private val lifecycle: Lifecycle,
    private val fragment: ChatFragment,
) {
    fun collect(items: List<ChatListItem>?) {
        // Once the lifecycle is DESTROYED no view is shown, hidden or created; both are left as
        // they were.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        // Null and empty lists both clear the area; neither view is created here, and existing
        // ones are only hidden.
        if (items.isNullOrEmpty()) {
            fragment.getBanner()?.isGone = true
            fragment.getBirthYearWarningBinding()?.root?.isGone = true
            return
        }
        // Only the first item decides. For example, [WarningBanner, BirthYearInfo] shows the
        // profile banner and ignores the birth-year entry.
        when (val item = items.firstOrNull() as ChatListItem?) {
            is BirthYearInfo -> {
                fragment.getBanner()?.isGone = true
                // Unlike the hide paths, this uses ensureBirthYearWarningStatic, so the binding is
                // non-null and its texts can be set directly.
                fragment.ensureBirthYearWarningStatic().apply {
                    tvAction.setText(R.string.chat_list_confirm_birth_year_action)
                    tvTitle.setText(R.string.chat_list_confirm_birth_year_title)
                }
            }

            is BirthYearTargetInfo -> {
                fragment.getBanner()?.isGone = true
                fragment.ensureBirthYearWarningStatic().apply {
                    tvTitle.text = fragment.getString(
                        R.string.chat_list_target_not_confrim_birth_waring_title,
                        item.userName
                    )
                    // The action text names the same user as the title, formatted into the report
                    // string.
                    tvAction.text = fragment.getString(R.string.chat_report_x_user, item.userName)
                }
            }

            is BirthYearDiffInfo -> {
                fragment.getBanner()?.isGone = true
                fragment.ensureBirthYearWarningStatic().apply {
                    // The title takes two format arguments in this order: the user name, then the
                    // birth-year difference.
                    tvTitle.text = fragment.getString(
                        R.string.chat_list_target_birth_diff_waring_title,
                        item.userName,
                        item.birthYearDiff
                    )
                    tvAction.text = fragment.getString(R.string.chat_report_x_user, item.userName)
                }
            }

            is WarningBanner -> {
                // The banner is built only once and inserted at index 0 of chatListContainer, full
                // width with wrapped height. It is then stored on the fragment so later calls
                // reuse it.
                if (fragment.getBanner() == null) {
                    val banner = TwoLineActionBanner(fragment.requireContext())
                    fragment.binding.chatListContainer.addView(
                        banner, 0,
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    )
                    fragment.setBanner(banner)
                }
                // The banner is shown again on each call because other branches may have hidden
                // it. bind refreshes its icon, texts and click action, and the click runs
                // ChatFragmentRouterAction.
                fragment.getBanner()?.isVisible = true
                fragment.getBanner()?.bind(
                    drawableLeft = pdb.app.base.R.drawable.ic_complete_profile_heart,
                    title = fragment.getString(R.string.chat_banner_complete_your_profile),
                    summary = fragment.getString(R.string.chat_banner_complete_your_profile_desc),
                    action = fragment.getString(R.string.chat_banner_go_edit),
                    onClick = ChatFragmentRouterAction,
                )
                fragment.getBirthYearWarningBinding()?.root?.isVisible = false
            }

            else -> {
                // A first item of any other type hides both views, the same as an empty list.
                fragment.getBanner()?.isGone = true
                fragment.getBirthYearWarningBinding()?.root?.isGone = true
            }
        }
    }

}
