/*
 * Small views that notification rows embed: a shared card for a quoted board, profile or profile
 * list, where each subclass maps its item to a name and a cover and the base class shows them
 * through the caller's Glide RequestManager, plus the award thank pill. Short extension helpers
 * used by the inbox adapters sit alongside them, for the inflater, the context, name styling,
 * web-link detection and user ids.
 */
package pdb.app.inbox.adapter

import pdb.app.repo.inbox.MessageUser
import android.content.Context
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.RequestManager
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.wigets.PBDTextView
import pdb.app.repo.profile.ProfileItem
import unnamed.BoardItem
import unnamed.ProfileListsItem
import unnamed.ViewUtils
import unnamed.dp

/** A notification's quoted target: a cover and a name, on a light card. */
abstract class InboxTargetView(context: Context) : LinearLayout(context) {
    /**
     * Center-crop fills the fixed 40dp square without stretching the cover.
     */
    protected val cover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    /**
     * Names wrap to at most two lines, so a long title keeps the card's height bounded.
     */
    protected val name = PBDTextView(context).apply { textSize = 15f; maxLines = 2 }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The same 8dp serves as the card padding and as the gap between cover and name.
        val pad = 8.dp(context)
        setPadding(pad, pad, pad, pad)
        setBackgroundResource(pdb.app.base.R.color.window_bg)
        ViewUtils.roundCorners(this, 4)
        addView(cover, LayoutParams(40.dp(context), 40.dp(context)))
        // Zero width with weight 1 lets the name take all the width left after the cover, the gap
        // and the padding.
        addView(name, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = pad })
    }

    protected fun show(text: String?, coverUrl: String?, requestManager: RequestManager) {
        name.text = text
        // Loading goes through the caller's RequestManager, so the request follows that manager's
        // lifecycle.
        requestManager.load(coverUrl).into(cover)
    }
}

/**
 * Each bind only chooses the title and cover accessors for its item type; layout and image loading
 * stay in the base class.
 */
class BoardInboxView(context: Context) : InboxTargetView(context) {
    fun bind(board: BoardItem, requestManager: RequestManager) = show(board.name(), board.coverUrl(), requestManager)
}

class ProfileInboxView(context: Context) : InboxTargetView(context) {
    fun bind(profile: ProfileItem, requestManager: RequestManager) = show(profile.title(), profile.coverUrl(), requestManager)
}

class SubcategoryInboxView(context: Context) : InboxTargetView(context) {
    fun bind(list: ProfileListsItem, requestManager: RequestManager) = show(list.name(), list.coverUrl(), requestManager)
}

/** The "thank" pill of an award notification: a heart and its label. */
class AwardThankView(context: Context) : LinearLayout(context) {
    val icon = ImageView(context)
    val textView: TextView = PBDTextView(context).apply { textSize = 13f }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val pad = 10.dp(context)
        // 10dp at the sides and 4dp above and below keep the pill flat around its 16dp icon.
        setPadding(pad, 4.dp(context), pad, 4.dp(context))
        addView(icon, LayoutParams(16.dp(context), 16.dp(context)))
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { marginStart = 4.dp(context) })
    }
}

/**
 * Aliases that let adapter code reach the base adapter's layoutInflater and the holder's
 * itemContext under these names.
 */
internal val BaseAdapter<*>.inflater: LayoutInflater get() = layoutInflater

internal val BaseViewHolder<*>.context: Context get() = itemContext

/** The row's user name: medium weight. */
internal fun PBDTextView.setupStyle() = setFontWeight(500)

internal fun TextView.setAutoLink(enable: Boolean) {
    // Zero clears every auto-link kind, so disabling also drops phone or email links set earlier;
    // enabling detects web URLs only.
    autoLinkMask = if (enable) Linkify.WEB_URLS else 0
}

/** Same as [MessageUser.id]. */
fun MessageUser.getId(): String = id
