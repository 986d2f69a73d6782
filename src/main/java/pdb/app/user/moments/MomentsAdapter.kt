/*
 * Shows a user's moments in a RecyclerView, where each moment wraps one target: a post, profile,
 * subcategory or comment. getItemViewType reads the moment's type string and target to pick a row
 * kind, and onCreateViewHolder builds the matching holder, which casts the target back in onBind
 * and on clicks. Lists are diffed by moment id and equality. Like, comment-count and title events
 * do not go through the diff: they find the row, change the shared Post in place, then call
 * notifyItemChanged. The holders also read adapter state: showMore, userFlag, selection and
 * emptyPrompts.
 */
package pdb.app.user.moments

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAsyncAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.common.R as CommonR
import pdb.app.profilebase.R
import pdb.app.profilebase.databinding.ItemCommentBinding
import pdb.app.profilebase.databinding.ItemHomeFeedBinding
import pdb.app.profilebase.databinding.ItemProfileBinding
import pdb.app.profilebase.databinding.ItemProfileListsBinding
import pdb.app.profilebase.share.ShareToSheet
import pdb.app.repo.analysis.AnalysisDetailData
import pdb.app.repo.community.FeedItem
import pdb.app.repo.post.Post
import pdb.app.repo.profile.Profile
import pdb.app.repo.profile.ProfileItem
import pdb.app.repo.profile.Subcategory
import pdb.app.repo.user.Moment
import pdb.app.user.R as UserR
import pdb.app.user.databinding.ItemMomentRemovedBinding
import pdb.app.user.databinding.ItemUnknownMomentBinding
import pdb.app.wording.R as WordingR
import unnamed.ActivityProvider
import unnamed.CommentBodyRenderer
import unnamed.CommentCountEvent
import unnamed.CommentItem
import unnamed.DimenUtils
import unnamed.ImageSource
import unnamed.LikeVoteEvent
import unnamed.PostFeedViewHolder
import unnamed.PostRenderOptions
import unnamed.ProfileBinder
import unnamed.ReadMoreDefaults
import unnamed.RichTextConfig
import unnamed.ShareUtils
import unnamed.SubcategoryBinder
import unnamed.SubcategoryItem
import unnamed.TitleContentUpdate
import pdb.app.base.toast.ToastHelper
import unnamed.ViewUtils

/**
 * showMore is read by every holder except UnknownViewHolder; where it is false, they hide their
 * "more" controls, post actions and the removed-row label. userFlag is only passed through to the
 * post click handler.
 */
