/*
 * Turns a list of CollectionItem entries into RecyclerView rows, picking a layout for each item
 * from its type text, its removed flag and whether its target resolves. getItemViewType maps each
 * item to a numeric code, onCreateViewHolder inflates the matching binding and holder, and most
 * holders pass drawing and clicks to a shared helper for profiles, subcategories, posts or
 * comments. Holders read shared adapter state: showMore toggles the "more" controls, listState
 * goes to comment rendering and is cleared by reset, and commentPrompts is built once for post
 * rows. onCommentCountChanged patches the first post whose id matches and refreshes only that row.
 */
package pdb.app.collections

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.collections.databinding.ItemCollectionItemRemovedBinding
import pdb.app.collections.databinding.ItemUnknownCollectionItemBinding
import pdb.app.profilebase.databinding.ItemCommentBinding
import pdb.app.profilebase.databinding.ItemHomeFeedBinding
import pdb.app.profilebase.databinding.ItemProfileBinding
import pdb.app.profilebase.databinding.ItemProfileListsBinding
import pdb.app.profilebase.share.ShareToSheet
import pdb.app.repo.analysis.AnalysisDetailData
import pdb.app.repo.collections.CollectionItem
import pdb.app.repo.community.FeedItem
import pdb.app.repo.post.Post
import pdb.app.repo.profile.Profile
import pdb.app.repo.profile.ProfileItem
import pdb.app.repo.profile.Subcategory
import pdb.app.wording.R.string
import unnamed.ActivityProvider
import unnamed.AppUpdater
import unnamed.CommentBodyRenderer
import unnamed.CommentCountEvent
import unnamed.CommentItem
import unnamed.ImageSource
import unnamed.FeedDisplayOptions
import unnamed.PostFeedViewHolder
import unnamed.ProfileBinder
import unnamed.ReadMoreDefaults
import unnamed.RichTextConfig
import unnamed.ShareLinks
import unnamed.SubcategoryBinder
import unnamed.SubcategoryItem
import unnamed.dp as dpToPx
import unnamed.shiftDirection
import unnamed.dp as toPx

/**
 * showMore is fixed at construction, so holders apply it once in init or on each bind; it controls
 * the more buttons and the removed-row link.
 */
