/*
 * Fills a comment row from a CommentItem: the author's cover, name and time, the text, the
 * optional profile badge, the votes and the reply summary. The same renderer answers the row's
 * clicks by routing to the user, the profile, or the analysis or reply screen. bind draws the
 * whole row. bindVotes can run alone so that a vote change redraws only the vote bar, optionally
 * animated.
 */
package unnamed

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import pdb.app.base.router.Router
import pdb.app.profilebase.R
import pdb.app.profilebase.databinding.ItemCommentBinding
import pdb.app.repo.common.VoteType

/**
 * Binds one comment ([CommentItem]: an analysis or a reply) into an [ItemCommentBinding] row, and
 * answers the row's own clicks: the author opens the user, the profile opens the profile, the
 * text opens the analysis.
 */
class CommentBodyRenderer(private val binding: ItemCommentBinding) {

    /**
     * [showProfile] shows the profile the comment is written on, [showReplies] the replies link,
     * [showActions] the votes and comment count; [config] keeps which texts are expanded.
     */
    fun bind(
        comment: CommentItem,
        requestManager: RequestManager?,
        showProfile: Boolean,
        showReplies: Boolean,
        showActions: Boolean,
        config: RichTextConfig?,
    ) = with(binding) {
        // Uses the caller's RequestManager when one is given, so image loads follow that owner's
        // lifecycle; otherwise it loads through Glide for the row's root view.
        val glide = requestManager ?: Glide.with(root)
        glide.load(comment.authorCoverUrl()).into(ivUserCover.cover)
        tvUsername.text = comment.authorUsername()
        // A timestamp of 0 or less shows an empty time rather than a formatted date.
        tvTime.text = if (comment.timestamp() > 0) TimestampFormatter.format(root.context, comment.timestamp()) else ""
        val replyTo = comment.replyToName()
        // A reply to a named user gets an "@name " prefix; for example, a replyToName of Ann and a
        // content of hi shows "@Ann hi".
        tvCommentContent.setContent(
            comment.id(), config,
            if (replyTo.isNullOrEmpty()) comment.content() else "@$replyTo ${comment.content().orEmpty()}",
        )
        // The badge shows only when it is asked for and the profile has a name. Its text and cover
        // are still set in that case, but they stay hidden.
        bgProfile.visibility = if (showProfile && !comment.profileName().isNullOrEmpty()) View.VISIBLE else View.GONE
        if (showProfile) {
            tvProfileName.text = comment.profileName()
            glide.load(comment.profileCoverUrl()).into(ivProfileCover)
        }
        layoutActions.visibility = if (showActions) View.VISIBLE else View.GONE
        bindVotes(comment)
        // The same commentCount drives the short count label here and the replies link below.
        tvCommentCount.text = NumberFormatter.formatCount(comment.commentCount(), true)
        val replies = comment.commentCount()
        summayReplyView.visibility = if (showReplies && replies > 0) View.VISIBLE else View.GONE
        // The reply count both picks the plural form and fills its placeholder. The text is set
        // even when the link is hidden.
        summayReplyView.text = root.context.resources.getQuantityString(
            pdb.app.wording.R.plurals.comments_view_x_replies, replies, replies,
        )
    }

    /** Shows the comment's counts and my vote. */
    fun bindVotes(comment: CommentItem, animate: Boolean = false) {
        // Up is checked first, so an item that reports both up and down shows UP.
        val vote = when {
            comment.isVoteUp() -> VoteType.UP
            comment.isVoteDown() -> VoteType.DOWN
            else -> VoteType.NONE
        }
        binding.votesView.bindVote(comment.voteUpCount(), comment.voteDownCount(), vote, animate)
    }

    /**
     * Routes by the id of the tapped view. Any other view opens the analysis only when it is the
     * row's root.
     */
    fun onClick(view: View, position: Int, comment: CommentItem) {
        when (view.id) {
            // An empty author id opens no user screen.
            R.id.ivUserCover, R.id.tvUsername -> comment.authorUserId().takeIf { it.isNotEmpty() }?.let { Router.toUser(it) }
            R.id.bgProfile -> comment.profileId()?.let { Router.toProfile(it) }
            R.id.tvCommentContent, R.id.layoutCommentCell, R.id.ivComment -> openAnalysis(comment)
            else -> if (view === binding.root) openAnalysis(comment)
        }
    }

    fun onItemClick(view: View, position: Int, comment: CommentItem) = onClick(view, position, comment)

    /** A long press copies the text. */
    fun onLongClick(view: View, position: Int, comment: CommentItem): Boolean {
        // With no content there is nothing to copy, and returning false leaves the long press
        // unconsumed.
        val text = comment.content() ?: return false
        view.context.copyToClipboard(text)
        return true
    }

    fun onItemLongClick(view: View, position: Int, comment: CommentItem): Boolean = onLongClick(view, position, comment)

    private fun openAnalysis(comment: CommentItem) {
        // CommentItem's default sourceId is the item's own id, so a top-level analysis opens
        // itself.
        val analysisId = comment.sourceId() ?: return
        if (comment.isReply()) {
            // A reply screen needs the profile id, so a reply without one opens nothing. A
            // top-level analysis is opened even when its profile id is null.
            Router.toAnalysisReply(comment.id(), analysisId, comment.profileId() ?: return)
        } else {
            Router.toAnalysis(analysisId, comment.profileId())
        }
    }
}
