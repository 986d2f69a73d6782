package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pdb.app.base.R
import pdb.app.base.wigets.PBDTextView
import pdb.app.repo.common.VoteType

/**
 * The bar under a comment's replies: "Add a comment", the up and down votes of the comment with
 * their counts, save and share. Its clicks go to [setClickListener] by view id (tvComment,
 * ivVote/tvVoteCount, ivDownVote/tvDownVoteCount, ivSave, ivShare). It shows the comment posted as
 * an [AnalysisLoadedEvent] and follows the [LikeVoteEvent]s on it while attached.
 */
class BottomCommentBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val tvComment = PBDTextView(context).apply {
        id = R.id.tvComment
        setText(pdb.app.wording.R.string.add_a_comment)
        setPadding(12.dp(context), 8.dp(context), 12.dp(context), 8.dp(context))
    }
    private val ivVote = icon(R.id.ivVote, R.drawable.ic_vote_up_24)
    private val tvVoteCount = count(R.id.tvVoteCount)
    private val ivDownVote = icon(R.id.ivDownVote, R.drawable.ic_vote_down_24)
    private val tvDownVoteCount = count(R.id.tvDownVoteCount)
    private val ivSave = icon(R.id.ivSave, R.drawable.ic_save)
    private val ivShare = icon(R.id.ivShare, R.drawable.ic_share)
    private var comment: CommentItem? = null
    private var job: Job? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(tvComment, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        listOf(ivVote, tvVoteCount, ivDownVote, tvDownVoteCount, ivSave, ivShare).forEach { addView(it) }
    }

    private fun icon(id: Int, res: Int) = ImageView(context).apply {
        this.id = id
        setImageResource(res)
        setPadding(8.dp(context), 8.dp(context), 8.dp(context), 8.dp(context))
    }

    private fun count(id: Int) = PBDTextView(context).apply { this.id = id }

    fun setShareEnable(enable: Boolean) {
        ivShare.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setClickListener(listener: OnClickListener?) {
        listOf(tvComment, ivVote, tvVoteCount, ivDownVote, tvDownVoteCount, ivSave, ivShare).forEach {
            it.setOnClickListener(listener)
        }
    }

    /** Shows [comment]'s counts and my vote on it. */
    fun bind(comment: CommentItem) {
        this.comment = comment
        setVotes(comment.voteUpCount(), comment.voteDownCount(), comment.voteStatus())
    }

    /** Shows the up and down counts and [vote], my vote. */
    fun setVotes(up: Int, down: Int, vote: VoteType) {
        tvVoteCount.text = NumberFormatter.formatCount(up)
        tvDownVoteCount.text = NumberFormatter.formatCount(down)
        ivVote.isSelected = vote == VoteType.UP
        ivDownVote.isSelected = vote == VoteType.DOWN
        ivVote.alpha = if (vote == VoteType.UP) 1f else 0.5f
        ivDownVote.alpha = if (vote == VoteType.DOWN) 1f else 0.5f
    }

    /** Shows whether I saved the comment. */
    fun setSaved(saved: Boolean) {
        ivSave.isSelected = saved
        ivSave.alpha = if (saved) 1f else 0.5f
    }

    /** The vote shown, as the bar's state. */
    fun shownVote(): VoteType = comment?.let { VoteType.of(if (it.isVoteUp()) 1 else if (it.isVoteDown()) -1 else 0) } ?: VoteType.NONE

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        job = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            EventBus.collect { event ->
                val shown = comment
                when {
                    event is AnalysisLoadedEvent -> bind(event.comment)
                    event is LikeVoteEvent && shown != null && event.targetId() == shown.id() -> {
                        shown.updateVote(event.vote())
                        bind(shown)
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        job?.cancel()
        job = null
        super.onDetachedFromWindow()
    }
}

/** An analysis's page loaded [comment]. */
class AnalysisLoadedEvent(val comment: CommentItem) : CommentEvent
