package unnamed

import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.base.ui.BaseFragment
import pdb.app.base.wigets.AppTopBar
import pdb.app.base.wigets.PBDTextView
import pdb.app.common.UserContext
import java.util.Locale

/** A running piece of a screen's work. */
class TaskHandle(val job: Job) {
    /** Runs [block] once the work ends, however it ends. */
    fun onCompletion(block: () -> Unit): TaskHandle = apply { job.invokeOnCompletion { block() } }
}

/** An analysis or a reply to it, as the comment screens load it. */
typealias Comment = pdb.app.repo.analysis.AnalysisDetailData

/** How a request went: LOADING, SUCCESS or ERROR. */
typealias RequestStatus = AdLoadState

/** Clicks on the views inside a comment row. */
fun interface OnCommentItemClickListener {
    fun onCommentItemClick(adapter: pdb.app.base.ui.BaseAdapter<*>, view: View, position: Int)
}

/** Flow helpers of the comment screens: a flow whose failure is logged instead of thrown. */
object FlowErrors {
    fun <T> logged(flow: Flow<T>): Flow<T> = flow.catch { AppLog.error("FlowErrors", it) }
}

/** Avatar style by its place in a cell: the default round cover for -1. */
fun pdb.app.common.widgets.UserAvatarView.applyAvatarStyle(index: Int) {
    setTransitionName(index)
    ViewUtils.roundCorners(cover)
}

/** Makes the links of the text tappable. */
fun TextView.setupLinks() = setupMentions()

/** My vote on the comment. */
fun CommentItem.voteStatus(): pdb.app.repo.common.VoteType = when {
    isVoteUp() -> pdb.app.repo.common.VoteType.UP
    isVoteDown() -> pdb.app.repo.common.VoteType.DOWN
    else -> pdb.app.repo.common.VoteType.NONE
}

/** Whether the user left a voice greeting on their profile. */
fun pdb.app.repo.user.UserItem.hasVoice(): Boolean = !audioMessages().isNullOrEmpty()

/** Same as [hasVoice], as a function of [user]. */
@JvmName("hasVoiceOf")
fun hasVoice(user: pdb.app.repo.user.UserItem): Boolean = user.hasVoice()

/** Shows the line under [author]'s name: their types. */
fun TextView.bind(author: pdb.app.repo.user.UserItem?, requestManager: com.bumptech.glide.RequestManager? = null) {
    text = author?.personalities()
}

/** The values of this flow that differ from the one before. */
fun <T> Flow<T>.onlyChanges(): Flow<T> = distinctUntilChanged()

suspend fun <T> Flow<T>.collectEach(action: suspend (T) -> Unit) = collect { action(it) }

/** [value] dp in pixels, as the size of a view. */
fun dpSize(value: Number, context: android.content.Context? = null): Int = dp(value, context)

/** The text of a comment as shown, empty for none. */
fun CommentItem.contentText(): String = content().orEmpty()

/** The comment's author as the id, name and cover of a reply target. */
fun CommentItem.toCoverNameInfo(): BasicCoverNameInfo =
    BasicCoverNameInfo(authorUserId().orEmpty(), authorUsername().orEmpty(), authorCoverUrl())

/** The signed-in user's id, as a property. */
val UserContext.userId: String get() = userId()

/** Names the view for shared-element transitions by its place in a cell; -1 clears it. */
fun View.setTransitionName(index: Int) {
    transitionName = if (index < 0) null else "comment_cell_$index"
}

/** Makes the links of the text (mentions, tags) tappable. */
fun TextView.setupMentions() {
    movementMethod = LinkMovementMethod.getInstance()
}

/** Blocks the screen with the loading dialog. */
fun BaseFragment<*>.showLoading() = showBlockAlert()

/** The server's sort key of a sort option id: 0 default (most voted), 1 newest, 5 oldest. */
fun toSortKey(id: Int): String = when (id) {
    1 -> "new"
    5 -> "old"
    else -> "default"
}

