package pdb.app.profilebase.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import pdb.app.base.ui.PDBImageView
import pdb.app.repo.post.PostImage
import unnamed.ImageRequest
import unnamed.dp

/**
 * A row of a user's latest post images (at most [MAX_COUNT]); image views are taken from and given
 * back to a pool shared by the list's rows. Gone when there are no images.
 */
class UserLatestImagesView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : LinearLayout(context, attributeSet) {

    init {
        orientation = HORIZONTAL
    }

    fun setImages(
        images: List<PostImage>?,
        request: ImageRequest,
        acquire: () -> PDBImageView?,
        release: (View) -> Unit,
    ) {
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            removeViewAt(i)
            release(child)
        }
        val shown = images.orEmpty().take(MAX_COUNT)
        visibility = if (shown.isEmpty()) View.GONE else View.VISIBLE
        for (image in shown) {
            val view = acquire() ?: PDBImageView(context)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            addView(view, LayoutParams(dp(56), dp(56)).apply { marginEnd = dp(4) })
            request.load(image.thumbUrl ?: image.originUrl).into(view)
        }
    }

    companion object {
        const val MAX_COUNT = 8
    }
}
