/*
 * Renders the inbox list, choosing a full message row for InboxMessage items and a fallback row
 * for every other item. MessageViewHolder binds avatars, titles, time, body text, an optional
 * award-thank chip and one "extension" view showing what the message refers to. Extension views
 * are swapped in and out of a single container, and detached ones are parked in the adapter-wide
 * RecycledViewPool keyed by view id so other rows can reuse them. Read-more expansion is tracked
 * by adapter position, and a change payload of 1 lets a row redraw only its award-thank chip.
 */
package pdb.app.inbox.adapter

import android.content.res.ColorStateList
import android.text.SpannedString
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.IdRes
import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Pools
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams

import com.bumptech.glide.Glide
import com.google.android.material.shape.MaterialShapeDrawable

import pdb.app.base.R as BaseR
import pdb.app.inbox.R
import pdb.app.wording.R as WordingR
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.wigets.PBDTextView
import pdb.app.common.UserContext
import pdb.app.inbox.databinding.ItemInboxBaseMesasgeBinding
import pdb.app.inbox.databinding.ItemInboxHistoryDividerBinding
import pdb.app.inbox.databinding.ItemUnknownMessageBinding
import pdb.app.repo.ai.AIFriendBean
import pdb.app.repo.collections.CollectionItem
import pdb.app.repo.inbox.InboxMessage
import pdb.app.repo.inbox.SourceContent
import pdb.app.repo.profile.ProfileItem

import unnamed.AppLog
import unnamed.BoardItem
import unnamed.DimenUtils
import unnamed.DividerStyle
import unnamed.IComment
import unnamed.InboxItem
import unnamed.LoginChecker
import unnamed.Message
import unnamed.ProfileListsItem
import unnamed.RichTextConfig
import unnamed.TimestampFormatter
import unnamed.ViewUtils
import unnamed.richContent
import unnamed.toColorStateList