/** The language the app shows. */
object LanguageManager {
    fun currentLanguage(): String =
        findLanguageSetting() ?: Locale.getDefault().language

    private fun findLanguageSetting(): String? =
        UserContext.currentOrNull()?.userInfo()?.value?.userLocale?.settings?.ISO6391?.takeIf { it.isNotEmpty() }
}

/**
 * The small title of a top bar that shows (with [setPeekVisible]) once the content under it has
 * scrolled away: the author's name, tappable through [peekView].
 */
class PeekTopBarHelper(private val topBar: AppTopBar, visible: Boolean, title: String) : CommentViews {
    private val titleView: PBDTextView = topBar.addTitleView(title).apply {
        id = pdb.app.base.R.id.layoutPeekTopBar
        isVisible = visible
    }
    private val avatar = android.widget.ImageView(topBar.context).apply { isVisible = visible }
        .also { topBar.addStartView(it, 24.dp, 24.dp) }

    override fun avatarView(): android.widget.ImageView = avatar

    override fun usernameView(): TextView = titleView

    fun peekView(): View = titleView

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setPeekVisible(visible: Boolean) {
        titleView.isVisible = visible
        avatar.isVisible = visible
    }
}

/**
 * Listens, while [owner] lives, to the values posted under [key] ([post]); [start] also hands
 * over the last value posted before it.
 */
class KeyedChangeListener(
    private val owner: LifecycleOwner,
    private val key: String,
    private val onChange: (Pair<Int, Int>, String) -> Unit,
) {
    private var job: Job? = null

    fun start() {
        if (job != null) return
        values[key]?.let { onChange(it, key) }
        job = owner.lifecycleScope.launch {
            EventBus.subscribe<KeyedChange> { if (it.key == key) onChange(it.value, key) }
        }
    }

    /** [value] is a colour for the light and for the dark theme. */
    class KeyedChange(val key: String, val value: Pair<Int, Int>)

    companion object {
        private val values = HashMap<String, Pair<Int, Int>>()

        fun post(key: String, value: Pair<Int, Int>) {
            values[key] = value
            EventBus.post(KeyedChange(key, value))
        }
    }
}

/** A background that fades from one colour to another, stopped when [Lifecycle] ends. */
class ColorTransition(private val durationMs: Long = 300) {
    fun create(from: Int, to: Int, lifecycle: Lifecycle): Drawable {
        val drawable = ColorDrawable(from)
        val animator = ValueAnimator.ofArgb(from, to).setDuration(durationMs)
        animator.addUpdateListener { drawable.color = it.animatedValue as Int }
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = animator.cancel()
        })
        animator.start()
        return drawable
    }
}

/** Tells [onChange] whether the list has scrolled more than [px] pixels from its top. */
fun pdb.app.base.wigets.ObserverScrollRecyclerView.observeScroll(px: Int, onChange: (Boolean) -> Unit) {
    var scrolled: Boolean? = null
    setupScrollListener(px.toFloat()) { progress ->
        val now = progress >= 1f
        if (now != scrolled) {
            scrolled = now
            onChange(now)
        }
    }
}

/** The views of a comment page's top bar that show the author once the header scrolled away. */
interface CommentViews {
    fun avatarView(): android.widget.ImageView
    fun usernameView(): TextView
}

/** The analysis page's analysis with its load state ([pdb.app.profilebase.comment.CommentDetailBinder]). */
typealias CommentLoadState = Resource<CommentItem>

/** A Glide transformation of a loaded picture (the profile cover of a comment header). */
typealias RequestTransformation = com.bumptech.glide.load.Transformation<android.graphics.Bitmap>

object CommentTextUtils {
    /** My vote on [comment], as a vote bar shows it. */
    fun summary(comment: CommentItem): pdb.app.repo.common.VoteType = comment.voteStatus()
}