class MomentsAdapter(
    val showMore: Boolean = true,
    val userFlag: Int = 0,
) :
    BaseAsyncAdapter<Moment>(
        object : DiffUtil.ItemCallback<Moment>() {
            /**
             * Uses Moment equality. Changes made in place to a target, such as updateVote, may not
             * show up here, so the event handlers below redraw rows themselves.
             */
            override fun areContentsTheSame(oldItem: Moment, newItem: Moment): Boolean {
                return oldItem == newItem
            }

            /**
             * Rows count as the same item when their moment ids match, even if the target changed,
             * so DiffUtil treats them as an update rather than a remove and insert.
             */
            override fun areItemsTheSame(oldItem: Moment, newItem: Moment): Boolean {
                return oldItem.id == newItem.id
            }
        },
    ) {

    // One RichTextConfig instance is shared by the binding of every comment and post row.
    val selection = RichTextConfig()

    // The row is found in up to three steps. First the event's own position is trusted if the post
    // there has the target id. Otherwise, an event with no source is dropped. Otherwise, the
    // visible range is searched, and then windows beside it.
    fun onLikeVoteChanged(likeVoteOP: LikeVoteEvent) {
        val index = if (likeVoteOP.position >= 0 &&
            (getItemOrNull(likeVoteOP.position)?.requireTarget() as Post?)?.id() == likeVoteOP.targetId()
        ) {
            likeVoteOP.position
        } else {
            if (likeVoteOP.source().isNullOrEmpty()) {
                null
            } else {
                val round = visibleRange()
                // findLast picks the highest visible position with a matching post. A post that
                // appears twice on screen is updated only at its lower row.
                var index = round.findLast {
                    (getItemOrNull(it)?.requireTarget() as Post?)?.id() == likeVoteOP.targetId()
                }

                // Not visible: look up to 100 items after, then before, the visible range
                if (index == null && !round.isEmpty()) {
                    // Example with visible range 10..19 and itemCount 50. The after-window is 20
                    // until min(119, 50), so 20..49. If nothing matches there, the before-window
                    // is max(-90, 0) until 10, so 0..9.
                    index = ((round.last + 1).coerceAtMost(itemCount - 1)
                        until (round.last + 100).coerceAtMost(itemCount)).find {
                        (getItemOrNull(it)?.requireTarget() as Post?)?.id() == likeVoteOP.targetId()
                    } ?: ((round.first - 100).coerceAtLeast(0) until round.first).find {
                        (getItemOrNull(it)?.requireTarget() as Post?)?.id() == likeVoteOP.targetId()
                    }
                }

                index
            }
        }

        // The vote is written into the Post held by the moment. The event is then passed as the
        // change payload, so the holder can receive it along with the rebind.
        if (index != null) {
            val data = getItemOrNull(index)
            data?.requireTarget<Post>()?.let {
                (it as Post?)?.updateVote(likeVoteOP.vote())
            }
            notifyItemChanged(index, likeVoteOP)
        }
    }

    // Only rows in visibleRange are searched. A matching post that is off screen keeps its old
    // count until it is bound again with new data.
    fun onCommentCountChanged(event: CommentCountEvent) {
        if (itemCount <= 0) return

        visibleRange().forEach { position ->
            val moment = getItemOrNull(position) ?: return@forEach
            // A target that is null skips the row. A non-null target that is not a Post throws a
            // ClassCastException, because this is a nullable cast and not a safe cast.
            val post = moment.requireTarget() as Post? ?: return@forEach

            if (post.id() == event.targetId()) {
                post.updateCommentCount(event.count())
                notifyItemChanged(position)

                // This is a non-local return from the inline forEach, so it ends the whole method.
                // Only the first matching visible row is updated.
                return
            }
        }
    }

    // Works like onCommentCountChanged: it searches only visible rows and updates the first post
    // whose id matches, in place.
    fun onTitleContentChanged(event: TitleContentUpdate) {
        if (itemCount <= 0) return

        visibleRange().forEach { position ->
            val moment = getItemOrNull(position)
            val post = moment?.requireTarget() as Post?
            if (post?.id() == event.targetId()) {
                post?.updateTitleContent(event)
                notifyItemChanged(position)

                return
            }
        }
    }

    // Each known type string maps to its own view type. If the moment is flagged removed or its
    // target is null, it maps to TYPE_REMOVED instead. A null item, an isUnknownType moment or an
    // unmatched string gives TYPE_UNKNOWN. The cast in each branch expects the target class that
    // fits momentType and throws on any other non-null class.
    override fun getItemViewType(position: Int): Int {
        val moment = getItemOrNull(position)
        if (moment == null || moment.isUnknownType) return TYPE_UNKNOWN

        return when (moment.momentType) {
            ImageSource.PROFILE.text -> {
                val profile = moment.requireTarget() as ProfileItem?
                if (moment.isRemoved || profile == null) TYPE_REMOVED else TYPE_PROFILE
            }

            ImageSource.SUBCATEGORY.text -> {
                val subcategory = moment.requireTarget() as SubcategoryItem?
                if (moment.isRemoved || subcategory == null) TYPE_REMOVED else TYPE_SUBCATEGORY
            }

            ImageSource.POST.text -> {
                val post = moment.requireTarget() as Post?
                if (moment.isRemoved || post == null) TYPE_REMOVED else TYPE_POST
            }

            // Moments of the ANALYSIS type are shown as comment rows.
            ImageSource.ANALYSIS.text -> {
                val comment = moment.requireTarget() as CommentItem?
                if (moment.isRemoved || comment == null) TYPE_REMOVED else TYPE_COMMENT
            }

            else -> TYPE_UNKNOWN
        }
    }

    // Every view type has a holder. TYPE_UNKNOWN and any other value fall through to
    // UnknownViewHolder.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Moment> {
        return when (viewType) {
            TYPE_POST -> PostViewHolder(ItemHomeFeedBinding.inflate(layoutInflater, parent, false), this)
            TYPE_PROFILE -> ProfileHolder(ItemProfileBinding.inflate(layoutInflater, parent, false), this)
            TYPE_SUBCATEGORY ->
                SubcategoryViewHolder(ItemProfileListsBinding.inflate(layoutInflater, parent, false), this)

            TYPE_COMMENT -> CommentViewHolder(ItemCommentBinding.inflate(layoutInflater, parent, false), this)
            TYPE_REMOVED ->
                RemovedViewHolder(ItemMomentRemovedBinding.inflate(layoutInflater, parent, false), this)

            else -> UnknownViewHolder(ItemUnknownMomentBinding.inflate(layoutInflater, parent, false), this)
        }
    }

    // Renders a comment target through CommentBodyRenderer. Clicks and long clicks are handed to
    // that renderer along with the target.
    class CommentViewHolder(binding: ItemCommentBinding, private val adapter: MomentsAdapter) :
        BaseHolder(binding.root, adapter) {
        private val detailBinder = CommentBodyRenderer(binding)

        init {
            with(binding) {
                // Makes the avatar a square of 20dp. The height copies the width, which is already
                // set inside the same block.
                ivUserCover.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = DimenUtils.dp(20, itemContext)
                    height = width
                }
                // Long comment text is collapsed to the shared default line count.
                tvCommentContent.setCollapsedLines(ReadMoreDefaults.collapsedMaxLines())
                arrayOf(
                    root, ivUserCover, tvUsername, tvCommentContent,
                    layoutCommentCell, ivComment, ivMore, bgProfile,
                ).forEach(::bindClickListener)
                tvCommentContent.let(::bindLongClickListener)
                layoutCommentCell.let(::bindLongClickListener)
                ivMore.visibility = if (adapter.showMore) View.VISIBLE else View.GONE
            }
        }

        /**
         * Clicks on a row whose target is null are ignored.
         */
        override fun onItemClick(view: View, position: Int) {
            (adapter.getItem(position).requireTarget() as AnalysisDetailData?)?.let {
                detailBinder.onClick(view, position, it)
            }
        }

        /**
         * Returns the renderer's result when the row has a target. Otherwise it falls back to the
         * base holder.
         */
        override fun onItemLongClick(view: View, position: Int): Boolean {
            (adapter.getItem(position).requireTarget() as AnalysisDetailData?)?.let {
                return detailBinder.onLongClick(view, position, it)
            }
            return super.onItemLongClick(view, position)
        }

        override fun onBind(data: Moment, position: Int) {
            val comment = data.requireTarget() as AnalysisDetailData? ?: return

            detailBinder.bind(
                comment,
                adapter.requestManager,
                false,
                false,
                true,
                adapter.selection,
            )
        }
    }

    // Renders a post with PostFeedViewHolder. Share and read-more are handled here, and every
    // other click or long click goes to the binder as a FeedItem.
    class PostViewHolder(private val binding: ItemHomeFeedBinding, private val adapter: MomentsAdapter) :
        BaseHolder(binding.root, adapter) {
        private val postBinder = PostFeedViewHolder(binding)

        init {
            binding.ivBoardCover.updateLayoutParams<ViewGroup.LayoutParams> {
                width = DimenUtils.dp(32, itemContext)
                height = width
            }

            // imageConsumeWidth is set through the DimenUtils.dp overload that takes no context.
            binding.imageGrid.imageConsumeWidth = DimenUtils.dp(68)
            binding.tvFeedContent.setReadMoreView(binding.tvReadMore)
            // Unlike the comment row, the post row uses Int.MAX_VALUE as its collapsed line limit,
            // with expanding turned on and tvReadMore as the trigger.
            binding.tvFeedContent.setCollapsedLines(Int.MAX_VALUE)
            binding.tvFeedContent.setEnableExpand(true)

            binding.root.run {
                updatePadding(
                    bottom = DimenUtils.dp(12, itemContext),
                )
            }

            ViewUtils.roundCorners(binding.ivBoardCover, -1)

            ViewUtils.roundCorners(binding.ivQuoteBoardCover, 2)

            ViewUtils.roundCorners(binding.commentPrompt, 6)

            arrayOf(
                binding.ivShare, binding.ivFeedMore, binding.tvReadMore, binding.layoutQuoteBoard,
                binding.ivComment, binding.tvFeedContent, binding.tvFeedTitle,
                binding.tvCommentCount,
            )
                .forEach(::bindClickListener)
            arrayOf(binding.tvFeedContent, binding.layoutFeedRoot, binding.tvFeedTitle)
                .forEach(::bindLongClickListener)
            // The bottom bar gets the same click listener as the other views, so its clicks also
            // arrive in onItemClick.
            binding.bottomBar.setupOnClickListener(this.clickListener)
            arrayOf(binding.root, binding.ivBoardCover, binding.tvUsername, binding.commentPrompt)
                .forEach(::bindClickListener)
            binding.ivFeedMore.visibility = if (adapter.showMore) View.VISIBLE else View.GONE
        }

        /**
         * Read-more first expands the text view and then sets the full rich content. After that,
         * refreshItem(position, false) redraws the row.
         */
        override fun onItemClick(view: View, position: Int) {
            if (view.id == R.id.tvReadMore) {
                binding.tvFeedContent.expand()
                binding.tvFeedContent.text = (adapter.getItem(position).requireTarget() as Post?)
                    ?.richContent()
                adapter.refreshItem(position, false)
                return
            }

            // The share sheet is used when the current activity is a FragmentActivity. When there
            // is no current activity, or it is not a FragmentActivity, the inner chain yields
            // null, so the system share with the same post URL runs instead.
            if (view.id == CommonR.id.ivShare) {
                val post = adapter.getItem(position).requireTarget() as Post? ?: return
                ActivityProvider.currentActivity()?.let {
                    (it as? FragmentActivity)?.supportFragmentManager?.let { fragmentManager ->
                        ShareToSheet.show(
                            fragmentManager,
                            "",
                            ShareUtils.buildPostUrl(post.postId(), post.boardId())
                        )
                    }
                } ?: run {
                    ShareUtils.share(
                        itemContext,
                        ShareUtils.buildPostUrl(post.postId(), post.boardId()),
                    )
                }
                return
            }

            (adapter.getItem(position).requireTarget() as FeedItem?)?.let {
                postBinder.handleItemClick(view, position, it, adapter.userFlag)
            }
        }

        override fun onItemLongClick(view: View, position: Int): Boolean {
            (adapter.getItem(position).requireTarget() as FeedItem?)?.let {
                return postBinder.onItemLongClick(view, position, it)
            }
            return super.onItemLongClick(view, position)
        }

        /**
         * hideAction is the inverse of showMore. The trailing lambda returns the adapter's
         * emptyPrompts, so the prompt list is only built if the binder asks for it.
         */
        override fun onBind(data: Moment, position: Int) {
            (data.requireTarget() as Post?)?.let {
                postBinder.bind(
                    it,
                    adapter.requestManager.asDrawable(),
                    PostRenderOptions(
                        showBoardName = true,
                        sourceClickEnabled = true,
                        showMyActions = true,
                        showContentBg = false,
                        showHotNb = adapter.shouldShowHot(position),
                        showShare = true,
                        richTextConfig = adapter.selection,
                        isHighlight = false,
                        hideAction = adapter.showMore.not(),
                        showLikeEmptyPrompt = false,
                    ),
                ) {
                    adapter.emptyPrompts
                }
            }
        }
    }

    // Tapping the row opens the profile. A tap on the more icon is consumed here and does nothing.
    class ProfileHolder(binding: ItemProfileBinding, private val adapter: MomentsAdapter) :
        BaseHolder(binding.root, adapter) {

        init {
            arrayOf(binding.root, binding.ivProfileMore).forEach(::bindClickListener)
        }

        /**
         * This is declared after init, but init only binds listeners, so it does not matter that
         * profileBinder is not set yet at that point.
         */
        private val profileBinder = ProfileBinder(binding)

        /**
         * Returns early for the more icon, so a tap there does not also open the profile.
         */
        override fun onItemClick(view: View, position: Int) {
            if (view.id == R.id.ivProfileMore) return

            (adapter.getItem(position).requireTarget() as ProfileItem?)?.let {
                Router.toProfile(
                    it.id(),
                )
            }
        }

        override fun onBind(data: Moment, position: Int) {
            (data.requireTarget() as Profile?)?.let {
                profileBinder.bind(
                    it,
                    adapter.requestManager,
                    false,
                    false,
                    false,
                    adapter.showMore,
                )
            }
        }
    }

    // Tapping the row opens the subcategory, and a tap on the more icon does nothing here.
    class SubcategoryViewHolder(binding: ItemProfileListsBinding, private val adapter: MomentsAdapter) :
        BaseHolder(binding.root, adapter) {

        private val subcategoryBinder: SubcategoryBinder = SubcategoryBinder(binding)

        init {
            arrayOf(binding.root, binding.ivSubcategoryMore).forEach(::bindClickListener)
        }

        override fun onItemClick(view: View, position: Int) {
            if (view.id == R.id.ivSubcategoryMore) return

            (adapter.getItem(position).requireTarget() as SubcategoryItem?)?.let {
                Router.toSubcategory(
                    it.id(),
                )
            }
        }

        /**
         * The third argument is true only when the subcategory has a description that is neither
         * null nor empty.
         */
        override fun onBind(data: Moment, position: Int) {
            (data.requireTarget() as Subcategory?)?.run {
                subcategoryBinder.bind(
                    this,
                    adapter.requestManager,
                    !desc().isNullOrEmpty(),
                    adapter.showMore,
                )
            }
        }
    }

    // Shows a placeholder for a deleted target or a missing one. The lowercased noun comes from
    // momentType, and "resource" is used for any other type.
    class RemovedViewHolder(
        private val binding: ItemMomentRemovedBinding,
        private val adapter: MomentsAdapter,
    ) : BaseHolder(binding.root, adapter) {
        /**
         * The label gets a click listener, but this holder does not override onItemClick, so the
         * base holder handles the click.
         */
        init {
            arrayOf(binding.tvResourceRemoved).forEach(::bindClickListener)
        }

        override fun onBind(data: Moment, position: Int) {
            binding.tvResourceRemoved.visibility = if (adapter.showMore) View.VISIBLE else View.GONE

            binding.tvRemovedMessage.text =
                when (data.momentType) {
                    ImageSource.POST.text ->
                        itemContext.getString(
                            WordingR.string.this_x_has_been_deleted,
                            itemContext.getString(
                                WordingR.string.common_post
                            ).lowercase(),
                        )

                    ImageSource.ANALYSIS.text ->
                        itemContext.getString(
                            WordingR.string.this_x_has_been_deleted,
                            itemContext.getString(
                                WordingR.string.common_comment
                            ).lowercase(),
                        )

                    ImageSource.PROFILE.text ->
                        itemContext.getString(
                            WordingR.string.this_x_has_been_deleted,
                            itemContext.getString(
                                WordingR.string.common_Profile
                            ).lowercase(),
                        )

                    ImageSource.SUBCATEGORY.text ->
                        itemContext.getString(
                            WordingR.string.this_x_has_been_deleted,
                            itemContext.getString(
                                WordingR.string.common_Subcategory
                            ).lowercase(),
                        )

                    else ->
                        itemContext.getString(
                            WordingR.string.this_x_has_been_deleted,
                            itemContext.getString(
                                WordingR.string.common_resource
                            ).lowercase(),
                        )
                }
        }
    }

    // Shows a fixed layout for moment types this build cannot render. Tapping tvUpdate shows the
    // update toast.
    class UnknownViewHolder(binding: ItemUnknownMomentBinding, adapter: MomentsAdapter) :
        BaseHolder(binding.root, adapter) {
        init {
            arrayOf(binding.tvUpdate).forEach(::bindClickListener)
        }

        override fun onItemClick(view: View, position: Int) {
            if (view.id == UserR.id.tvUpdate) {
                ToastHelper.showUpdate(itemContext)
            }
        }

        /**
         * The layout is static, so there is no data to bind.
         */
        override fun onBind(data: Moment, position: Int) {
        }
    }

    // Adds an 8dp bottom margin below every row. This relies on the root's layout params being
    // MarginLayoutParams, since updateLayoutParams casts to that type.
    abstract class BaseHolder(view: View, adapter: MomentsAdapter) :
        BaseViewHolder<Moment>(view, adapter) {

        init {
            view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = DimenUtils.dp(SPACING_DP, itemContext)
            }
        }
    }

    companion object {
        private const val SPACING_DP = 8

        /**
         * The view type ids are 0 for unknown and 100 through 104 for the rest, in declaration
         * order. For example, TYPE_REMOVED is 100 + 4 = 104.
         */
        private const val TYPE_UNKNOWN = 0
        private const val TYPE_PROFILE = 100
        private const val TYPE_SUBCATEGORY = TYPE_PROFILE + 1
        private const val TYPE_POST = TYPE_SUBCATEGORY + 1
        private const val TYPE_COMMENT = TYPE_POST + 1
        private const val TYPE_REMOVED = TYPE_COMMENT + 1
    }

    // The eight prompts are built once, on first access, from the adapter's context, and are then
    // reused by every post row.
    val emptyPrompts: Array<String> by lazy {
        arrayOf(
            context.getString(WordingR.string.feed_empty_comment_prompt_1),
            context.getString(WordingR.string.feed_empty_comment_prompt_2),
            context.getString(WordingR.string.feed_empty_comment_prompt_3),
            context.getString(WordingR.string.feed_empty_comment_prompt_4),
            context.getString(WordingR.string.feed_empty_comment_prompt_5),
            context.getString(WordingR.string.feed_empty_comment_prompt_6),
            context.getString(WordingR.string.feed_empty_comment_prompt_7),
            context.getString(WordingR.string.feed_empty_comment_prompt_8),
        )
    }
}
