/*
 * Shows a full-screen dialog over a pressed chat message: a fading dark backdrop, a copy of the
 * message drawn where the original sits on screen, and a menu with a reaction picker and a list of
 * actions. Which actions appear depends on who owns the message, its translation status and the
 * role argument. openFragment must create it, because the message, both listeners and the anchor
 * rectangle are set as fields, not arguments. onViewCreated builds the whole view tree in code
 * from those fields. Picking an action or a reaction reports it to the matching listener and
 * dismisses the dialog, as does tapping the backdrop or the message.
 */
package pdb.app.chat

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.R as BaseR
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.FullScreenDialogFragment
import pdb.app.base.ui.popup.ListPopup.ListPopupItem
import pdb.app.base.ui.popup.ListPopupFactory
import pdb.app.chat.message.ChatMassageAdapter
import pdb.app.chat.widgets.ReactionPickerListView
import pdb.app.wording.R as WordingR
import unnamed.ChatListItem as ChatItem
import unnamed.DimenUtils
import unnamed.Interpolators
import unnamed.OnItemClickListener
import unnamed.Reaction
import unnamed.ScreenInsets
import unnamed.getColorCompat as resolveColor

class MessageModActionFragment : FullScreenDialogFragment(), View.OnClickListener {
    companion object {
        /**
         * Copies the animator's current Int value (0 up to 76) into the drawable's alpha; the cast
         * holds because the animator is built with ofInt.
         */
        private fun updateBackgroundAlpha(backgroundDrawable: ColorDrawable, animation: ValueAnimator) {
            backgroundDrawable.alpha = animation.animatedValue as Int
        }

        /**
         * Only the role goes into the arguments; the message, listeners and bounds live in fields,
         * so a fragment recreated by the system has a null message and dismisses itself in
         * onViewCreated.
         */
        fun openFragment(
            fm: FragmentManager,
            message: ChatItem.MessageItem,
            role: String?,
            holderView: View,
            actionListener: (Int) -> Unit,
            reactionListener: (Reaction) -> Unit
        ) {
            MessageModActionFragment().also {
                it.arguments = Bundle().apply {
                    putString("role", role)
                }
                it.actionListener = actionListener
                it.reactionListener = reactionListener
                // Captures where the pressed message is in window coordinates now, before the
                // dialog covers it; its top later becomes the list's top margin.
                holderView.getGlobalVisibleRect(it.anchorBounds)
                it.message = message
            }.show(fm, "MessageModActionFragment")
        }
    }

