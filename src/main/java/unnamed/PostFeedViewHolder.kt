/*
 * Binds one feed entry (a post or a comment) into an inflated feed-item layout and routes taps and
 * long-presses on its views. bind() fills the header, subtitle, body, audio, images, awards,
 * referenced feed, reply preview and action row, and returns early for deleted entries. Some views
 * are built lazily and added to the root ConstraintLayout only when first needed: the award badge,
 * the award sort bar and the refer view. The subtitle cache and the deleted-style reset both carry
 * state from one bind() to the next, because the same binding is reused for different entries.
 * handleItemClick() and onItemLongClick() dispatch on the id of the tapped view.
 */
package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity

import java.util.Locale

import kotlin.math.abs

import lab.dooze.translator.TranslatorSheet

import pdb.app.base.R as BaseR
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.ui.spans.SizeColorSpan
import pdb.app.base.wigets.PBDTextView
import pdb.app.base.wigets.WreathView
import pdb.app.common.UserContext
import pdb.app.profilebase.R
import pdb.app.profilebase.comment.BlockingCommentInputSheet
import pdb.app.profilebase.comment.SendInfo
import pdb.app.profilebase.databinding.ItemHomeFeedBinding
import pdb.app.profilebase.post.PostPreloadCache
import pdb.app.profilebase.post.ReferReplyView
import pdb.app.profilebase.share.ShareToSheet
import pdb.app.profilebase.widgets.SummaryReplyView
import pdb.app.repo.community.FeedItem
import pdb.app.repo.post.Post
import pdb.app.wording.R as WordingR

/**
 * The optional holder only gets the award sort bar registered for its click listener. Without a
 * holder, taps on that bar are not forwarded anywhere.
 */
