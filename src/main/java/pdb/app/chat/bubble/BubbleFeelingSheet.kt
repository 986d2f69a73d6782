/*
 * A full-screen bottom sheet where the user picks a feeling status from a list and toggles whether
 * their online state is hidden. The list comes from the user's config, or from two built-in
 * entries when that is missing or empty. The row matching the user's saved status is preselected.
 * Tapping a row sends that status to the server, writes the returned status into the user context
 * and closes the sheet. The switch sends the online visibility and updates the context only on
 * success, and while the sheet is resumed its checked state follows the user info flow.
 */
package pdb.app.chat.bubble

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.withContext
import pdb.app.base.R
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseBottomSheetDialogFragment
import pdb.app.base.wigets.PBDTextView
import pdb.app.base.wigets.Switcher
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.billing.PremiumHideOnline
import pdb.app.chat.databinding.SheetChatBubbleFeelingBinding
import pdb.app.common.UserContext
import pdb.app.network.RelationWording
import pdb.app.repo.user.FeelingStatus
import pdb.app.repo.user.OnlineShowBody
import pdb.app.wording.R as WordingR
import unnamed.AppLog as Logger2
import unnamed.OnItemClickListener
import unnamed.TokenStore
import unnamed.UserApi
import unnamed.checkError
import unnamed.getColorCompat
import unnamed.launchWhenResumed
import unnamed.showError
import pdb.app.common.userConfigs

class BubbleFeelingSheet : BaseBottomSheetDialogFragment(fullScreen = true), OnItemClickListener {
    /**
     * Set in onCreateView. onViewCreated asserts it is non-null, so it relies on onCreateView
     * running first; the other methods read it with null checks.
     */
    private var binding: SheetChatBubbleFeelingBinding? = null

    private val feelingAdapter = FeelingStatusAdapter()

    override fun setBottomPadding(bottomPadding: Int) {
        // Nothing to adjust at the bottom of this sheet.
    }

    /**
     * Moves topContainer down by the given margin; if the binding is not yet inflated, nothing
     * happens.
     */
    override fun setTopPadding(view: View, topMargin: Int) {
        binding?.topContainer?.let {
            val lp = it.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = topMargin
            it.layoutParams = lp
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SheetChatBubbleFeelingBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = binding!!

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = feelingAdapter

        feelingAdapter.setOnItemClickListener(this)

        val hintBuilder: SpannableStringBuilder = PBDTextView.SpanBuilder(onClick = {})
        hintBuilder.append(getString(WordingR.string.bubbling_feeling_status_hint))
        binding.statusHint.text = SpannedString(hintBuilder)

        // Fall back to two built-in feelings when the server config has none
        val wordings = UserContext.current().userConfigs().value.userPageConfig?.relationshipWordings?.takeIf { it.isNotEmpty() }
            ?: buildList {
                add(RelationWording(getString(WordingR.string.emoji_sun), "", 0, getString(WordingR.string.chat_bubble_feel_sunny)))
                add(RelationWording(getString(WordingR.string.emoji_moon), "", 1, getString(WordingR.string.chat_bubble_feel_cloudy)))
            }

        feelingAdapter.setItems(wordings)
        val status = (UserContext.current().userInfo().value)?.relationshipStatus

        // indexOfFirst gives -1 when no entry matches or the user has no status, and
        // coerceAtLeast(0) then selects the first row. For example, a saved id of 5 against ids 0
        // and 1 gives -1, so row 0 is selected.
        val position = wordings.indexOfFirst {
            it.id == status?.id
        }.coerceAtLeast(0)

        feelingAdapter.setSelectedPosition(position)

        val onlineSwitcher = Switcher(requireContext())
        binding.actionHideOnline.addEndView(onlineSwitcher)
        onlineSwitcher.setOnClickListener {
            onOnlineSwitchClick(onlineSwitcher, it)
        }

        binding.actionHideOnline.setTips(getString(WordingR.string.premium), getColorCompat(R.color.premium_main))

        launchWhenResumed {
            UserContext.current().userInfo().filterNotNull().collectLatest {
                // The switch means "hidden", so it is checked exactly when showOnline() is false.
                onlineSwitcher.setChecked(!it.showOnline())
            }
        }

        // Opens fully and skips the collapsed state; this is skipped if there is no behavior.
        sheetBehavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }
    }

    override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {

        feelingAdapter.setSelectedPosition(position)

        // The cast assumes every adapter item is a RelationWording, which holds because setItems
        // is only given such a list.
        val status = (feelingAdapter.getItem(position)) as RelationWording

        sendFeelingStatus(status.id)

        // The built-in fallback entries have an empty guide, so for them the hint stays as it is.
        if (status.guide.isNotEmpty()) {
            binding?.statusHint?.text = status.guide
        }
    }

    private fun onOnlineSwitchClick(onlineSwitcher: Switcher, view: View) {
        // Hiding the online state is a premium feature
        if (!UserContext.isPremium() && !onlineSwitcher.isChecked()) {
            BillingSubscriberFragment.show(parentFragmentManager, PremiumHideOnline())
            return
        }

        // The switch is toggled before its state is read, so a newly checked switch sends isEnable
        // = false.
        onlineSwitcher.toggle()
        val checked = onlineSwitcher.isChecked()
        updateOnlineShow(!checked)
    }

    /**
     * Runs on both the success and failure paths of sendFeelingStatus.
     */
    private fun reloadSheet() {
        dismissBlockAlert()
    }

    fun sendFeelingStatus(statusId: Int) {
        launchWhenResumed {
            try {
                showLoading()
                val userApi = TokenStore.retrofit().create(UserApi::class.java)
                val resp = userApi.updateFeeling(UserContext.currentUserId(), FeelingStatus(statusId))

                // An exception from the request or from checkError jumps to the catch block. That
                // skips the context update and the dismissal, so the sheet stays open.
                resp.error.checkError()

                UserContext.current().updateUserInfo {
                    it.copy(relationshipStatus = resp.data.relationshipStatus)
                }

                reloadSheet()

                // Unlike dismiss(), this does not throw if the fragment's state has already been
                // saved.
                dismissAllowingStateLoss()
            } catch (e: Throwable) {
                Logger2.error(throwable = e)
                reloadSheet()
            }
        }
    }

    fun updateOnlineShow(isEnable: Boolean) {
        launchWhenResumed {
            // The request, the error display and the context update all run on the IO dispatcher.
            withContext(Dispatchers.IO) {
                runCatching {
                    val userApi = TokenStore.retrofit().create(UserApi::class.java)
                    val resp = userApi.updateShowOnline(UserContext.currentUserId(), OnlineShowBody(isEnable))
                    resp.error.checkError()
                }.onFailure {
                    showError(it)
                }.onSuccess {
                    // The local user info changes only after the server accepts the update.
                    UserContext.current().updateUserInfo {
                        it.copy(showOnline = isEnable)
                    }
                }
            }
        }
    }
}
