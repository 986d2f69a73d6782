package unnamed

import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.common.SortOption
import pdb.app.base.wigets.AppTopBar
import pdb.app.base.wigets.PBDTextView
import pdb.app.common.UserViewModel
import pdb.app.profilebase.BaseUserCommentFragment

/**
 * The title of [topBar]: [title] after a small avatar ([avatar], shown when [showAvatar]),
 * centred in the bar.
 */
class AppTopBarHeader(topBar: AppTopBar, showAvatar: Boolean, title: CharSequence) {
    val avatar: ImageView = ImageView(topBar.context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        visibility = if (showAvatar) android.view.View.VISIBLE else android.view.View.GONE
    }
    val title: PBDTextView = PBDTextView(topBar.context).apply {
        text = title
        textSize = 17f
        fontWeight = 600
    }

    init {
        val row = LinearLayout(topBar.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(avatar, LinearLayout.LayoutParams(dp(24), dp(24)).apply { marginEnd = dp(8) })
            addView(this@AppTopBarHeader.title)
        }
        topBar.setTitleView(row, true)
    }
}

/** Scrolls to [position] with its top [offset] pixels below the list's top. */
fun RecyclerView.scrollToPositionWithOffset(position: Int, offset: Int = 0) {
    (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, offset)
        ?: scrollToPosition(position)
}

/** The server's sort key of a database sort option (the option ids 230 to 236). */
fun SortOption.toSortRequest(): String = when (id) {
    231 -> "mbti_votes"
    232 -> "enneagram_votes"
    234 -> "new"
    235 -> "analyses"
    else -> "saved"
}

/** The screen's view model ([BaseUserCommentFragment.defaultViewModel]). */
val <T : UserViewModel> BaseUserCommentFragment<T>.viewModel: T get() = defaultViewModel

/** Puts a user's pronoun on their row's type line (null: none). */
object PronounBinder {
    fun bindPronoun(view: pdb.app.profilebase.widgets.UserMbtiView, pronoun: String?) {
        view.pronoun = pronoun
    }

    fun bind(view: pdb.app.profilebase.widgets.UserMbtiView, pronoun: String?) = bindPronoun(view, pronoun)
}

/** Follows [userId] for the signed-in user; the server's new relation is posted as a [FollowEvent]. */
suspend fun requestFollow(userId: String) {
    val me = pdb.app.common.UserContext.currentUserId()
    val r = TokenStore.retrofit().create(UserApi::class.java).followUser(me, pdb.app.repo.user.UserId(userId))
    if (r.error.hasError()) {
        r.error.showError()
        return
    }
    EventBus.post(FollowEvent(userId, r.data.followRelationStatus ?: "following"))
}

/** The signed-in user's session, for the screens that read it as their user state. */
fun androidx.fragment.app.Fragment.userState(): pdb.app.common.UserContext = pdb.app.common.UserContext.current()

/** The signed-in user's info as it changes. */
fun pdb.app.common.UserContext.userInfoFlow() = userInfo()

/** Whether lists of visitors open sorted by date; they open by visits (UserVisitStatusListViewModel's first sort). */
fun pdb.app.common.UserContext.Companion.isDefaultSortByDate(): Boolean = false

/**
 * Wraps this adapter with its load state row ([loadStatusView]) over the pages that
 * [loadMoreEvent] emits (the items reach the adapter from the view model).
 */
fun pdb.app.base.ui.BaseAdapter<*>.toConcatAdapter(
    lifecycle: androidx.lifecycle.Lifecycle,
    showEmptyView: Boolean = true,
    showNoMoreView: Boolean = true,
    showLoadMoreView: Boolean = true,
    loadStatusView: pdb.app.base.wigets.LoadStatusView? = null,
    loadMoreEvent: () -> kotlinx.coroutines.flow.Flow<pdb.app.base.ui.ListUiState<*>>,
): androidx.recyclerview.widget.ConcatAdapter = withLoadState(
    lifecycle,
    enableLoadMore = true,
    showNoMore = showNoMoreView,
    showEmpty = showEmptyView,
    emptyView = loadStatusView,
    pager = loadMoreEvent,
)

/** Runs the adapter's last load again (after it failed). */
fun pdb.app.base.ui.BaseAdapter<*>.retry() = reset()

/** The screen's view model ([pdb.app.common.BaseUserNoStateFragment.viewModel]). */
fun <T : androidx.lifecycle.ViewModel> pdb.app.common.BaseUserNoStateFragment<T>.getViewModel(): T = defaultViewModel