class PostFeedViewHolder(
    private val binding: ItemHomeFeedBinding,
    private val holder: BaseViewHolder<*>? = null
) {
    /**
     * Id of the entry whose subtitle is held in cachedSubtitle. bind() rebuilds the subtitle only
     * when the id changes or the cache is null.
     */
    private var lastPostId: String? = null
    /**
     * A null result is stored as null, so an entry whose subtitle comes out empty is rebuilt on
     * every bind().
     */
    private var cachedSubtitle: CharSequence? = null
    private val context = binding.root.context

    private var awardSortBar: WreathView? = null
    private var awardBadge: WreathView? = null

    /**
     * These three values are read before any deleted styling is applied. bind() restores them when
     * a recycled view switches from the deleted look back to normal content.
     */
    private val defaultContentGravity = binding.tvFeedContent.gravity
    private val defaultContentOutline = binding.tvFeedContent.outlineProvider
    private val defaultContentClip = binding.tvFeedContent.clipToOutline

    /**
     * Renames the JVM getter of this delegated property so it does not clash with the public
     * getDeleteIcon() function below.
     */
    @get:JvmName("deleteIconLazy")
    private val deleteIcon by lazy {
        // mutate() gives this drawable its own state, so the gray tint does not leak to other
        // users of the same resource. The icon is built once, on the first deleted entry, and can
        // be null if the resource fails to load.
        ContextCompat.getDrawable(context, BaseR.drawable.ic_delete_bin)
            ?.mutate()
            ?.apply { setTint(ViewUtils.getColor(context, BaseR.color.gray_05)) }
    }

    init {
        // The quote-board thumbnail from the layout is rounded once here rather than on every
        // bind.
        ViewUtils.roundCorners(binding.ivQuoteBoardCover, 2)
    }

    /**
     * Builds both award views once, guarded by awardBadge being null. The sort bar is attached
     * only if showSortBar is true on that first call. Later calls change nothing and only
     * visibility is toggled by bind().
     */
    private fun addAwardViews(showSortBar: Boolean) {
        if (awardBadge == null) {
            awardBadge = WreathView(context).apply {
                id = View.generateViewId()
                gravity = Gravity.CENTER
                // The padding is only horizontal; the existing top and bottom padding of the new
                // view are kept.
                setPadding(DimenUtils.dp(16), paddingTop, DimenUtils.dp(16), paddingBottom)
            }
            awardSortBar = WreathView(context).apply {
                // A fixed id, unlike the badge's generated one, so handleItemClick in the holder
                // can recognise taps on the sort bar.
                id = R.id.tvAwardJumpSort
                holder?.bindClickListener(this)
                gravity = Gravity.CENTER
                setPadding(DimenUtils.dp(32), paddingTop, DimenUtils.dp(32), DimenUtils.dp(20))
            }
            // Index 0 puts the badge first in drawing order, beneath the existing children. It is
            // centred vertically on the avatar cover and ends at the follow/chat button.
            binding.root.addView(
                awardBadge,
                0,
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).also {
                    it.topToTop = R.id.ivBoardCover
                    it.bottomToBottom = R.id.ivBoardCover
                    it.endToStart = R.id.ivFollowChatState
                }
            )
            // Both header texts are re-anchored to end at the badge so they cannot run under it.
            // This relies on the badge having been added just above, because its generated id must
            // exist in the layout.
            with(binding.tvUsername) {
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    endToStart = awardBadge!!.id
                }
            }
            with(binding.tvBoardName) {
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    endToStart = awardBadge!!.id
                }
            }
            if (showSortBar) {
                // The bar spans the full parent width directly under the votes row.
                binding.root.addView(
                    awardSortBar,
                    0,
                    ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topToBottom = R.id.votesView
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    })

                // The content passed here is the localized "view all posts" text, upper-cased with
                // Locale.ROOT so casing does not depend on the device language.
                awardSortBar?.setScaleBy32DP(0.5f)
                awardSortBar?.setAppendContent(
                    context.getString(
                        WordingR.string.award_view_all_posts
                    ).uppercase(Locale.ROOT)
                )
            }
        }
    }

    /**
     * Must be called for every (re)use of the binding. Every branch sets visibility explicitly
     * because views keep the state of the previous entry. emptyFeedCommentPrompt is only invoked
     * when the empty-comment prompt is actually shown.
     */
    fun bind(
        feed: FeedItem,
        glideRequest: ImageRequest,
        feedUIConfig: FeedUIConfig,
        emptyFeedCommentPrompt: () -> Array<String>
    ) {
        with(binding) {
            // Recycled views may keep the scroll offset of the previous entry's content.
            tvFeedContent.scrollY = 0
            topDivider.visibility = if (feedUIConfig.showTopDivider()) View.VISIBLE else View.GONE
            // Expansion is left untouched unless the config claims control of it.
            if (feedUIConfig.controlsContentExpansion()) {
                if (feedUIConfig.expandContent()) tvFeedContent.expand()
                else tvFeedContent.collapse()
            }

            val isAIFeed = feed.author() is AIFriendUser
            // showAuthor() is compared with == true because it may return null, and null counts as
            // not showing. The author header is also forced for board-detail scenes and for AI
            // authors.
            if (feedUIConfig.showAuthor() == true || feed.isBoardDetailScene() || isAIFeed) {
                val author = feed.author()
                if (author != null) {
                    tvBoardName.setUser(author)
                    if (feedUIConfig.showFollowState()) {
                        ivFollowChatState.setFollowingShowChat(author.showChatIcon())
                        // Because && binds tighter than ||, an author found in UserContext's enemy
                        // list gets "enemies" even when skipEnemyCheck() is true. Otherwise the
                        // enemy check applies only when it is not skipped, and blockStatus() is
                        // used when neither holds.
                        ivFollowChatState.setState(
                            author.followStatus(),
                            if (!feedUIConfig.skipEnemyCheck() && UserItemUtils.isEnemy(author) || UserContext.isInEnemyList(author.id)) "enemies" else author.blockStatus()
                        )
                    } else {
                        ivFollowChatState.visibility = View.GONE
                    }
                } else {
                    ivFollowChatState.visibility = View.GONE
                    // With no author object, only the plain username string is available, so no
                    // follow state can be shown.
                    tvBoardName.text = feed.authorUsername()
                }
                // isPremium() reflects the user just set by setUser, so the colour must be chosen
                // after that call.
                if (tvBoardName.isPremium()) tvBoardName.setTextColor(ViewUtils.getColor(context, BaseR.color.orange_premium))
                else tvBoardName.setTextColor(ViewUtils.getColor(context, BaseR.color.gray_02))
            } else {
                tvBoardName.setTextColor(ViewUtils.getColor(context, BaseR.color.gray_02))
                // Pro and captain flags are cleared because the view may still carry them from a
                // previous author, and a board name has neither.
                tvBoardName.setPro(false)
                tvBoardName.setCaptain(false)
                tvBoardName.text = feed.boardName()
                ivFollowChatState.visibility = View.GONE
            }

            // Cover selection: AI entries show the author's cover; quote-board mode shows the
            // board in the small quote chip and the author in the main cover; otherwise
            // headerCover() decides.
            if (isAIFeed) {
                layoutQuoteBoard.visibility = View.GONE
                glideRequest.load(feed.author()?.coverUrl()).into(ivBoardCover.cover)
            } else if (feedUIConfig.showQuoteBoard()) {
                layoutQuoteBoard.visibility = View.VISIBLE
                glideRequest.load(feed.boardCoverUrl()).into(ivQuoteBoardCover)
                glideRequest.load(feed.authorCoverUrl()).into(ivBoardCover.cover)
                tvQuoteBoardName.text = feed.boardName()
            } else {
                layoutQuoteBoard.visibility = View.GONE
                glideRequest.load(feed.headerCover()).into(ivBoardCover.cover)
            }
            // The voice badge needs both the config flag and an author with voice. A null author
            // gives null, which fails the == true test.
            ivBoardCover.setHasVoice(feedUIConfig.showVoiceBadge() && feed.author()?.let { UserItemUtils.hasVoice(it) } == true)

            // The subtitle line is hidden only in quote-board mode without the author header. In
            // that mode the quote chip already names the board.
            if (!(feedUIConfig.showQuoteBoard() && feedUIConfig.showAuthor() != true)) {
                var subTitle: CharSequence? = cachedSubtitle
                // Cache hit example: binding the same id again with a non-null cached value skips
                // the whole chain below. The cache is keyed only by id, so config changes alone do
                // not rebuild it.
                if (lastPostId != feed.id() || subTitle == null) {
                    subTitle = if (isAIFeed) {
                        context.getString(WordingR.string.ai_default_reply_extra)
                    } else {
                        // Precedence: timePrompt() wins whenever it is non-null. After that,
                        // personalities when the author is shown, the board-detail subtitle in
                        // board scenes, or the username with the "post by" suffix.
                        feed.timePrompt() ?: if (feedUIConfig.showAuthor() == true) {
                            feed.author()?.personalities()
                        } else if (feed.isBoardDetailScene()) {
                            // Pinned comments read as "<headerSubtitle> · <pinned>" through
                            // SpanUtils.appendDot. With no header subtitle, only the pinned label
                            // is shown.
                            if ((feed as? CommentItem)?.isPin() == true) {
                                val sb = PBDTextView.SpanBuilder {}
                                if (!feed.headerSubtitle().isNullOrEmpty()) {
                                    sb.append(feed.headerSubtitle())
                                    SpanUtils.appendDot(sb, context)
                                }
                                sb.append(context.getString(WordingR.string.common_pinned))
                                // Copied into an immutable SpannedString so the builder is not
                                // held by the cache.
                                SpannedString(sb)
                            } else {
                                feed.headerSubtitle()
                            }
                        } else {
                            feed.usernameWithMbti(context) {
                                val color = ViewUtils.getColor(context, BaseR.color.gray_04)
                                // start marks where the appended label begins. The gray span then
                                // covers exactly that label and not the username text or the
                                // trailing space.
                                val start = length
                                append(
                                    context.getString(
                                        WordingR.string.common_post_by
                                    )
                                )
                                setSpan(
                                    ForegroundColorSpan(color),
                                    start,
                                    length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                append(" ")
                            }
                        }
                    }
                }
                // Stored after the branch, so a cache hit rewrites the same values.
                lastPostId = feed.id()
                cachedSubtitle = subTitle

                tvUsername.ivPronoun.visibility = View.GONE
                // The MBTI is shown on the board name only when a time prompt exists. In the other
                // cases the subtitle itself may already carry the MBTI.
                if (feed.timePrompt().isNullOrEmpty()) {
                    tvBoardName.setMbti(null)
                } else {
                    tvBoardName.setMbti(feed.author()?.mbti())
                }
                tvBoardName.setGenderIcon(
                    feed.author()?.genderStatus()?.icon?.picURL,
                    glideRequest
                )
                // setTextEmptyGone hides the line when the subtitle is null or empty.
                tvUsername.setTextEmptyGone(subTitle)
            } else {
                tvUsername.visibility = View.GONE
            }

            // Deleted entries hide every content, award, reply and action view.
            // AudioBinder.bind(null, …) clears any audio left from a previous entry, and the body
            // is turned into a "deleted" placeholder.
            if (feed.isDeleted()) {
                referView?.visibility = View.GONE
                tvFeedTitle.visibility = View.GONE
                tvFeedContent.visibility = View.VISIBLE
                votesView.visibility = View.GONE
                tvTimestamp.visibility = View.GONE
                tvCommentCount.visibility = View.GONE
                ivComment.visibility = View.GONE
                tvQuote.visibility = View.GONE
                layoutPostImages.visibility = View.GONE
                referView?.visibility = View.GONE

                awardBadge?.visibility = View.GONE
                awardSortBar?.visibility = View.GONE
                commentPrompt.visibility = View.GONE
                ivShare.visibility = View.GONE
                AudioBinder.bind(null, postAudioView)

                // A non-null background marks the body as already styled as deleted. This skips
                // the restyling on repeated binds, and the non-deleted path uses the same marker
                // to undo it.
                if (tvFeedContent.background == null) {
                    tvFeedContent.setText(WordingR.string.common_deleted)
                    tvFeedContent.apply {
                        layoutParams =
                            (layoutParams as ConstraintLayout.LayoutParams).apply {
                                // Wrap width with the end constraint unset lets the placeholder
                                // shrink to a small pill at the start instead of spanning the row.
                                width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                                endToEnd = ConstraintLayout.LayoutParams.UNSET
                            }
                    }
                    val h = DimenUtils.dp(8, context)
                    val v = DimenUtils.dp(6, context)
                    tvFeedContent.setTextSize(15f)
                    // Padding is 8 on the left, top and right and 6 at the bottom.
                    tvFeedContent.setPadding(h, h, h, v)
                    tvFeedContent.setBackgroundResource(BaseR.color.bg_01)
                    ViewUtils.roundCorners(tvFeedContent, 4)
                    tvFeedContent.gravity = Gravity.CENTER
                    tvFeedContent.setTextColor(ViewUtils.getColor(context, BaseR.color.gray_05))
                    tvFeedContent.setCompoundDrawablesWithIntrinsicBounds(
                        getDeleteIcon(),
                        null,
                        null,
                        null
                    )
                }
                // Returning here skips the audio, images, awards, refer feed, reply preview and
                // action bindings below. Those views stay hidden as set above.
                return
            }

            // Undoes the deleted styling only when a recycled view still carries it. Width 0 with
            // both ends constrained is match-constraints, so the body again fills the row.
            if (tvFeedContent.background != null) {
                tvFeedContent.background = null
                tvFeedContent.apply {
                    layoutParams =
                        (layoutParams as ConstraintLayout.LayoutParams).apply {
                            width = 0
                            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        }
                }
                tvFeedContent.setTextSize(16f)
                tvFeedContent.setPadding(0, 0, 0, 0)
                // The explicit Drawable? casts pick the Drawable overload of this method rather
                // than the resource-id one.
                tvFeedContent.setCompoundDrawablesWithIntrinsicBounds(
                    null as Drawable?,
                    null as Drawable?,
                    null as Drawable?,
                    null as Drawable?
                )
                tvFeedContent.setTextColor(ViewUtils.getColor(context, BaseR.color.gray_02))
                // Gravity, outline and clipping go back to the values captured at construction,
                // which the rounded deleted pill had replaced.
                tvFeedContent.gravity = defaultContentGravity
                tvFeedContent.outlineProvider = defaultContentOutline
                tvFeedContent.clipToOutline = defaultContentClip
            }

            // Only the first audio attachment is shown; a null or empty list passes null and
            // clears the player.
            val audio = feed.audios()?.firstOrNull()
            AudioBinder.bind(audio, postAudioView)
            layoutPostImages.setSource(ImageSource.POST, feed.id(), feed.boardId())
            layoutPostImages.setImages(feed.postImages() ?: emptyList())
            ViewUtils.setTextOrGone(tvFeedTitle, feed.title())
            tvFeedContent.setContent(
                feed.id(),
                feedUIConfig.richTextConfig(),
                feed.richContent(),
                if (!feed.postImages().isNullOrEmpty()) RichTextConfig.withImages() else RichTextConfig.noImages()
            )

            // Only CommentItem entries carry an award summary; for other entries summary is null
            // and the count and icon are hidden.
            val summary = (feed as? CommentItem)?.awardSummary()
            awardView.state.value = summary
            ViewUtils.setTextOrGone(tvAwardCount, summary?.let { NumberFormatter.formatCount(it.points, true) })
            // The award icon follows the count text: it is visible exactly when setTextOrGone left
            // the count visible.
            ivAward.visibility = if (tvAwardCount.visibility == View.VISIBLE) View.VISIBLE else View.GONE

            // summary?.points is null when there is no summary, and null != 0 holds, so an
            // award-pinned Post without a summary still shows the badge. Only a summary with
            // exactly 0 points hides it.
            if ((feed as? Post)?.isAwardPin == true && summary?.points != 0) {
                addAwardViews(feedUIConfig.showAwardSortBar())
                awardBadge?.visibility = View.VISIBLE
                awardSortBar?.visibility =
                    if (feedUIConfig.showAwardSortBar()) View.VISIBLE else View.GONE
            } else {
                awardBadge?.visibility = View.GONE
                awardSortBar?.visibility = View.GONE
            }

            val referFeed = feed.referFeed()
            // When the referenced feed is shown as a card, tvQuote gets empty text and the quote
            // chip is hidden. The card sits where the chip would be, because ensureReferView
            // re-anchors layoutQuoteBoard below it.
            if (feedUIConfig.showReferFeed() && referFeed != null) {
                ViewUtils.setTextOrGone(tvQuote, "")
                ensureReferView().visibility = View.VISIBLE
                val referBinding = ensureReferView().binding
                ViewUtils.setTextOrGone(referBinding.tvQuoteBoardName, referFeed.boardName())
                // The board cover and its background follow the board-name visibility, so a
                // referenced feed without a board shows neither.
                referBinding.ivQuoteBoardCover.visibility =
                    if (referBinding.tvQuoteBoardName.visibility == View.VISIBLE) View.VISIBLE else View.GONE
                referBinding.bgQuoteBoard.visibility =
                    if (referBinding.tvQuoteBoardName.visibility == View.VISIBLE) View.VISIBLE else View.GONE
                ViewUtils.setTextOrGone(referBinding.tvReferTitle, referFeed.title())
                ViewUtils.setTextOrGone(referBinding.tvReferContent, referFeed.content())
                referBinding.gridImages.setImages(
                    referFeed.postImages()
                        ?: emptyList()
                )
                referBinding.tvReferUsername.bindUser(referFeed.author())
                glideRequest.load(referFeed.authorCoverUrl()).into(referBinding.ivReferAvatar)
                glideRequest.load(referFeed.board()?.coverUrl()).into(referBinding.ivQuoteBoardCover)
                // These two fields are read by the card's click listeners at tap time. That way
                // the listeners set up once in ensureReferView always act on the most recently
                // bound entry.
                ensureReferView().sourceId = feed.referFeedId()
                ensureReferView().referSource = referFeed
                layoutQuoteBoard.visibility = View.GONE
            } else {
                // Without the card, any referenced content falls back to plain quote text.
                // referView stays null until a card is first needed.
                ViewUtils.setTextOrGone(tvQuote, feed.referFeed()?.content())
                referView?.visibility = View.GONE
            }

            val hotReplies = feed.hotReplies()
            // Builds one line per hot reply: an avatar span over a single space, a space, an
            // upper-cased "hot" label span, a space, then ": " plus the reply content in its own
            // size/colour span. Lines are separated by "\n".
            if (!hotReplies.isNullOrEmpty()) {
                commentPrompt.visibility = View.VISIBLE
                ivPromptCover.visibility = View.GONE
                tvPromptContent.alpha = 1f
                val builder = PBDTextView.SpanBuilder {}
                hotReplies.forEachIndexed { index, reply ->
                    val userSpan = AvatarImageSpan(
                        tvPromptContent, reply.author()?.coverUrl() ?: "", DimenUtils.dp(20),
                        DimenUtils.dp(20), ContextCompat.getDrawable(
                            context, BaseR.drawable.ic_default_avatar
                        )!!
                    )
                    val avatarStart = builder.length
                    builder.append(" ")
                    // The avatar span replaces exactly one space character, from avatarStart to
                    // the new length.
                    builder.setSpan(userSpan, avatarStart, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.append(" ")

                    // span for "Hot"
                    val bgColor =
                        NumberFormatter.withAlpha(
                            ViewUtils.getColor(
                                context,
                                BaseR.color.orange_04,
                            ),
                            0.1f
                        )
                    val strokeColor =
                        ViewUtils.getColor(
                            context,
                            BaseR.color.orange_04,
                        )
                    val labelSpan = SummaryReplyView.LabelSpan(
                        bgColor,
                        strokeColor,
                        DimenUtils.dp(2),
                        DimenUtils.dp(1),
                        DimenUtils.spF(8, context),
                        DimenUtils.dpF(2),
                        true
                    )
                    val hotLength = builder.length
                    builder.append(context.getString(WordingR.string.hot).uppercase(Locale.ROOT))
                    builder.setSpan(
                        labelSpan,
                        hotLength,
                        builder.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    builder.append(" ")

                    // span for the reply text, sizeSpan and topMargin
                    val sizeSpan = SizeColorSpan(
                        DimenUtils.sp(14, context),
                        ViewUtils.getColor(context, BaseR.color.gray_03),
                        topMarginDp = -(DimenUtils.dp(20) - DimenUtils.sp(14, context)) / 2
                    )
                    val start = builder.length
                    builder.append(": ")
                    builder.append(reply.richContent())
                    builder.setSpan(sizeSpan, start, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // add "\n" to separate two comments
                    if (index < hotReplies.size - 1) {
                        builder.append("\n")
                    }
                }
                // Passed as an immutable copy, with BufferType.SPANNABLE so the view keeps a
                // spannable buffer for the spans.
                tvPromptContent.setText(SpannedString(builder), TextView.BufferType.SPANNABLE)
            } else if (feed.commentCount() <= 0 && feedUIConfig.showEmptyCommentPrompt()) {
                tvPromptContent.alpha = 0.3f
                ivPromptCover.visibility = View.VISIBLE
                glideRequest.load(UserContext.avatarUrl()).into(ivPromptCover.cover)
                val prompt = emptyFeedCommentPrompt()
                // The index is abs(postIdHash AND arrayHash) % size. For example, hashes 13 and 6
                // give 13 and 6 = 4, and 4 % 3 = 1 for a three-hint array. Array.hashCode() is
                // identity-based on the JVM, so the choice depends on the array instance as well
                // as the post id.
                tvPromptContent.text = prompt[abs(feed.postId().hashCode() and prompt.hashCode()) % prompt.size]
                commentPrompt.visibility = View.VISIBLE
            } else {
                commentPrompt.visibility = View.GONE
            }
            // Sharing is never offered for AI authors, even when actions are shown.
            ivShare.visibility =
                if (feedUIConfig.showActions() && feed.author() !is AIFriendUser)
                    View.VISIBLE else View.GONE

            if (feedUIConfig.showActions()) {

                val color: ColorStateList
                // The icon and the count share one tint: green when the current user has
                // commented, gray otherwise.
                if (feed.beenCommentedByMe()) {
                    ivComment.setImageResource(BaseR.drawable.ic_commented)
                    color = ColorStateList.valueOf(ViewUtils.getColor(context, BaseR.color.pbdgreen_04))
                } else {
                    ivComment.setImageResource(BaseR.drawable.ic_comment)
                    color = ColorStateList.valueOf(ViewUtils.getColor(context, BaseR.color.gray_04))
                }

                ivComment.visibility = View.VISIBLE
                tvCommentCount.visibility = View.VISIBLE
                votesView.visibility = View.VISIBLE
                ivComment.imageTintList = color
                tvCommentCount.setTextColor(color)
                tvCommentCount.text = NumberFormatter.formatCount(feed.commentCount(), true)
                votesView.enableDownVote = feedUIConfig.enableDownVote()
                // Down-voting is both stored on the view and passed to bindVote, and FeedVotes
                // supplies the current user's vote for the entry.
                votesView.bindVote(feed.voteUpCount(), feed.voteDownCount(), FeedVotes.myVote(feed), feedUIConfig.enableDownVote(), true)
                tvTimestamp.visibility = if (feedUIConfig.showTimestamp()) View.VISIBLE else View.GONE
                // The text is only formatted when the timestamp is visible.
                if (feedUIConfig.showTimestamp())
                    tvTimestamp.text = TimestampFormatter.format(
                        context, feed.timestamp()
                    )
            } else {
                votesView.visibility = View.GONE
                tvTimestamp.visibility = View.GONE
                tvCommentCount.visibility = View.GONE
                ivComment.visibility = View.GONE
            }
        }
    }

    /**
     * Exposes the lazily built, tinted delete icon; the first call creates it.
     */
    fun getDeleteIcon(): Drawable? = deleteIcon

    /**
     * Returns true when the tap was handled here by navigation. The share and comment-prompt
     * branches act but still return false, and unknown ids return false. The ?: return false exits
     * leave without navigating when a needed id is missing.
     */
    fun handleItemClick(
        view: View,
        position: Int,
        post: FeedItem,
        userPageTab: Int = 0
    ): Boolean {
        when (view.id) {
            // Avatar and header-name taps go to the AI friend page for AI authors. In board-detail
            // or quote-board mode they open the author's profile, otherwise the board. A
            // userPageTab of 0 or less passes no tab.
            R.id.ivBoardCover, R.id.tvBoardName -> {
                val author = post.author()
                when {
                    author is AIFriendUser -> Router.toAIFriend(author.id)
                    post.isBoardDetailScene() || post.showQuoteBoard() || post.author() is AIFriendUser -> Router.toUser(
                        post.authorUserId() ?: return false,
                        toTabId = userPageTab.takeIf { it > 0 }?.toString()
                    )

                    else -> Router.toBoard(post.boardId() ?: return false)
                }
                return true
            }

            R.id.tvUsername -> {
                // In board-detail scenes the subtitle line carries the board subtitle, not the
                // user, so taps there are not handled.
                if (post.isBoardDetailScene()) return false
                Router.toUser(post.authorUserId() ?: return false, toTabId = userPageTab.takeIf { it > 0 }?.toString())
                return true
            }

            R.id.layoutQuoteBoard -> {
                Router.toBoard(post.boardId() ?: return false)
                return true
            }

            R.id.layoutFeedRoot, R.id.tvFeedContent, R.id.tvFeedTitle, R.id.ivCommentMore -> {
                // The entry is cached before navigation, presumably so the post page can start
                // from it; Router.toPost receives only ids.
                PostPreloadCache.put(post)
                Router.toPost(post.postId(), post.boardId())
                return true
            }

            R.id.tvCommentCount, R.id.ivComment -> {
                PostPreloadCache.put(post)
                // Same as opening the post, but with the post id passed again as a third argument.
                Router.toPost(post.postId(), post.boardId(), post.postId())
                return true
            }

            R.id.ivShare -> {
                // The share sheet needs a FragmentActivity; without one, ShareLinks.share is
                // handed the same post link with this holder's context.
                val activity = ActivityProvider.currentActivity() as? FragmentActivity
                if (activity != null) {
                    ShareToSheet.show(
                        activity.supportFragmentManager, "",
                        ShareLinks.postLink(post.postId(), post.boardId()),
                    )

                } else {
                    ShareLinks.share(
                        context,
                        ShareLinks.postLink(post.postId(), post.boardId()),
                    )
                }
                return false
            }

            R.id.commentPrompt -> {
                // With no hot replies, the prompt tries an inline comment sheet first. If
                // showWithHint returns non-null, the method returns there. Otherwise, or with no
                // FragmentActivity, it falls through and opens the post with the trailing true
                // flag. With hot replies it simply opens the post.
                if (post.hotReplies().isNullOrEmpty()) {
                    val activity = ActivityProvider.currentActivity() as? FragmentActivity
                    if (activity != null) {
                        val sheet = BlockingCommentInputSheet
                            .createWithDefaults(
                                SendInfo(post.boardId(), post.postId()),
                                true,
                                post.board()?.canPostAudio == true,
                                ImageSource.POST
                            )
                        if (sheet.showWithHint(
                                context.getString(WordingR.string.add_a_comment),
                                activity.supportFragmentManager,
                                null
                            ) != null
                        ) {
                            return false
                        }
                    }
                    Router.toPost(
                        post.postId(),
                        post.boardId(),
                        post.postId(),
                        true
                    )
                } else {
                    Router.toPost(post.postId(), post.boardId(), post.postId())
                }
                return false
            }
        }
        return false
    }

    /**
     * The local context shadows the field, so the menu actions use the tapped view's context.
     */
    fun onItemLongClick(view: View, position: Int, post: FeedItem): Boolean {
        val context = view.context
        when (view.id) {
            R.id.layoutFeedRoot, R.id.tvFeedContent -> {
                // In the copy menu, the translate item opens the translator and every other item
                // copies. Both act on the entry's raw content().
                ViewHelper.showCopyMenu(view, position) { itemId, _ ->
                    if (itemId == BaseR.id.translate_via_google) {
                        showTranslator(context, post.content())
                    } else {
                        ClipboardUtils.copyToClipboard(context, post.content())
                    }
                }
                return true
            }

            R.id.tvFeedTitle -> {
                ViewHelper.showCopyMenu(view, position) { itemId, _ ->
                    post.title()?.let {
                        if (itemId == BaseR.id.translate_via_google) {
                            showTranslator(context, it)
                        } else {
                            ClipboardUtils.copyToClipboard(context, it)
                        }
                    }
                }
                return true
            }

            else -> return false
        }
    }

    /**
     * Created on first use by ensureReferView and then reused for every later bind of this holder.
     */
    private var referView: ReferReplyView? = null

    /**
     * Returns the cached card or builds it once. The card is added below tvReadMore and aligned
     * with the body's start and end, and layoutQuoteBoard is re-anchored below it. The layout
     * order then becomes body, card, quote chip.
     */
    private fun ensureReferView(): ReferReplyView {
        return referView ?: ReferReplyView(context).run {
            setBackgroundResource(BaseR.color.bg_03)
            ViewUtils.roundCorners(this, 12)
            id = R.id.referReplyView
            this@PostFeedViewHolder.binding.root.addView(
                this,
                ConstraintLayout.LayoutParams(
                    0,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topToBottom = R.id.tvReadMore
                    endToEnd = R.id.tvFeedContent
                    startToStart = R.id.tvFeedContent
                    topMargin = DimenUtils.dp(8)
                })

            this@PostFeedViewHolder.binding.layoutQuoteBoard.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topToBottom = this@run.id
            }
            // Inside run, sourceId, referSource and binding belong to the ReferReplyView receiver,
            // not to this holder. The listeners read them at tap time, and null values make taps
            // do nothing.
            this.setOnClickListener {
                sourceId?.let {
                    Router.toPost(it)
                }
            }
            binding.ivReferAvatar.setOnClickListener {
                (referSource as? FeedItem)?.author()?.let {
                    Router.toUser(it.id)
                }
            }
            binding.tvReferUsername.setOnClickListener {
                (referSource as? FeedItem)?.author()?.let {
                    Router.toUser(it.id)
                }
            }
            binding.bgQuoteBoard.setOnClickListener {
                (referSource as? FeedItem)?.board()?.let {
                    Router.toBoard(it.id)
                }
            }
            // Cached before returning, so later calls skip construction and the listeners are
            // registered once.
            referView = this
            this
        }
    }

    /**
     * The text is passed to the sheet under the "content" key. A null text is still passed as is.
     * Without a FragmentActivity, ViewHelper.openTranslate is used with the given context.
     */
    private fun showTranslator(context: Context, text: String?) {
        val activity = ActivityProvider.currentActivity() as? FragmentActivity
        if (activity != null) {
            TranslatorSheet().also {
                it.arguments = Bundle().apply {
                    putString("content", text)
                }
            }.show(activity.supportFragmentManager, "TranslatorSheet")
        } else {
            ViewHelper.openTranslate(context, text)
        }
    }
}
