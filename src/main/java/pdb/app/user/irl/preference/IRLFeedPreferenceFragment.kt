/*
 * Builds the IRL feed preference screen, where a user sets friend and region filters and opens a
 * status sheet. It adds a status view and sheet that are created from class names held as strings,
 * and falls back to a plain View when the status view cannot be created. It turns part of the tips
 * text into a link to a tabs settings activity. Two coroutines render the view model's state: the
 * current user's relationship status, and the friend, geo and init state of the filters. Filter
 * loading starts only after both collectors are launched.
 */
package pdb.app.user.irl.preference

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannedString
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isGone
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import pdb.app.base.wigets.PBDTextView
import pdb.app.base.wigets.RouterURLSpan
import pdb.app.base.wigets.StateLayout
import pdb.app.common.BaseUserNoStateFragment
import pdb.app.user.R
import pdb.app.user.databinding.FragmentIrlFeedPreferenceBinding
import unnamed.FragmentViewBindingProperty
import unnamed.TypefaceColorSpan
import unnamed.callByName
import unnamed.newByName
import unnamed.color
import unnamed.ifNullOrEmpty
import unnamed.onChanged
import unnamed.navigateTo as pushFragment
import pdb.app.base.R as BaseR
import pdb.app.wording.R as WordingR

@StabilityInferred(parameters = 0)
class IRLFeedPreferenceFragment :
    BaseUserNoStateFragment<IRLFeedPreferenceViewModel>(
        R.layout.fragment_irl_feed_preference,
        IRLFeedPreferenceViewModel::class.java,
        true
    ),
    View.OnClickListener {

    // When the root is wrapped in a StateLayout, bind against its content view
    private val binding: FragmentIrlFeedPreferenceBinding by FragmentViewBindingProperty { fragment: Fragment ->
        val root = fragment.requireView()
        if (root is StateLayout) {
            // If contentView() returns null, the binding falls back to the fragment's root view.
            FragmentIrlFeedPreferenceBinding.bind(root.contentView() ?: fragment.requireView())
        } else {
            FragmentIrlFeedPreferenceBinding.bind(fragment.requireView())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With a plain View in place, the action row still gets an end view and click handling.
        val statusView = newByName<View>(FEELING_STATUS_VIEW, requireContext()) ?: View(requireContext())
        statusView.setOnClickListener {
            // The sheet is shown only if newByName returns an instance.
            newByName<DialogFragment>(BUBBLE_FEELING_SHEET)?.show(parentFragmentManager, TAG_BUBBLE_FEELING_SHEET)
        }

        binding.openStatusAction.addEndView(statusView)
        // The state layout treats these views as its content and switches them with the init state
        // set further down.
        binding.stateLayout.setContentViews(
            binding.meetFriendLabel,
            binding.layoutMeetFriends,
            binding.meetFriendTips,
            binding.openStatusLabel,
            binding.openStatusTips,
            binding.openStatusAction,
        )

        binding.friendsAction.setOnClickListener(this)
        binding.geoAction.setOnClickListener(this)

        binding.openStatusTips.enableSpanClicks()
        binding.openStatusTips.text = SpannedString(
            PBDTextView.SpanBuilder {}.apply {
                append(getString(WordingR.string.irl_feed_pref_status_tips))
                // Any failure while adding the spans is caught, so the tips still show as plain
                // text.
                runCatching {
                    // The link starts at the first space of the tips text
                    indexOf(' ').takeIf { it >= 0 }?.let { start ->
                        setSpan(
                            RouterURLSpan(
                                "",
                                {
                                    // The activity is started by class name, so no compile-time
                                    // reference to it is needed.
                                    startActivity(Intent().setClassName(requireContext(), CUSTOMIZE_TABS_ACTIVITY))
                                },
                                false
                            ),
                            start,
                            length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // The link span keeps the TextView's own typeface and changes only the
                        // color.
                        val typeface = binding.openStatusTips.typeface
                        setSpan(
                            TypefaceColorSpan(typeface, color(BaseR.color.sematic_link)),
                            start,
                            length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
        )

        launchInScope {
            // If there is no current user, null status is passed on, and the view receives a null
            // id.
            userViewModel.currentUser
                .map { it?.relationshipStatus }
                .collectLatest { status ->
                    statusView.callByName("showFeelingStatus", status?.id, false)
                }
        }

        launchInScope {
            default.uiState.collectLatest { state ->
                state.friendFilter.onChanged {
                    // Only a premium filter shows the premium tip; otherwise the tip is cleared.
                    binding.friendsAction.setTips(
                        if (this?.premium == true) getString(WordingR.string.premium) else null
                    )
                    binding.friendsAction.setValue(this?.display ?: "", true)
                }
                state.geoFilter.onChanged {
                    binding.geoAction.setTips(
                        if (this?.premium == true) getString(WordingR.string.premium) else null
                    )
                    // A null or empty display falls back to the default-region wording.
                    binding.geoAction.setValue(
                        this?.display.ifNullOrEmpty { getString(WordingR.string.irl_filter_default_region) },
                        true
                    )
                }
                // This runs on every emitted state, so the geo row hides whenever there is no geo
                // filter.
                binding.geoAction.isGone = state.geoFilter.value == null
                state.initState.onChanged {
                    // A null init state leaves the state layout unchanged.
                    binding.stateLayout.setState(this ?: return@onChanged)
                }
            }
        }

        default.loadFilters()
    }

    override fun onClick(v: View?) {
        // Taps on any other view id are ignored.
        when (v?.id) {
            R.id.geoAction -> pushFragment(IRLGeoFilterFragment())

            R.id.friendsAction -> pushFragment(IRLFriendsFilterFragment())
        }
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop, after the superclass handling.
        default.consumePendingRefresh()
    }

    companion object {
        private const val TAG_BUBBLE_FEELING_SHEET = "BubbleFeelingSheet"
        // Screens of other areas, by class name while they are outside the build
        private const val FEELING_STATUS_VIEW = "pdb.app.chat.bubble.FeelingStatusView"
        private const val BUBBLE_FEELING_SHEET = "pdb.app.chat.bubble.BubbleFeelingSheet"
        private const val CUSTOMIZE_TABS_ACTIVITY = "pdb.app.user.setting.CustomizeTabsActivity"
    }
}
