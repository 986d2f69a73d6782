/*
 * Wraps a centered VoteView with tap, long-press and menu voting. A tap on the frame picks up or
 * down from voteView.clickForVoteUp, sets voteView's id to match, fires the matching callback, and
 * then forwards a click to voteView. A long press on voteView swaps it for a hint label and opens
 * a two-item popup whose choices are handled the same way; dismissing the popup restores the vote
 * view. Styling read from XML attributes in init is stored and passed to VoteView on each
 * bindVote.
 */
package pdb.app.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import kotlin.math.max
import pdb.app.base.R as BaseR
import pdb.app.base.ui.popup.ListPopup
import pdb.app.base.wigets.PBDTextView
import pdb.app.common.R
import pdb.app.repo.common.VoteType
import pdb.app.wording.R as WordingR
import unnamed.DimenUtils
import unnamed.ViewUtils
import unnamed.FontWeight2

class VotesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Created on the first long press and reused afterwards.
     */
    private var countText: PBDTextView? = null
    private val voteView = VoteView(context)
    var onVoteUp: (() -> Unit)? = null
    var onVoteDown: (() -> Unit)? = null
    private var showLikeTextIfEmpty = false
    private var topPadding = 0
    private var bottomPadding = 0
    /**
     * Read from the voteInActiveColor attribute, defaulting to gray_03; it stays null when no
     * attributes are given.
     */
    private var activeColor: Int? = null
    private var textSize: Int? = null
    private var percentTextSize: Int? = null
    /**
     * When false, a long press is consumed without showing the vote menu.
     */
    var enableDownVote = true

    init {
        // The start padding is the larger of 4dp and the frame's own start padding, so a 2dp frame
        // padding gives 4dp; the end padding is always 4dp.
        val minPadding = DimenUtils.dp(4, context)
        voteView.setPadding(
            max(minPadding, this.paddingStart),
            voteView.paddingTop,
            minPadding,
            voteView.paddingBottom,
        )
        voteView.id = R.id.ivVote
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        addView(voteView, params)

        // Without attributes, the top and bottom paddings stay 0 and the colour and text sizes
        // stay null, and bindVote passes them on as they are.
        attrs?.let { patten ->
            context.obtainStyledAttributes(patten, R.styleable.VotesView).also { typedArray ->
                showLikeTextIfEmpty =
                    typedArray.getBoolean(R.styleable.VotesView_showLikeTextIfEmpty, false)
                topPadding = typedArray.getDimensionPixelSize(
                    R.styleable.VotesView_votePaddingTop,
                    topPadding
                )
                bottomPadding = typedArray.getDimensionPixelSize(
                    R.styleable.VotesView_votePaddingBottom,
                    bottomPadding
                )
                voteView.setIconSize(
                    typedArray.getDimensionPixelSize(
                        R.styleable.VotesView_voteIconSize,
                        DimenUtils.dp(20, context)
                    )
                )
                activeColor = typedArray.getColor(
                    R.styleable.VotesView_voteInActiveColor,
                    ViewUtils.getColor(context, BaseR.color.gray_03)
                )
                textSize = typedArray.getDimensionPixelSize(
                    R.styleable.VotesView_voteTextSize, DimenUtils.sp(14, context)
                )
                percentTextSize = typedArray.getDimensionPixelSize(
                    R.styleable.VotesView_votePercentTextSize, DimenUtils.sp(10, context)
                )
                typedArray.recycle()
            }
        }
        // This runs after the attributes are read, so the vertical paddings from XML replace
        // VoteView's own.
        voteView.setPadding(voteView.paddingLeft, topPadding, voteView.paddingRight, bottomPadding)

        // A tap is taken on the whole frame, but a long press only on voteView.
        setOnClickListener(::onVoteClick)
        voteView.setOnLongClickListener(::onVoteLongClick)
    }

    private fun onVoteLongClick(view: View): Boolean {
        // Returning true marks the long press as handled even when down-voting is off.
        if (!enableDownVote) return true

        showCountText()
        // The menu items reuse the ivVote and ivDownVote ids, so onVoteMenuItemClick can route the
        // choice by id alone.
        ListPopup(context).setItems(
            listOf(
                ListPopup.ListPopupItem(
                    id = R.id.ivVote,
                    title = context.getString(WordingR.string.vote_helpful_menu_text),
                    icon = BaseR.drawable.ic_vote_up_24,
                    iconColor = ViewUtils.getColor(context, BaseR.color.gray_01),
                ),
                ListPopup.ListPopupItem(
                    id = R.id.ivDownVote,
                    title = context.getString(WordingR.string.vote_not_helpful_menu_text),
                    icon = BaseR.drawable.ic_vote_down_24,
                    iconColor = ViewUtils.getColor(context, BaseR.color.sematic_error),
                    dividerHeight = DimenUtils.dp(8, context),
                    textColor = ViewUtils.getColor(context, BaseR.color.gray_03),
                ),
            ),
            gravity = Gravity.END,
            onItemClick = ::onVoteMenuItemClick,
        ).showAt(
            this,
            offsetX = DimenUtils.dp(12, context),
            offsetY = -(measuredHeight + DimenUtils.dp(112, context)),
            onDismiss = {
                voteView.isVisible = true
                countText?.isVisible = false
            }
        )
        return true
    }

    private fun onVoteClick(view: View) {
        // voteView's id is set before performClick, so a listener installed by
        // setupOnClickListener, which receives voteView, can tell from the id which vote was
        // chosen.
        if (voteView.clickForVoteUp) {
            voteView.id = R.id.ivVote
            onVoteUp?.invoke()
        } else {
            voteView.id = R.id.ivDownVote
            onVoteDown?.invoke()
        }
        // The forwarded click runs voteView's own listener, which includes the click animation and
        // the caller's listener.
        voteView.performClick()
    }

    private fun onVoteMenuItemClick(item: View) {
        when (item.id) {
            R.id.ivVote -> {
                voteView.id = R.id.ivVote
                onVoteUp?.invoke()
                voteView.performClick()
            }

            R.id.ivDownVote -> {
                voteView.id = R.id.ivDownVote
                onVoteDown?.invoke()
                voteView.performClick()
            }
        }
    }

    /**
     * Passes the counts together with the stored styling; null styling values are passed to
     * VoteView unchanged.
     */
    fun bindVote(
        upVoteCount: Int,
        downVoteCount: Int,
        userVoteType: VoteType,
        animate: Boolean = true,
        forceClearTextIfDown: Boolean = false,
    ) {
        voteView.bind(
            upVoteCount,
            downVoteCount,
            userVoteType,
            animate,
            activeColor,
            textSize,
            percentTextSize,
            forceClearTextIfDown,
        )
    }

    private fun showCountText() {
        // The label's top and bottom margins match the vote paddings, so it sits where the vote
        // view was while the popup is open.
        if (countText == null) {
            countText = PBDTextView(context).apply {
                textSize = 10f
                val hPadding = DimenUtils.dp(13, context)
                val vPadding = DimenUtils.dp(10.5, context)
                minimumHeight = DimenUtils.dp(34, context)
                gravity = Gravity.CENTER
                ViewUtils.roundCorners(this)
                setText(WordingR.string.common_tab_to_vote)
                setPadding(
                    hPadding, vPadding, hPadding, vPadding,
                )
                setBackgroundColor(ViewUtils.getColor(context, BaseR.color.bg_03))
                setTextColor(ViewUtils.getColor(context, BaseR.color.gray_04))
                val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                params.topMargin = topPadding
                params.bottomMargin = bottomPadding
                this@VotesView.addView(
                    this,
                    params
                )
            }
        }
        // The vote view stays hidden until the popup's onDismiss shows it again.
        countText?.isVisible = true
        voteView.isVisible = false
    }

    fun setVoteFontWeight(fontWeight: FontWeight2) {
        voteView.setFontWeight(fontWeight)
    }

    fun setVoteTextSize(size: Float) {
        voteView.setFontSize(size)
    }

    fun setupOnClickListener(clickListener: OnClickListener) {
        voteView.setOnClickListener {
            // The click animation runs only if a lifecycle owner is found in the view tree; the
            // caller's listener runs in either case.
            this@VotesView.findViewTreeLifecycleOwner()?.lifecycle?.let { lifecycle ->
                ViewUtils.animateClick(it, lifecycle)
            }
            clickListener.onClick(it)
        }
    }

}
