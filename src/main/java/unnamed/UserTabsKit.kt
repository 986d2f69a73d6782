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