    /**
     * Runs once, before the first draw, only when the menu is placed above the message; by then
     * the menu and the root layout have been measured.
     */
    private class ActionPositionUpdater(
        private val view: View,
        private val fragment: MessageModActionFragment,
        private val recyclerView: RecyclerView,
        private val layout: ConstraintLayout
    ) :
        Runnable {
        override fun run() {
            val contentHeight = view.measuredHeight
            val extraHeight =
                ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) +
                        ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
            // The space the menu needs at the top of the screen, e.g. 300 px measured height plus
            // a 12 px bottom margin gives 312 px.
            val actionTopPosition = contentHeight + extraHeight

            // update scroller view
            if (actionTopPosition > fragment.anchorBounds.top) {
                // If the message starts higher than that, the list is moved down to start right
                // under the menu and shrunk to the rest of the layout, e.g. anchor top 200 and 312
                // needed give top margin 312 and height layout height minus 312.
                val recyclerViewLP = recyclerView.layoutParams as ConstraintLayout.LayoutParams
                recyclerViewLP.topMargin = actionTopPosition
                recyclerViewLP.height = layout.measuredHeight - actionTopPosition
                recyclerView.layoutParams = recyclerViewLP
            }
        }
    }

    /**
     * Filled by openFragment, then shifted up by the top inset in onViewCreated.
     */
    private val anchorBounds = Rect()
    private var actionListener: ((Int) -> Unit)? = null
    private var reactionListener: ((Reaction) -> Unit)? = null
    private var message: ChatItem.MessageItem? = null
    /**
     * Kept so onDestroyView can cancel the backdrop fade.
     */
    private var animator: Animator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ConstraintLayout(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val message = message
        // Null when the fragment was recreated without going through openFragment.
        if (message == null) {
            // fragment error, we should still dismiss it
            dismissAllowingStateLoss()
            return
        }
        // compensate insets top
        anchorBounds.offset(0, -ScreenInsets.topInset())
        val layout = view as ConstraintLayout

        // construct layout
        // create background color view
        val backgroundColor = resolveColor(BaseR.color.black)
        val backgroundDrawable = ColorDrawable(backgroundColor)
        backgroundDrawable.alpha = 0
        // Alpha runs from 0 to 76, which is 30 percent of 255, over 250 ms.
        val animation = ValueAnimator.ofInt(0, (255 * 0.3).toInt())
        animation.addUpdateListener {
            updateBackgroundAlpha(backgroundDrawable, it)
        }
        this.animator = animation
        animation.duration = 250L
        animation.interpolator = Interpolators.defaultInterpolator()
        animation.start()
        layout.background = backgroundDrawable
        layout.setOnClickListener { dismissAllowingStateLoss() }
        // add recyclerview
        val adapter = ChatMassageAdapter(requireContext())
        val recyclerView = RecyclerView(requireContext()).also {
            // This id lets the menu's constraints attach to the list, above or below it.
            it.id = R.id.common_list
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
                    dismissAllowingStateLoss()
                }
            })

            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
            it.clipToPadding = false
            it.clipChildren = false
        }
        // A single copy of the message; isSelect is true only when the message is not the user's
        // own.
        adapter.setItems(
            listOf(
                message.copy(
                    isSelect = !message.isMine
                )
            )
        )
        // avoid clip children
        layout.clipChildren = false
        recyclerView.clipChildren = false


        // Pinned to the parent's top and bottom with vertical bias 0 and a top margin equal to the
        // anchor's top, so the copy lines up with the original message.
        val recyclerViewLP = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).also {
            it.verticalBias = 0F
            it.topMargin = anchorBounds.top
            it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            it.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
        layout.addView(recyclerView, recyclerViewLP)
        // add over lay menu
        val popupContainer = LinearLayout(requireContext())
        popupContainer.orientation = LinearLayout.VERTICAL
        // Exact string matches; a null or any other role grants neither admin nor mod actions.
        val isAdminMessage = requireArguments().getString("role") == "admin"
        val isModMessage = requireArguments().getString("role") == "mod"
        // construct popup items
        var counter = 0
        // One slot per possible action, filled in a fixed order; slots left null are dropped by
        // listOfNotNull, so the popup keeps this order.
        val items = arrayOfNulls<ListPopupItem>(7)
        // add reply action
        items[counter++] = ListPopupItem(
            BaseR.id.common_reply,
            getString(WordingR.string.common_reply),
            R.drawable.ic_action_comment,
            resolveColor(BaseR.color.gray_01),
            0
        )
        // add copy action
        items[counter++] = ListPopupItem(
            BaseR.id.common_copy,
            getString(WordingR.string.common_copy),
            R.drawable.ic_action_copy,
            resolveColor(BaseR.color.gray_01),
            DimenUtils.dp(1, context)
        )
        // add translate action
        val translateAction = ListPopupItem(
            BaseR.id.common_translate,
            getString(WordingR.string.chat_action_translate),
            BaseR.drawable.ic_translate,
            resolveColor(BaseR.color.gray_01),
            DimenUtils.dp(1, context)
        )
        // Translate is offered only when translationStatus is 0.
        items[counter++] = if (message.translationStatus == 0) translateAction else null
        // add report action if message owner not mine
        val reportAction = ListPopupItem(
            BaseR.id.common_report,
            getString(WordingR.string.chat_report_block),
            BaseR.drawable.ic_flag,
            resolveColor(BaseR.color.sematic_error),
            DimenUtils.dp(10, context)
        )
        items[counter++] = if (message.isMine) null else reportAction
        // add delete action if user is me or, moderator/admin role
        val deleteAction = ListPopupItem(
            BaseR.id.common_delete,
            getString(WordingR.string.common_delete),
            R.drawable.ic_action_delete,
            resolveColor(BaseR.color.sematic_error),
            DimenUtils.dp(10, context)
        )
        // Delete is offered on the user's own messages, or on any message when the role is admin
        // or mod.
        items[counter++] = if (!message.isMine && !isAdminMessage && !isModMessage) null else deleteAction
        // add remove user action for admins on others' messages
        val removeUserAction = ListPopupItem(
            R.id.chat_remove_user,
            getString(WordingR.string.chat_admin_remove_user),
            BaseR.drawable.ic_user_remove,
            resolveColor(BaseR.color.sematic_error),
            DimenUtils.dp(10, context)
        )
        items[counter++] = if (isAdminMessage && !message.isMine) removeUserAction else null
        // add ban user action for admins on others' messages
        val banUserAction = ListPopupItem(
            R.id.chat_ban_user,
            getString(WordingR.string.chat_admin_ban_user),
            BaseR.drawable.ic_ignore,
            resolveColor(BaseR.color.sematic_error),
            DimenUtils.dp(1, context)
        )
        items[counter++] = if (isAdminMessage && !message.isMine) banUserAction else null
        // E.g. the user's own message with translationStatus 0 yields reply, copy, translate and
        // delete, four items.
        val popupItems: List<ListPopupItem> = listOfNotNull(*items)
        // inflate list view
        val listPopup = ListPopupFactory.create(
            popupItems,
            requireContext(),
            null,
            this
        )

        val reactions = ReactionPickerListView(requireContext())

        reactions.onReactionClick = {
            this.reactionListener?.invoke(it)
            dismissAllowingStateLoss()
        }
        reactions.setReactions(Reaction.defaults())
        popupContainer.addView(reactions)
        val popupLP = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        popupLP.topMargin = DimenUtils.dp(12, context)
        popupContainer.addView(listPopup, popupLP)

        // show menu below the message unless it would run past the screen bottom
        val menuLP = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        val screenHeight = resources.displayMetrics.heightPixels
        // Estimated bottom of the menu if it opened below: 50 dp per item plus 104 dp for the
        // picker and margins, e.g. at density 1 with 4 items, 1000 + 200 + 104 = 1304, which
        // overflows a 1280 px screen, so the menu goes above.
        val menuTopMargin = anchorBounds.bottom + popupItems.size * DimenUtils.dp(50) +
                DimenUtils.dp(64 + 40, context)

        val shouldExpandDown = (menuTopMargin <= screenHeight)
        if (!shouldExpandDown) {
            menuLP.bottomMargin = DimenUtils.dp(12, context)
            // Above the message, the menu's bottom sits 12 dp over the list's top;
            // ActionPositionUpdater then makes room for it if needed.
            menuLP.bottomToTop = R.id.common_list
        } else {
            menuLP.topMargin = DimenUtils.dp(4, context)
            menuLP.topToBottom = R.id.common_list
        }
        // Lines the menu up with the message's side: own messages at the end edge with 12 dp,
        // others at the start edge inset by 52 dp.
        if (message.isMine) {
            menuLP.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            menuLP.marginEnd = DimenUtils.dp(12, context)
        } else {
            menuLP.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            menuLP.marginStart = DimenUtils.dp(48 + 4, context)
        }
        layout.addView(popupContainer, menuLP)
        // delay update
        if (!shouldExpandDown) {
            // The menu's height is known only after measuring, so the list is adjusted in a
            // one-shot pre-draw pass.
            OneShotPreDrawListener.add(
                popupContainer,
                ActionPositionUpdater(
                    popupContainer,
                    this,
                    recyclerView,
                    layout
                )
            )
        }
    }

    override fun onClick(v: View?) {
        // do action
        v?.id?.let {
            actionListener?.invoke(it)
        }
        actionListener = null
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        actionListener = null
        // Stops the fade so it no longer updates the backdrop once the view is gone.
        animator?.cancel()
        animator = null
        super.onDestroyView()
    }

}
