package pdb.app.base.wigets

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.annotation.DrawableRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import pdb.app.base.R
import unnamed.CenteredImageSpan
import unnamed.IconSize
import unnamed.LoadingDrawable
import unnamed.RoundedBackgroundDrawable
import unnamed.dp
import unnamed.dpF
import unnamed.getColorCompat
import pdb.app.wording.R as WordingR

/**
 * The follow button of a user: "Follow" (or "Follow back" for a follower) while the current user
 * does not follow them, "Following" / "Friends" once they do, or a chat icon instead when
 * [setFollowingShowChat] allows chatting. It hides itself towards blocked and hostile users, and
 * shows a spinner in place of its text while [setLoading].
 */
class UserFollowStateView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0,
) : PBDTextView(context, attributeSet, style) {

    private var followStatus: String? = null
    private var blockStatus: String? = null
    private var showChat = false
    private var needPlusIcon = false
    private var spanMode = false
    private var spanIconSize = 16.dp(context)
    private var followBackground: Drawable? = null
    private var loading = false
    private var throttleMs = 0L
    private var lastClickAt = 0L
    private val loadingDrawable = LoadingDrawable(16.dp(context), context.getColorCompat(R.color.solid_white_100))

    init {
        gravity = Gravity.CENTER
        textSize = 13f
        fontWeight = 600
        maxLines = 1
        minHeight = 28.dp(context)
        setPadding(12.dp(context), 4.dp(context), 12.dp(context), 4.dp(context))
        foreground = loadingDrawable
        render()
    }

    /**
     * Shows the relation: [followStatus] is the current user's follow state towards the user
     * ("following", "friends", "follower", or anything else for none), [blockStatus] their block
     * relation ("blocking", "blocked" and "enemies" hide the button).
     */
    fun setState(followStatus: String?, blockStatus: String?) {
        this.followStatus = followStatus
        this.blockStatus = blockStatus
        render()
    }

    /** Whether the current user follows this user. */
    fun isFollowed(): Boolean = followStatus == "following" || followStatus == "friends"

    /** Whether a tap would follow this user: not followed yet and not blocked. */
    fun canFollow(): Boolean = !isFollowed() && !isBlocked()

    /** Whether the button shows the chat icon, so a tap opens a chat. */
    fun isChatState(): Boolean = isFollowed() && showChat

    /** Whether a followed user shows the chat icon instead of the "Following" text. */
    fun setFollowingShowChat(show: Boolean) {
        showChat = show
        render()
    }

    /** Puts a plus icon before "Follow". */
    fun setNeedFollowPlusIcon(need: Boolean) {
        needPlusIcon = need
        render()
    }

    /** The background of the not-followed state (a green pill by default). */
    fun setFollowBGDrawable(drawable: Drawable?) {
        followBackground = drawable
        render()
    }

    /** Draws the icons as spans inside the text rather than beside it. */
    fun setSpanMode(enable: Boolean) {
        spanMode = enable
        render()
    }

    /** The size of the icons drawn in span mode, in pixels. */
    fun setSpanIconSize(px: Int) {
        spanIconSize = px
        render()
    }

    /** Shows a spinner in place of the text (and ignores taps) while [loading]. */
    fun setLoading(loading: Boolean) {
        this.loading = loading
        isEnabled = !loading
        loadingDrawable.setLoading(loading)
        render()
    }

    /** Clears the spinner when [lifecycle] is destroyed while loading. */
    fun bindToLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                setLoading(false)
            }
        })
    }

    /** Ignores taps that come less than [intervalMs] after the last one. */
    fun throttleClicks(intervalMs: Long) {
        throttleMs = intervalMs
    }

    override fun performClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (throttleMs > 0 && now - lastClickAt < throttleMs) return false
        lastClickAt = now
        return super.performClick()
    }

    private fun isBlocked(): Boolean =
        blockStatus == "blocking" || blockStatus == "blocked" || blockStatus == "enemies"

    private fun render() {
        if (isBlocked()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        val followed = isFollowed()
        val textColor = when {
            loading -> android.graphics.Color.TRANSPARENT
            followed -> context.getColorCompat(R.color.gray_02)
            else -> context.getColorCompat(R.color.solid_white_100)
        }
        setTextColor(textColor)
        background = if (followed) {
            RoundedBackgroundDrawable(context.getColorCompat(R.color.bg_03), 14.dpF(context))
        } else {
            followBackground ?: RoundedBackgroundDrawable(context.getColorCompat(R.color.pbdgreen_04), 14.dpF(context))
        }
        val icon: Int? = when {
            isChatState() -> R.drawable.ic_chat_entry_16
            !followed && needPlusIcon -> R.drawable.ic_small_add_plus
            else -> null
        }
        val label = when {
            isChatState() -> ""
            followed && followStatus == "friends" -> context.getString(WordingR.string.common_friend)
            followed -> context.getString(WordingR.string.common_following)
            followStatus == "follower" -> context.getString(WordingR.string.follow_state_follow_back)
            else -> context.getString(WordingR.string.follow_state_follow)
        }
        if (icon != null && spanMode) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            text = SpannableStringBuilder().apply {
                append(" ")
                setSpan(
                    CenteredImageSpan(context, icon, IconSize(spanIconSize, spanIconSize), textColor),
                    0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
                if (label.isNotEmpty()) append(" ").append(label)
            }
        } else {
            setIcon(icon)
            text = label
        }
    }

    private fun setIcon(@DrawableRes icon: Int?) {
        if (icon == null) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            return
        }
        val drawable = androidx.core.content.ContextCompat.getDrawable(context, icon)?.mutate()?.also {
            it.setTint(currentTextColor)
        }
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        compoundDrawablePadding = 4.dp(context)
    }
}
