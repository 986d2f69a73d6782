package pdb.app.profilebase

import android.view.View
import pdb.app.base.ui.BaseViewHolder
import pdb.app.common.UserContext
import pdb.app.profilebase.databinding.ItemHomeFeedBinding
import pdb.app.repo.community.FeedItem as Feed
import unnamed.FeedConfig
import unnamed.FeedDisplayOptions
import unnamed.ListItem
import unnamed.PostFeedViewHolder
import unnamed.ViewUtils

@androidx.compose.runtime.internal.StabilityInferred(parameters = 0)
class FeedViewHolder(
    val binding: ItemHomeFeedBinding,
    val adapter: FeedsAdapter
) : BaseViewHolder<ListItem>(binding.root, adapter) {

    val actionHandler: PostFeedViewHolder

    private val adapterOf: FeedsAdapter
        get() = adapter

    init {

        // These adapter flags apply to every row, so they are set once when the holder is created
        // and not on each bind.
        if (adapterOf.showReadMore()) {
            binding.tvFeedContent.setReadMoreView(binding.tvReadMore)
            binding.tvFeedContent.setCollapsedLines(FeedConfig.collapsedLines())
        }
        adapterOf.backgroundRes()?.let(binding.feedBackground::setBackgroundResource)

        if (adapterOf.rotateMoreIcon()) binding.ivFeedMore.rotation = 90f

        binding.ivBoardCover.setAvatarSize(12)
        ViewUtils.roundCorners(binding.ivBoardCover.cover, adapterOf.coverCornerRadius())
        ViewUtils.roundCorners(binding.commentPrompt, 6)

        with(binding) {
            bindClickListener(ivShare)
            bindClickListener(ivFeedMore)
            bindClickListener(tvReadMore)
            bindClickListener(layoutQuoteBoard)
            bindClickListener(ivComment)
            bindClickListener(tvFeedContent)
            bindClickListener(tvFeedTitle)
            bindClickListener(tvCommentCount)

            bindLongClickListener(tvFeedContent)
            bindLongClickListener(layoutFeedRoot)
            bindLongClickListener(tvFeedTitle)

            bottomBar.setupOnClickListener(clickListener)

            bindClickListener(root)
            bindClickListener(ivBoardCover)
            bindClickListener(tvUsername)
            bindClickListener(ivFollowChatState)
            bindClickListener(commentPrompt)
        }

        binding.ivFeedMore.visibility = if (adapterOf.showFeedMore()) View.VISIBLE else View.GONE
        binding.imageGrid.imageCellPool = adapterOf.imageCellPool()

        // Assigned last, after all listeners are bound, because it receives this fully set-up
        // holder.
        actionHandler = PostFeedViewHolder(binding, this)
    }

    override fun onItemClick(view: View, pos: Int) {
        // Read-more is handled here: the text expands in place and shows the full rich content.
        // Every other click goes to actionHandler.
        if (view.id == R.id.tvReadMore) {
            binding.tvFeedContent.expand()
            // Items in this adapter must be Feed, because any other ListItem makes this cast throw
            // ClassCastException.
            binding.tvFeedContent.text = (adapterOf.getItem(pos) as Feed).richContent()
            adapterOf.refreshItem(pos, false)
            return
        }
        actionHandler.handleItemClick(view, pos, adapterOf.getItem(pos) as Feed)
    }

    override fun onItemLongClick(view: View, pos: Int): Boolean {
        return actionHandler.onItemLongClick(view, pos, adapterOf.getItem(pos) as Feed)
    }

    override fun onBindPayloads(
        data: ListItem,
        i: Int,
        payloads: MutableList<Any>?
    ) {
        val feed = data as Feed
        actionHandler.bind(
            feed, adapterOf.imageLoader(), FeedDisplayOptions(
                withLinkHitBoard = adapterOf.showQuoteBoard() ?: feed.showQuoteBoard(),
                showReadMoreIfExists = adapterOf.showReadMore(),
                isDetail = adapterOf.isDetail(),
                showVideoViewAtStart = i > 0,
                showVideoView = adapterOf.shouldShowVideo(i),
                showStatIconOnly = adapterOf.showStatIconOnly(),
                bottomViewTheme = adapterOf.bottomViewTheme(),
                showPostCommentInput = adapterOf.showPostCommentInput(),
                enabledOnFeedbackListener = adapterOf.enabledOnFeedbackListener(),
                enableRecentComment = adapterOf.enableRecentComment(),
                topViewTheme = adapterOf.topViewTheme(),
                showMoreBtn = adapterOf.showMoreButton() &&
                        !UserContext.isCurrentUser(feed.authorUserId()),
                enableTextSelectable = adapterOf.enableTextSelectable(),
                isFavArticle = adapterOf.isFavArticle()
            )
        ) {
            // Highlight words are supplied through a lambda, so they are read when bind invokes it
            // and not when FeedDisplayOptions is built.
            adapterOf.highlightWords()
        }
    }
}
