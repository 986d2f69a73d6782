package unnamed

import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import pdb.app.repo.award.AwardSummary
import pdb.app.repo.common.VoteType
import pdb.app.repo.post.ContentFunction

/**
 * What posts and comments share: the local changes made on top of the server's counts (comments
 * added, my vote) and the text with its tappable parts ([richContent]), built by [parseFunctions].
 */
abstract class AwardableComment {
    /** Comments added (or removed, when negative) here since the item was loaded. */
    var appendCommentCount: Int = 0

    /** How my vote here moved the up count (-1, 0 or 1). */
    var myVoteCount: Int = 0
        protected set

    /** How my vote here moved the down count (-1, 0 or 1). */
    var myDownVoteCount: Int = 0
        protected set

    /** Built again after a load, so Gson neither writes nor reads it (a cache holds the JSON). */
    @Transient
    private var richContent: CharSequence? = null

    abstract fun content(): String?

    abstract fun isVoteUp(): Boolean

    abstract fun isVoteDown(): Boolean

    /**
     * Moves the local counts from the vote held now to [voteType]; the subclass stores the new
     * vote afterwards.
     */
    open fun updateVote(voteType: VoteType) {
        if (isVoteUp()) myVoteCount--
        if (isVoteDown()) myDownVoteCount--
        when (voteType) {
            VoteType.UP -> myVoteCount++
            VoteType.DOWN -> myDownVoteCount++
            VoteType.NONE -> Unit
        }
    }

    /** Builds [richContent]: the content with each function's words linked to its link. */
    fun parseFunctions(functions: List<ContentFunction>?) {
        val text = content().orEmpty()
        richContent = if (functions.isNullOrEmpty()) text else SpannableString(text).apply {
            functions.filter { it.text.isNotEmpty() }.forEach { f ->
                var start = text.indexOf(f.text)
                while (start >= 0) {
                    setSpan(URLSpan(f.link), start, start + f.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    start = text.indexOf(f.text, start + f.text.length)
                }
            }
        }
    }

    /** The text as shown, the plain content until [parseFunctions] ran. */
    open fun richContent(): CharSequence? = richContent ?: content()

    /** The summary of the quoted item, null when nothing is quoted. */
    open fun referSummary(): String? = null

    open fun awardSummary(): AwardSummary? = null
}
