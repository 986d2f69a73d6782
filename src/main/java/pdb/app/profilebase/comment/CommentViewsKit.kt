package pdb.app.profilebase.comment

import android.content.Context
import android.view.View
import android.widget.TextView
import pdb.app.common.widgets.VotesView
import pdb.app.repo.analysis.AnalysisDetailData
import pdb.app.repo.community.FeedItem
import pdb.app.repo.analysis.UserRoleBadge
import pdb.app.repo.common.VoteType
import unnamed.CommentItem

/** Shows the up and down counts and my vote, without the animation. */
fun VotesView.setVotes(up: Int, down: Int, vote: VoteType) = bindVote(up, down, vote, animate = false)

/** Shows the user's name, with "· Mod" or the first badge's name after it. */
fun TextView.setUsername(name: String?, badges: List<UserRoleBadge>?) {
    val badge = badges?.firstOrNull()?.type
    text = if (badge.isNullOrEmpty()) name else "$name · $badge"
}

/** Shows [text], or hides the view when there is none. */
fun TextView.setTextEmptyGone(text: CharSequence?) {
    this.text = text
    visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
}

// What a comment header shows of an analysis (AnalysisDetailData) or a post (FeedItem).
fun CommentItem.profileCatUrl(): String? = (this as? AnalysisDetailData)?.profileCatUrl()

fun CommentItem.profileSubCatName(): String? = (this as? AnalysisDetailData)?.profileSubCatName()

fun CommentItem.voteLabels(): List<String>? = (this as? AnalysisDetailData)?.voteLabels() ?: (this as? FeedItem)?.voteLabels()

fun CommentItem.isDeleted(): Boolean = (this as? AnalysisDetailData)?.isDeleted() ?: (this as? FeedItem)?.isDeleted() ?: false

fun CommentItem.authorExtra(context: Context): CharSequence? =
    (this as? AnalysisDetailData)?.authorExtra(context) ?: (this as? FeedItem)?.authorExtra(context)

fun CommentItem.beenSavedByMe(): Boolean = (this as? FeedItem)?.beenSavedByMe() ?: false