internal class CollectionItemAdapter(
    val showMore: Boolean,
) : BaseAdapter<CollectionItem>() {

    companion object

    /**
     * One RichTextConfig instance is handed to every comment row's renderer, so its state spans
     * rows until reset() clears it.
     */
    val listState: RichTextConfig = RichTextConfig()

    /**
     * Built on first read and then reused; PostViewHolder passes it wrapped in a lambda, so the
     * eight strings are loaded only when that lambda is first invoked.
     */
    val commentPrompts by lazy {
        arrayOf(
            getContext().getString(string.feed_empty_comment_prompt_1),
            getContext().getString(string.feed_empty_comment_prompt_2),
            getContext().getString(string.feed_empty_comment_prompt_3),
            getContext().getString(string.feed_empty_comment_prompt_4),
            getContext().getString(string.feed_empty_comment_prompt_5),
            getContext().getString(string.feed_empty_comment_prompt_6),
            getContext().getString(string.feed_empty_comment_prompt_7),
            getContext().getString(string.feed_empty_comment_prompt_8),
        )
    }

    /**
     * Codes are 0 for unknown items, 100 to 103 for live profile, subcategory, post and analysis
     * items, and 104 for removed ones. For example, a PROFILE item whose target is null or which
     * is removed leaves the when block and gets 104, while a type text matching none of the four
     * returns 0.
     */
    override fun getItemViewType(position: Int): Int {
        val data = getItem(position)
        // Checked first, so unknown items never reach type matching or target resolution.
        if (data.isUnknownType()) {
            return 0
        }
        val type = data.getItemType()
        // Each branch returns its code only when the item is not removed and its target is
        // non-null; otherwise control falls through to the removed code below.
        when {
            type == ImageSource.PROFILE.getText() -> {
                val v = data.requireTarget<ProfileItem>()
                if (!data.isRemoved() && v != null) {
                    return 100
                }
            }
            type == ImageSource.SUBCATEGORY.getText() -> {
                val v = data.requireTarget<SubcategoryItem>()
                if (!data.isRemoved() && v != null) {
                    return 101
                }
            }
            type == ImageSource.POST.getText() -> {
                val v = data.requireTarget<Post>()
                if (!data.isRemoved() && v != null) {
                    return 102
                }
            }
            type == ImageSource.ANALYSIS.getText() -> {
                val v = data.requireTarget<CommentItem?>()
                if (!data.isRemoved() && v != null) {
                    return 103
                }
            }
            else -> return 0
        }

        // Reached only by one of the four known types that is removed or whose target resolved to
        // null.
        return 104
    }

    /**
     * Each code here must match one returned by getItemViewType; any other value, including 0,
     * gets the unknown-item layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<CollectionItem> {
        val binder = when (viewType) {
            100 -> {
                val b = ItemProfileBinding.inflate(getLayoutInflater(), parent, false)
                ProfileHolder(b, this)
            }
            101 -> {
                val b = ItemProfileListsBinding.inflate(getLayoutInflater(), parent, false)
                SubcategoryViewHolder(b, this)
            }
            102 -> {
                val b = ItemHomeFeedBinding.inflate(getLayoutInflater(), parent, false)
                PostViewHolder(b, this)
            }
            103 -> {
                val b = ItemCommentBinding.inflate(getLayoutInflater(), parent, false)
                CommentViewHolder(b, this)
            }
            104 -> {
                val b = ItemCollectionItemRemovedBinding.inflate(getLayoutInflater(), parent, false)
                RemovedViewHolder(b, this)
            }
            else -> {
                val b = ItemUnknownCollectionItemBinding.inflate(getLayoutInflater(), parent, false)
                UnknownViewHolder(b, this)
            }
        }

        return binder
    }

    /**
     * Row for items of a type the adapter cannot show; it binds no data and its only action opens
     * the app update flow from tvUpdate.
     */
    class UnknownViewHolder(
        binding: ItemUnknownCollectionItemBinding,
        adapter: CollectionItemAdapter,
    ) : BaseHolder(binding.root, adapter) {

        init {
            bindClickListener(binding.tvUpdate)
        }

        override fun onBind(data: CollectionItem, i: Int) {
            // nothing
        }

        override fun onItemClick(view: View, i: Int) {
            if (view.id == R.id.tvUpdate) {
                AppUpdater.openUpdate(getItemContext())
            }
        }
    }

    /**
     * Row for removed or unresolved items; the hint fills one "has been deleted" template with a
     * lowercased noun chosen by type text. For example, a POST item uses common_post, and an
     * unmatched type uses common_resource.
     */
    class RemovedViewHolder(
        private val binding: ItemCollectionItemRemovedBinding,
        private val adapter: CollectionItemAdapter,
    ) : BaseHolder(binding.root, adapter) {

        init {
            bindClickListener(binding.tvResourceRemoved)
        }

        /**
         * Runs on every bind, since the noun depends on each item's type even though the link
         * visibility depends only on showMore.
         */
        override fun onBind(data: CollectionItem, i: Int) {
            binding.tvResourceRemoved.visibility = if (adapter.showMore) {
                View.VISIBLE
            } else {
                View.GONE
            }
            binding.tvRemovedHint.text = when (data.getItemType()) {
                ImageSource.POST.getText() -> {
                    getItemContext().getString(string.this_x_has_been_deleted, getItemContext().getString(string.common_post).lowercase())
                }
                ImageSource.ANALYSIS.getText() -> {
                    getItemContext().getString(string.this_x_has_been_deleted, getItemContext().getString(string.common_comment).lowercase())
                }
                ImageSource.PROFILE.getText() -> {
                    getItemContext().getString(string.this_x_has_been_deleted, getItemContext().getString(string.common_Profile).lowercase())
                }
                ImageSource.SUBCATEGORY.getText() -> {
                    getItemContext().getString(string.this_x_has_been_deleted, getItemContext().getString(string.common_Subcategory).lowercase())
                }
                else -> {
                    getItemContext().getString(string.this_x_has_been_deleted, getItemContext().getString(string.common_resource).lowercase())
                }
            }
        }
    }

    /**
     * Every row gets an 8dp bottom margin at construction. The cast assumes the inflated root
     * already carries MarginLayoutParams and throws if it does not.
     */
    abstract class BaseHolder(view: View, adapter: CollectionItemAdapter) : BaseViewHolder<CollectionItem>(view, adapter) {
        init {
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = 8.dpToPx(getItemContext())
            view.layoutParams = layoutParams
        }
    }

    /**
     * Comment row whose rendering, clicks and long clicks are handled by CommentBodyRenderer, with
     * the target resolved as AnalysisDetailData.
     */
    class CommentViewHolder(
        binding: ItemCommentBinding,
        private val adapter: CollectionItemAdapter,
    ) : BaseHolder(binding.root, adapter) {

        private val commentBinder = CommentBodyRenderer(binding)

        init {
            // Shrinks the user avatar to a 20dp square in place of its layout size.
            binding.ivUserCover.let { view ->
                val params = view.layoutParams
                params.height = 20.dpToPx(getItemContext())
                params.width = 20.dpToPx(getItemContext())
                view.layoutParams = params
            }

            binding.tvCommentContent.setCollapsedMaxLines(ReadMoreDefaults.collapsedMaxLines())

            bindClickListener(binding.root)
            bindClickListener(binding.ivUserCover)
            bindClickListener(binding.tvUsername)
            bindClickListener(binding.tvCommentContent)
            bindClickListener(binding.layoutCommentCell)

            bindLongClickListener(binding.tvCommentContent)
            bindLongClickListener(binding.layoutCommentCell)

            bindClickListener(binding.ivComment)
            bindClickListener(binding.ivMore)
            bindClickListener(binding.bgProfile)
            // Set once in init, because showMore cannot change after the adapter is built.
            binding.ivMore.visibility = if (adapter.showMore) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        override fun onBind(data: CollectionItem, i: Int) {
            val d = data.requireTarget<AnalysisDetailData>()
            if (d != null) {
                // Passes fixed flags false, false, true with the adapter's shared listState; rows
                // whose target resolves to null are not rebound.
                commentBinder.bind(d, adapter.getItemStyle(), false, false, true, adapter.listState)
            }
        }

        override fun onItemClick(view: View, i: Int) {
            // Resolves the item again from the adapter by position at click time instead of
            // keeping the object from bind.
            val a = adapter.getItem(i).requireTarget<AnalysisDetailData?>()
            if (a != null) {
                commentBinder.onItemClick(view, i, a)
            }
        }

        override fun onItemLongClick(view: View, i: Int): Boolean {
            val a = adapter.getItem(i).requireTarget<AnalysisDetailData?>()
            if (a != null) {
                return commentBinder.onItemLongClick(view, i, a)
            }

            // Falls back to the base long-click result when the target does not resolve.
            return super.onItemLongClick(view, i)
        }
    }

    /**
     * Profile row: ProfileBinder draws it, and a tap anywhere except the more button opens that
     * profile.
     */
    class ProfileHolder(
        binding: ItemProfileBinding,
        private val adapter: CollectionItemAdapter,
    ) : BaseHolder(binding.root, adapter) {

        init {
            bindClickListener(binding.root)
            bindClickListener(binding.ivProfileMore)
        }

        private val profileHelper = ProfileBinder(binding)

        override fun onBind(data: CollectionItem, i: Int) {
            val p = data.requireTarget<Profile>()
            if (p != null) {
                // The last argument passes showMore so the binder can show or hide the profile's
                // more button.
                profileHelper.bind(p, adapter.getItemStyle(), false, false, false, adapter.showMore)
            }
        }

        override fun onItemClick(view: View, i: Int) {
            // Clicks on ivProfileMore are left out here, so only other bound views (the root)
            // navigate.
            if (view.id != pdb.app.profilebase.R.id.ivProfileMore) {
                val p = adapter.getItem(i).requireTarget<ProfileItem>()
                if (p != null) {
                    Router.toProfile(p.id())
                }
            }
        }
    }

    class SubcategoryViewHolder(
        binding: ItemProfileListsBinding,
        private val adapter: CollectionItemAdapter,
    ) : BaseHolder(binding.root, adapter) {

        private val subcategoryHelper = SubcategoryBinder(binding)

        init {
            bindClickListener(binding.root)
            bindClickListener(binding.ivSubcategoryMore)
        }

        override fun onBind(data: CollectionItem, i: Int) {
            val sub = data.requireTarget<Subcategory>()
            if (sub != null) {
                // Bottom spacing is shown only when the subcategory has a non-empty description; a
                // null or empty one hides it.
                subcategoryHelper.bind(
                    subcategory = sub,
                    style = adapter.getItemStyle(),
                    showBottomSpace = !sub.desc().isNullOrEmpty(),
                    showMoreBtn = adapter.showMore,
                )
            }
        }

        override fun onItemClick(view: View, i: Int) {
            // As with profiles, a click on the more button does nothing here, and any other bound
            // click opens the subcategory by id.
            if (view.id != pdb.app.profilebase.R.id.ivSubcategoryMore) {
                val l = adapter.getItem(i).requireTarget<SubcategoryItem>()
                if (l != null) {
                    Router.toSubcategory(l.id())
                }
            }
        }
    }

    /**
     * Post row: PostFeedViewHolder draws it and handles most clicks, while read-more and share are
     * handled directly here.
     */
    class PostViewHolder(
        private val binding: ItemHomeFeedBinding,
        private val adapter: CollectionItemAdapter,
    ) : BaseHolder(binding.root, adapter) {

        private val contentHelper = PostFeedViewHolder(binding)

        init {
            binding.ivBoardCover.let { view ->
                val params = view.layoutParams
                params.height = 20.dpToPx(getItemContext())
                params.width = 20.dpToPx(getItemContext())
                view.layoutParams = params
            }
            // Reserves 56 converted units of width that the image grid subtracts when sizing
            // images.
            binding.imageGrid.imageConsumeWidth = 56.toPx()
            binding.tvFeedContent.setReadMoreView(binding.tvReadMore)

            // An unlimited collapse height with expanding turned on leaves the read-more state to
            // the bind options and to the tvReadMore click below.
            binding.tvFeedContent.setCollapsedMaxLines(Int.MAX_VALUE)
            binding.tvFeedContent.setEnableExpand(true)

            // Keeps the left, top and right padding and overrides only the bottom padding with
            // 12dp.
            binding.root.let { view ->
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    12.dpToPx(getItemContext()),
                )
            }

            binding.ivBoardCover.shiftDirection = -1
            binding.ivQuoteBoardCover.shiftDirection = 2
            binding.commentPrompt.shiftDirection = 6

            bindClickListener(binding.ivShare)
            bindClickListener(binding.ivFeedMore)
            bindClickListener(binding.tvReadMore)
            bindClickListener(binding.layoutQuoteBoard)
            bindClickListener(binding.ivComment)
            bindClickListener(binding.tvFeedContent)
            bindClickListener(binding.tvFeedTitle)
            bindClickListener(binding.tvCommentCount)

            bindLongClickListener(binding.tvFeedContent)
            bindLongClickListener(binding.layoutFeedRoot)
            bindLongClickListener(binding.tvFeedTitle)
            // The bottom bar uses the same click listener, so its clicks also arrive in
            // onItemClick.
            binding.bottomBar.setupOnClickListener(clickListener)

            bindClickListener(binding.root)
            bindClickListener(binding.ivBoardCover)
            bindClickListener(binding.tvUsername)
            bindClickListener(binding.commentPrompt)
            // Set once in init for the same reason as the comment row: showMore is fixed.
            binding.ivFeedMore.visibility = if (adapter.showMore) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        override fun onBind(data: CollectionItem, i: Int) {
            val post = data.requireTarget<Post>()
            if (post != null) {
                contentHelper.bind(
                    post,
                    adapter.requestManager.asDrawable(),
                    FeedDisplayOptions(
                        withLinkHitBoard = true,
                        showReadMoreIfExists = !adapter.isExpanded(i),
                        showMoreBtn = adapter.showMore,
                    ),
                    { adapter.commentPrompts },
                )
            }
        }

        override fun onItemClick(view: View, i: Int) {
            when (view.id) {
                // Expands the text, replaces it with the post's full rich content, then records
                // the position so later binds use the expanded state.
                pdb.app.profilebase.R.id.tvReadMore -> {
                    binding.tvFeedContent.expand()
                    binding.tvFeedContent.text = adapter.getItem(i).requireTarget<Post>()?.let {
                        it.richContent()
                    }
                    adapter.markExpanded(i, false)
                }
                // Uses the share sheet on the current activity when it is a FragmentActivity; when
                // the safe-call chain yields null, such as when there is no current activity, it
                // falls back to ShareLinks.share with the row's context.
                pdb.app.common.R.id.ivShare -> {
                    val post = adapter.getItem(i).requireTarget<Post>()
                    if (post != null) {
                        (ActivityProvider.currentActivity() as? FragmentActivity)
                            ?.run {
                                ShareToSheet.show(
                                    supportFragmentManager,
                                    "",
                                    ShareLinks.postLink(
                                        postID = post.postId(),
                                        boardID = post.boardId(),
                                    )
                                )
                            }
                            ?: ShareLinks.share(
                                context = getItemContext(),
                                ShareLinks.postLink(
                                    postID = post.postId(),
                                    boardID = post.boardId(),
                                )
                            )
                    }
                }
                else -> {
                    // All other clicks resolve the target as FeedItem rather than Post and go to
                    // the feed binder.
                    val post = adapter.getItem(i).requireTarget<FeedItem>()
                    if (post != null) {
                        contentHelper.onItemClick(view, i, post)
                    }
                }
            }
        }

        override fun onItemLongClick(view: View, i: Int): Boolean {
            val p = adapter.getItem(i).requireTarget<FeedItem>()
            if (p != null) {
                return contentHelper.onItemLongClick(view, i, p)
            }

            // Falls back to the base long-click result when the target does not resolve as a
            // FeedItem.
            return super.onItemLongClick(view, i)
        }
    }

    /**
     * Clears only the shared comment state; it does not touch the items or the expanded positions.
     */
    override fun reset() {
        listState.clear()
    }

    /**
     * Scans positions in order and stops at the first post whose id matches the event, updating
     * its count in place and refreshing that row only. For example, if positions 2 and 5 hold the
     * same post id, only position 2 is updated.
     */
    fun onCommentCountChanged(event: CommentCountEvent) {
        // An empty list returns at once without scanning.
        if (getItemCount() <= 0) {
            return
        }

        getIndices().forEach { i ->
            val item = getItemOrNull(i) ?: return@forEach
            val p = item.requireTarget<Post?>()
            if (p != null && p.id() == event.postId()) {
                p.updateCommentCount(event.commentCount())
                notifyItemChanged(i)
                return
            }
        }
    }
}