class InboxAdapter(
    val divider: DividerStyle? = null
) : BaseAdapter<InboxItem>() {

    /**
     * Shared by every MessageViewHolder of this adapter, so an extension view released by one row
     * can be acquired by another row that needs the same id.
     */
    private val viewPool = RecycledViewPool()
    /**
     * Passed to tvContent.setContent together with the message id for rich-content messages, so
     * all rows use one shared instance.
     */
    private val contentCache = RichTextConfig()

    /**
     * InboxMessage items map to 2 (MessageViewHolder); any other item keeps 0 and falls to the
     * else branch of onCreateViewHolder, which builds an UnknownViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = this.getItem(position)
        var type = 0
        when (item) {
            is InboxMessage -> type = 2
        }

        return type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<InboxItem> {
        return when (viewType) {
            1 -> {
                val binding = ItemInboxHistoryDividerBinding.inflate(inflater, parent, false)
                HistoryDivider(binding, this)
            }
            2 -> {
                val binding = ItemInboxBaseMesasgeBinding.inflate(inflater, parent, false)
                MessageViewHolder(binding, this)
            }
            else -> {
                val binding = ItemUnknownMessageBinding.inflate(inflater, parent, false)
                UnknownViewHolder(binding, this)
            }
        }
    }

    /**
     * Uses the Message id when the item is a Message, otherwise the position itself, e.g. a
     * non-message item at position 3 yields "3".
     */
    fun getItemKey(position: Int): String {
        val m = getItemOrNull(position) as? Message
        return (m?.id ?: position).toString()
    }

    class HistoryDivider(
        binding: ItemInboxHistoryDividerBinding,
        adapter: InboxAdapter
    ) : BaseViewHolder<InboxItem>(binding.root, adapter) {
        override fun onBind(data: InboxItem, position: Int) {
        }
    }

    class MessageViewHolder(
        private val binding: ItemInboxBaseMesasgeBinding,
        private val adapter: InboxAdapter
    ) : BaseViewHolder<InboxItem>(binding.root, adapter) {

        private var awardThankView: AwardThankView? = null

        /**
         * Click listeners are bound once here, and onItemClick dispatches on the clicked view's
         * id.
         */
        init {
            ViewUtils.roundCorners(binding.ivMainCover, -1)
            ViewUtils.roundCorners(binding.ivSecondCover, -1)
            binding.tvUserTitle.setupStyle()

            bindClickListener(binding.tvUserTitle)
            bindClickListener(binding.ivMore)
            bindClickListener(binding.extendContainer)
            bindClickListener(binding.ivMainCover)
            bindClickListener(binding.ivSecondCover)
            bindClickListener(binding.tvReadMore)

            binding.tvContent.setReadMoreView(binding.tvReadMore)
            // When a DividerStyle is given, every row's divider gets that start margin, height and
            // background color; without one the layout's own values stay.
            adapter.divider?.let { d ->
                binding.divider.root.let {
                    val margin = it.layoutParams as ViewGroup.MarginLayoutParams
                    margin.marginStart = d.startMargin
                    margin.height = d.heightPx
                    it.layoutParams = margin
                }
                binding.divider.root.setBackgroundColor(d.backgroundColor)
            }
        }

        /**
         * Each branch re-reads the item at the clicked position and returns quietly when it is not
         * the expected type or has no matching user.
         */
        override fun onItemClick(view: View, position: Int) {
            when (view.id) {
                R.id.ivMainCover -> {
                    val message = adapter.getItem(position) as? Message ?: return
                    // The first user drives the main cover; AI friends open their own screen,
                    // while user id "0" (treated as the system user) is not clickable.
                    val mainUser = message.users()?.firstOrNull() ?: return
                    when (mainUser) {
                        is AIFriendBean -> {
                            Router.toAIFriend(mainUser.getId())
                        }
                        else -> {
                            val userId = mainUser.getId()
                            if (isSystemUser(userId)) {
                                return
                            }
                            Router.toUser(userId)
                        }
                    }
                }
                R.id.ivSecondCover -> {
                    val message = adapter.getItem(position) as? Message ?: return
                    // The second cover is only visible when the message has more than one user,
                    // and it is resolved the same way as the main cover but without the AI-friend
                    // case.
                    val user = message.users()?.getOrNull(1) ?: return
                    val userId = user.getId()
                    if (userId == null || isSystemUser(userId)) {
                        return
                    }
                    Router.toUser(userId)
                }
                R.id.extendContainer -> {
                    val message = adapter.getItem(position) as Message
                    message.tryRouter()
                }
                R.id.tvReadMore -> adapter.toggleReadMore(position)
                // Both the update button of an unknown message and the unknown-message extension
                // view lead to the login check.
                R.id.tvUpdate,
                R.id.layoutInboxUnknown -> LoginChecker.check(context)
                R.id.inboxAwardThank -> {
                    // Marks the message as thanked locally and notifies with payload 1, so
                    // onBindPayloads redraws only the chip and skips the rest of the row.
                    val m = adapter.getItem(position) as? InboxMessage ?: return
                    m.isAwardThanked = true
                    adapter.notifyItemChanged(position, 1)
                }
            }
        }

        private fun isSystemUser(userId: String?): Boolean {
            return userId == "0"
        }

        private fun showBoard(board: BoardItem, position: Int) {
            val v = findOrCreateChild(R.id.layoutInboxBoard) {
                BoardInboxView(context)
            } as BoardInboxView

            binding.extendContainer.isVisible = true
            v.bind(board, adapter.requestManager)
        }

        private fun showProfile(profile: ProfileItem, position: Int) {
            val v = findOrCreateChild(R.id.layoutInboxProfile) {
                ProfileInboxView(context)
            } as ProfileInboxView
            binding.extendContainer.isVisible = true
            v.bind(profile, adapter.requestManager)
        }

        /**
         * Hides the extension container when the string is empty; otherwise shows it in a
         * two-line, ellipsized text view that showComment also reuses, since both ask for the same
         * id.
         */
        private fun showReferText(text: String?, position: Int) {
            val str = "$text"
            binding.extendContainer.isVisible = str.isNotEmpty()
            if (str.isNotEmpty()) {
                val v = findOrCreateChild(R.id.tvInboxMessageReferText) {
                    PBDTextView(context).apply {
                        val pad = DimenUtils.dp(8, context)
                        maxLines = 2
                        setAutoLink(true)
                        ellipsize = TextUtils.TruncateAt.END
                        textSize = 15f
                        ViewUtils.roundCorners(this, 4)
                        setBackgroundResource(BaseR.color.window_bg)
                        setTextColor(ViewUtils.getColor(context, BaseR.color.gray_03))
                        setPadding(pad, pad, pad, pad)
                    }
                } as PBDTextView
                v.text = str
            }
        }

        /**
         * The author prefix is wrapped in runCatching, so if reading the username throws, the row
         * still shows the comment content without the "name:" prefix.
         */
        private fun showComment(comment: IComment, position: Int) {
            val builder = PBDTextView.SpanBuilder {}

            runCatching {
                builder.append(comment.authorUsername())
                builder.append(":")
            }
            builder.append(comment.richContent())
            val content = SpannedString(builder)
            // An empty span (no author and no content) hides the container instead of showing a
            // blank box.
            binding.extendContainer.isVisible = content.isNotEmpty()
            if (content.isNotEmpty()) {
                val v = findOrCreateChild(R.id.tvInboxMessageReferText) {
                    PBDTextView(context).apply {
                        val pad = DimenUtils.dp(8, context)
                        maxLines = 2
                        setAutoLink(true)
                        ellipsize = TextUtils.TruncateAt.END
                        textSize = 15f
                        ViewUtils.roundCorners(this, 4)
                        setBackgroundResource(BaseR.color.window_bg)
                        setTextColor(ViewUtils.getColor(context, BaseR.color.gray_03))
                        setPadding(pad, pad, pad, pad)
                    }
                } as PBDTextView
                v.text = content
            }
        }

        private fun showSubcategory(cat: ProfileListsItem, position: Int) {
            val v = findOrCreateChild(R.id.layoutInboxSubcategory) {
                SubcategoryInboxView(context)
            } as SubcategoryInboxView

            binding.extendContainer.isVisible = true
            v.bind(cat, adapter.requestManager)
        }

        // Reuses the child with this id, otherwise swaps the current child into the adapter's pool
        private fun findOrCreateChild(
            @IdRes id: Int,
            block: () -> View
        ): View {
            // The container is treated as holding at most one child at index 0: a child with the
            // requested id is returned as is, otherwise the current child is released to the pool
            // under its own id before a replacement is added.
            var v = binding.extendContainer.findViewById<View>(id)
            if (v == null) {
                if (binding.extendContainer.childCount > 0) {
                    val prev = binding.extendContainer.getChildAt(0)
                    binding.extendContainer.removeViewAt(0)
                    adapter.viewPool.release(prev.id, prev)
                }
                // A pooled view with this id is preferred; the factory block runs only when the
                // pool has none, and the id is set on the new view so later lookups and releases
                // find it.
                v = adapter.viewPool.acquire(id)
                if (v == null) {
                    v = block.invoke().also { it.id = id }
                }
                // Views without layout params get match-parent width (-1) and wrap-content height
                // (-2).
                binding.extendContainer.addView(v, v.layoutParams ?: FrameLayout.LayoutParams(-1, -2))
            }
            return v
        }

        /**
         * Creates the chip at most once per holder and caches it in awardThankView; later calls
         * return the same view.
         */
        private fun ensureAwardThankView(): AwardThankView {
            var v = awardThankView
            if (v == null) {
                v = AwardThankView(context).apply {
                    id = R.id.inboxAwardThank
                }.also {
                    // Binding the click listener here is what routes chip taps to the
                    // inboxAwardThank branch of onItemClick.
                    bindClickListener(it)
                    it.background = MaterialShapeDrawable().apply {
                        setCornerSize(DimenUtils.dpF(14))
                        setStrokeColor(ViewUtils.getColor(context, BaseR.color.pbdgreen_04).toColorStateList())
                    }
                    awardThankView = it
                    binding.root.addView(
                        it,
                        ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            // The chip is anchored below tvTitle, and tvContent is re-anchored
                            // below the chip so the body text moves down instead of overlapping
                            // it.
                            topToBottom = R.id.tvTitle
                            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            marginStart = DimenUtils.dp(12)
                            topMargin = DimenUtils.dp(8)
                        }
                    )
                    (binding.tvContent.layoutParams as ConstraintLayout.LayoutParams).apply {
                        topToBottom = it.id
                        binding.tvContent.layoutParams = this
                    }
                }
            }
            return v
        }

        /**
         * The award-thank chip is handled before the payload check, so a payload of 1 updates only
         * the chip and returns before avatars, text and the extension view are touched.
         */
        override fun onBindPayloads(data: InboxItem, position: Int, payloads: MutableList<Any>?) {
            val m = data as Message
            val mainUser = m.users().firstOrNull()
            val isSystemUser = isSystemUser(mainUser?.getId())
            val isAwardThanked = m.isAwardThanked
            // A null isAwardThanked hides any existing chip; true shows a filled heart with no
            // stroke and a green fill; false shows an outlined heart with a 1dp stroke and a
            // transparent fill.
            isAwardThanked?.let {
                ensureAwardThankView().apply {
                    isVisible = true
                    if (it) {
                        icon.setImageResource(BaseR.drawable.ic_heart_filled)
                        textView.setText(WordingR.string.inbox_award_thanked)
                        textView.setTextColor(ViewUtils.getColor(context, BaseR.color.pbdgreen_04))
                        (background as MaterialShapeDrawable).apply {
                            setStrokeWidth(0f)
                            setFillColor(ViewUtils.getColor(context, BaseR.color.pbdgreen_01).toColorStateList())
                        }
                    } else {
                        icon.setImageResource(BaseR.drawable.ic_heart)
                        icon.imageTintList = ViewUtils.getColor(context, BaseR.color.pbdgreen_04).toColorStateList()
                        textView.setText(WordingR.string.inbox_award_thank)
                        textView.setTextColor(ViewUtils.getColor(context, BaseR.color.pbdgreen_04))
                        (background as MaterialShapeDrawable).apply {
                            setStrokeWidth(DimenUtils.dpF(1))
                            setFillColor(0.toColorStateList())
                        }
                    }
                }
            } ?: run {
                awardThankView?.isVisible = false
            }

            // payload 1 only refreshes the award-thank state
            if (payloads?.firstOrNull() == 1) return

            val coverSize: Int
            when {
                // The system user gets a bordered, tinted, centered system icon; the else branch
                // clears those settings because holders are reused and may still carry them from
                // an earlier bind.
                isSystemUser -> {
                    binding.ivMainCover.setBackgroundResource(R.drawable.bg_border_1_gray5_fill)
                    binding.ivMainCover.imageTintList =
                        ColorStateList.valueOf(ViewUtils.getColor(context, BaseR.color.gray_05))
                    binding.ivMainCover.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    Glide.with(context)
                        .load(BaseR.drawable.ic_system)
                        .centerInside()
                        .into(binding.ivMainCover)
                }
                else ->  {
                    binding.ivMainCover.background = null
                    binding.ivMainCover.imageTintList = null
                    binding.ivMainCover.scaleType = ImageView.ScaleType.CENTER_CROP
                    adapter.requestManager.load(m.users().firstOrNull()?.coverUrl())
                        .centerCrop()
                        .into(binding.ivMainCover)
                }
            }

            // Two or more users show the second cover and shrink the main cover to 27dp; a single
            // user hides the second cover, shows the subtitle and uses 34dp.
            if (m.users().size > 1) {
                adapter.requestManager.load(m.users().getOrNull(1)?.coverUrl())
                    .into(binding.ivSecondCover)
                coverSize = DimenUtils.dp(27, context)
                binding.ivSecondCover.isVisible = true
                binding.tvUserSubtitle.isVisible = false
            } else {
                ViewUtils.setTextOrGone(binding.tvUserSubtitle, m.userSubTitle())
                binding.ivSecondCover.isVisible = false
                coverSize = DimenUtils.dp(34, context)
            }
            // The size is compared with the current width so layout params are only updated when
            // the cover actually has to change size.
            if (coverSize != binding.ivMainCover.width) {
                binding.ivMainCover.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    this.width = coverSize
                    this.height = coverSize
                }
            }

            binding.tvUserTitle.text = m.userTitle(context, UserContext.currentUserId())
            binding.tvTitle.text = m.title(context)
            binding.tvTime.text = TimestampFormatter.format(context, m.timestamp())

            // Expansion state comes from the adapter's position set, so it must be applied on
            // every full bind to undo state left by a reused holder.
            if (adapter.isExpanded(position)) {
                binding.tvContent.expand()
            } else {
                binding.tvContent.collapse()
            }
            // Unknown messages replace the body with a fixed string, hide title and icon, show an
            // update button as the extension view and return before the target-type handling.
            if (m.isUnknownMessage) {
                binding.tvContent.setText(WordingR.string.inbox_unknown_message)
                binding.tvTitle.isVisible = false
                binding.ivIcon.isVisible = false
                binding.extendContainer.isVisible = true
                findOrCreateChild(R.id.layoutInboxUnknown) {
                    PBDTextView(context).apply {
                        isAllCaps = true
                        setText(WordingR.string.common_update)
                        gravity = Gravity.CENTER
                        setBackgroundResource(BaseR.color.bg_03)
                        setTextColor(getThemeColor(BaseR.color.gray_03))
                        textSize = 15f
                        val pad = DimenUtils.dp(8, this@MessageViewHolder.context)
                        setPadding(paddingLeft, pad, paddingRight, pad)
                        bindClickListener(this)
                    }
                }
                awardThankView?.isVisible = false
                return
            }
            binding.tvTitle.isVisible = true
            binding.ivIcon.isVisible = true
            // The listed drawables keep their own colors; every other icon is tinted green.
            binding.ivIcon.imageTintList = when (m.icon()) {
                BaseR.drawable.ic_system_approve,
                BaseR.drawable.ic_system_decline,
                BaseR.drawable.ic_system_alert,
                BaseR.drawable.ic_award_colorful -> null
                else -> ColorStateList.valueOf(ViewUtils.getColor(context, BaseR.color.pbdgreen_04))
            }
            adapter.requestManager
                .load(m.icon())
                .into(binding.ivIcon)
            var richContent = false
            // The target type decides the extension view; text and collection fall back to the
            // unknown-message string when the target object or its value is missing.
            when (m.targetType()) {
                "text" -> {
                    val content = m.targetContentObj() as SourceContent?
                    val text = content?.content ?: context.getString(WordingR.string.inbox_unknown_message)
                    showReferText(text, position)
                }

                "collection" -> {
                    val coll = m.targetContentObj() as CollectionItem?
                    val text = coll?.name() ?: context.getString(WordingR.string.inbox_unknown_message)
                    showReferText(text, position)
                }

                "board" -> showBoard(m.targetContentObj() as BoardItem, position)

                "profile" -> {
                    showProfile(m.targetContentObj() as ProfileItem, position)
                }

                "subcategory" -> {
                    showSubcategory(m.targetContentObj() as ProfileListsItem, position)
                }

                "analysis" -> {
                    richContent = true
                }

                "analysis_reply", "post", "post_reply" -> {
                    richContent = true
                }

                else -> {
                    if (binding.extendContainer.childCount > 0) {
                        val prev = binding.extendContainer.getChildAt(0)
                        binding.extendContainer.removeViewAt(0)
                        adapter.viewPool.release(prev.id, prev)
                    }
                    binding.extendContainer.isVisible = false
                }
            }

            // Rich types render the body through setContent and then show the target comment;
            // every other type sets plain text or hides the body when it is null or empty.
            if (richContent) {
                binding.tvContent.setContent(
                    m.id,
                    adapter.contentCache,
                    m.content(),
                    RichTextConfig.Default.create()
                )
                binding.tvContent.isVisible = !m.content().isNullOrEmpty()
                showComment(m.targetContentObj() as IComment, position)
            } else {
                ViewUtils.setTextOrGone(binding.tvContent, m.content())
            }

        }
    }

    /**
     * Keyed by adapter position rather than by item, so the state stays with the slot in the list.
     */
    private val expandedPositions = HashSet<Int>()

    fun isExpanded(position: Int): Boolean = position in expandedPositions

    fun toggleReadMore(position: Int) {
        // add returns false when the position is already present, so a second tap removes it, e.g.
        // tapping row 5 twice ends with 5 absent and the row collapsed.
        if (!expandedPositions.add(position)) expandedPositions.remove(position)
        notifyItemChanged(position)
    }

    // Keeps detached extension views per view id for reuse
    class RecycledViewPool(
        private val maxPoolSize: Int = 4
    ) {
        /**
         * One androidx SimplePool per view id, created on first release; each holds up to
         * maxPoolSize views, and views released beyond that are not kept.
         */
        private val pools = ArrayMap<Int, Pools.Pool<View>>()

        fun acquire(@IdRes id: Int): View? {
            // Returns null when nothing with this id was ever released or its pool is empty.
            return pools[id]?.acquire()
        }

        fun release(@IdRes id: Int, view: View) {
            if (pools[id] == null) {
                pools[id] = Pools.SimplePool(maxPoolSize)
            }
            // SimplePool refuses the same view instance twice and throws when it is already
            // pooled, so a view must be detached and released only once.
            pools[id]!!.release(view)
        }
    }

    class UnknownViewHolder(
        binding: ItemUnknownMessageBinding,
        private val adapter: InboxAdapter
    ) : BaseViewHolder<InboxItem>(binding.root, adapter) {

        init {
            bindClickListener(binding.root)
            bindClickListener(binding.tvUpdate)
        }

        /**
         * Only the update button triggers the login check, but every tap on the row or the button
         * logs the clicked item.
         */
        override fun onItemClick(view: View, position: Int) {
            when (view.id) {
                R.id.tvUpdate -> LoginChecker.check(context)
            }
            val m = adapter.getItemOrNull(position)
            AppLog.info("Inbox", "unknown inbox message [${m?.toString()}]")
        }

        override fun onBind(data: InboxItem, position: Int) {
        }

    }
}
