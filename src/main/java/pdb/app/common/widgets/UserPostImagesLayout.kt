/*
 * Strip of post thumbnails. For a null or empty list, bindImages empties and hides the strip.
 * Otherwise it hands the list to ViewUtils.bindList with a factory and a binder. The factory takes
 * a view from the caller's pool or builds a rounded square image. The binder loads each item's
 * thumbnail through the caller's Glide request, or through a default built the first time one is
 * needed.
 */
package pdb.app.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import pdb.app.base.R as BaseR
import pdb.app.base.ui.PDBImageView
import pdb.app.repo.post.PostImage
import unnamed.DimenUtils
import com.bumptech.glide.Glide
import unnamed.ImageRequest
import unnamed.ViewUtils

class UserPostImagesLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1,
) : LinearLayout(context, attrs, defStyle) {
    /**
     * Lazy, so Glide.with(this) runs only on the first bind that arrives without a caller request.
     */
    private val requestBuilder by lazy {
        Glide.with(this)
            .asDrawable()
            .placeholder(BaseR.color.common_placeholder_color)
    }

    fun bindImages(
        imageList: List<PostImage>?,
        glideRequest: ImageRequest?,
        viewPools: (() -> View?)?,
        onItemClickListener: ((PostImage) -> Unit)?,
    ) {
        if (imageList.isNullOrEmpty()) {
            removeAllViews()
            isVisible = false;return
        }
        isVisible = true
        // Each thumbnail side is 19.2% of the screen width, e.g. 1080 px wide gives 207 px.
        val size = (context.resources.displayMetrics.widthPixels * 0.192f).toInt()
        ViewUtils.bindList(
            this,
            imageList,
            { _: ViewGroup ->
                ((viewPools?.invoke() as PDBImageView?) ?: PDBImageView(context).apply {
                    adjustViewBounds = true
                    ViewUtils.roundCorners(this, 6)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }).apply {
                    // The factory attaches the view itself, as a size×size square with a 4dp end
                    // margin.
                    this@UserPostImagesLayout.addView(this, LayoutParams(size, size).apply {
                        marginEnd = DimenUtils.dp(4)
                    })
                }
            },
            { view: View, item: PostImage ->
                val imageView = view as PDBImageView
                (glideRequest ?: this@UserPostImagesLayout.requestBuilder)
                    .load(item.safeThumbUrl)
                    .into(imageView)
            },
            onItemClickListener,
        )
    }
}
