package pdb.app.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import pdb.app.base.R as BaseR
import pdb.app.base.ui.PDBImageView
import pdb.app.base.wigets.PBDTextView
import pdb.app.repo.common.VoteType
import unnamed.DimenUtils
import unnamed.FontWeight2
import unnamed.ViewUtils

/**
 * The vote button of [VotesView]: an up-vote arrow (a down arrow while the user's vote is down),
 * the up-vote count and the share of up votes among all votes. The user's vote is drawn in its
 * colour (green up, red down), otherwise in the inactive colour.
 */
class VoteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val icon = PDBImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        setImageResource(BaseR.drawable.ic_vote_up_24)
    }
    private val countText = PBDTextView(context).apply {
        setFontWeight(FontWeight2.Medium)
        gravity = Gravity.CENTER_VERTICAL
    }
    private val percentText = PBDTextView(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        isVisible = false
    }
    private var voteType: VoteType = VoteType.NONE

    /**
     * What a tap means: true votes up (or takes back an up vote), false takes back the down vote
     * the user gave.
     */
    val clickForVoteUp: Boolean get() = voteType != VoteType.DOWN

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val iconSize = DimenUtils.dp(20, context)
        addView(icon, LayoutParams(iconSize, iconSize))
        addView(countText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = DimenUtils.dp(4, context)
        })
        addView(percentText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = DimenUtils.dp(4, context)
        })
        setFontSize(14f)
    }

    /** Icon width and height in pixels. */
    fun setIconSize(size: Int) {
        icon.layoutParams = icon.layoutParams.apply {
            width = size
            height = size
        }
    }

    fun setFontWeight(fontWeight: FontWeight2) {
        countText.setFontWeight(fontWeight)
    }

    /** Count text size in sp. */
    fun setFontSize(size: Float) {
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    /**
     * Shows [upVoteCount] and the up share of [upVoteCount] + [downVoteCount] (e.g. 3 up, 1 down
     * gives "75%"), with [userVoteType] highlighted. [inactiveColor] colours icon and text when
     * the user has not voted; [textSize] and [percentTextSize] are pixel sizes. A down vote
     * clears the count text when [forceClearTextIfDown]. [animate] bumps the icon when the
     * user's vote changed.
     */
    fun bind(
        upVoteCount: Int,
        downVoteCount: Int,
        userVoteType: VoteType,
        animate: Boolean,
        inactiveColor: Int?,
        textSize: Int?,
        percentTextSize: Int?,
        forceClearTextIfDown: Boolean,
    ) {
        val changed = voteType != userVoteType
        voteType = userVoteType
        val color = when (userVoteType) {
            VoteType.UP -> ViewUtils.getColor(context, BaseR.color.pbdgreen_04)
            VoteType.DOWN -> ViewUtils.getColor(context, BaseR.color.sematic_error)
            VoteType.NONE -> inactiveColor ?: ViewUtils.getColor(context, BaseR.color.gray_03)
        }
        icon.setImageResource(
            if (userVoteType == VoteType.DOWN) BaseR.drawable.ic_vote_down_24
            else BaseR.drawable.ic_vote_up_24
        )
        icon.setColorFilter(color)
        textSize?.let { countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
        percentTextSize?.let { percentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
        countText.setTextColor(color)
        percentText.setTextColor(color)

        val clearText = forceClearTextIfDown && userVoteType == VoteType.DOWN
        countText.text = if (clearText || upVoteCount <= 0) "" else upVoteCount.toString()
        countText.isVisible = !countText.text.isNullOrEmpty()
        val total = upVoteCount.coerceAtLeast(0) + downVoteCount.coerceAtLeast(0)
        percentText.isVisible = !clearText && total > 0 && downVoteCount > 0
        if (percentText.isVisible) {
            percentText.text = "${upVoteCount.coerceAtLeast(0) * 100 / total}%"
        }

        if (animate && changed) {
            icon.animate().cancel()
            icon.scaleX = 1.3f
            icon.scaleY = 1.3f
            icon.animate().scaleX(1f).scaleY(1f).setDuration(200L).start()
        }
    }
}
