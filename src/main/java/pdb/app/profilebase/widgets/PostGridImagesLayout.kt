/*
 * Shows a post's images as one aspect-fitted image or as a grid of cells, placing each cell only
 * through its width, height and margins inside this FrameLayout. setImages reuses existing
 * children, takes missing cells from the optional pool or creates them, sizes them with
 * applyLayoutParams, loads thumbnails and removes surplus children. relayoutImages reapplies the
 * same sizing from the measured width. A click opens the preview screen and starts collecting
 * preview events, which move the shared transition name to the cell named by the event; detach
 * cancels that collection and attach restarts it for the last opened preview.
 */
package pdb.app.profilebase.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.util.Pools
import androidx.core.view.ViewCompat
import androidx.core.view.forEachIndexed
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import pdb.app.common.images.ImagesPreviewActivity
import pdb.app.profilebase.R
import pdb.app.repo.common.PreviewImage
import pdb.app.repo.post.PostImage
import unnamed.GlideCompat
import unnamed.ImageCategory
import unnamed.EventBus as ImageEventBus
import unnamed.ImageSource
import unnamed.AppLog as Logger2
import unnamed.LongImageTransformation
import unnamed.MediaChecks
import unnamed.Placeholders
import unnamed.PreviewEvent
import unnamed.childAtOrNull
import unnamed.dp
import unnamed.dp as dpToPx
import unnamed.newPreviewId
import pdb.app.base.R as BaseR
import pdb.app.wording.R as WordingR

class PostGridImagesLayout @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null,
  style: Int = -1
) : FrameLayout(context, attributeSet, style), View.OnClickListener {

  companion object {
    private const val TAG = "Post"

    /**
     * Width-to-height ratio of 0.75 that separates tall, near-square and wide single images; its
     * inverse, about 1.333, is the wide-side boundary.
     */
    private val BREAK_RATIO = 9 / 12F
  }

  private val images = arrayListOf<PostImage>()
  /**
   * Gap in pixels between grid cells, used both horizontally and vertically.
   */
  private val spacing: Int = dpToPx(3, context)

  private val targetRatio = BREAK_RATIO // w/h

  // width used while the view is not laid out yet
  var staticWidth : Int? = null

  // width taken by surrounding content, subtracted from the screen width before layout
  var imageConsumeWidth = 0

  /**
   * Multiplies the available width before any cell is sized, in both setImages and relayoutImages.
   */
  var extraScale = 1F
  private val relayoutTask = Runnable { relayoutImages() }

  val hasImages: Boolean
    get() = images.isNotEmpty()

  init {
    context.obtainStyledAttributes(attributeSet, R.styleable.PostGridImagesLayout)
      .apply {
        try {
          imageConsumeWidth = getDimensionPixelSize(
            R.styleable.PostGridImagesLayout_imageConsumeWidth,
            dp(84)
          )
        } finally {
          recycle()
        }
      }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Detach cancelled the collector, so reattaching resumes listening for the preview that was
    // last opened.
    openPreviewId?.let { collectPreviewEvents(it) }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    handler?.removeCallbacks(relayoutTask)
    pendingJob?.cancel()
    pendingJob = null
  }

  private fun relayoutImages() {
    // Uses measuredWidth, so this only gives sensible sizes after a measure pass; images without a
    // matching child are skipped.
    images.forEachIndexed { index, postImage ->
      childAtOrNull(index)?.let {
        val lp = it.layoutParams as LayoutParams
        applyLayoutParams(
          lp, index, images.size,
          (measuredWidth * extraScale).roundToInt(), postImage
        )
        it.layoutParams = lp
      }
    }
  }

  /**
   * Prefers the small size, then medium, and falls back to the post image itself.
   */
  private fun pickPreviewImage(image: PostImage): PreviewImage {
    return image.sizes.small
      ?: image.sizes.medium
      ?: image
  }

  // a single image keeps its aspect ratio, several images fill a grid
  private fun applyLayoutParams(
    lp: LayoutParams,
    index: Int,
    length: Int,
    maxWidth: Int,
    postImage: PostImage,
  ) {
    val vW: Int
    val vH: Int
    var marginStart = 0
    var marginTop = 0

    when (length) {
      1 -> {
        // Example with maxWidth 1000: maxHeight is 750; ratio 0.5 gives 562x750, ratio 0.9 gives
        // 675x750, ratio 1.2 gives 674x562, ratio 2 gives 750x562, and exactly 1 falls through to
        // else and gives 750x750.
        val maxHeight = (maxWidth * 0.75).toInt()
        when {
          postImage.whRatio < targetRatio -> {
            vW = (maxHeight * 0.75).toInt()
            vH = maxHeight
          }

          targetRatio <= postImage.whRatio && postImage.whRatio < 1F -> {
            vW = (maxHeight * postImage.whRatio).toInt()
            vH = maxHeight
          }

          1F / targetRatio >= postImage.whRatio && postImage.whRatio > 1F -> {
            vH = (maxHeight * 0.75).toInt()
            vW = (vH * postImage.whRatio).toInt()
          }

          else -> {
            vW = maxHeight
            vH = if (postImage.whRatio > 1 / targetRatio) {
              (maxHeight * 0.75).toInt()
            } else {
              maxHeight
            }
          }
        }
      }

      2 -> {
        // leave spacing at middle
        vW = (maxWidth - spacing) / 2
        vH = vW

        marginStart = vW * index + spacing * index
      }

      3 -> {
        // total width - 2 spacing / 3
        vW = (maxWidth - spacing * 2) / 3
        vH = vW

        marginStart = vW * index + spacing * index
      }

      4 -> {
        vW = (maxWidth - spacing) / 2
        vH = vW

        // A 2x2 grid; index 3 lands at column 1, row 1, so marginStart and marginTop are both 504
        // in the same example.
        marginStart = vW * (index % 2) + spacing * (index % 2)
        marginTop = vW * (index / 2) + spacing * (index / 2)
      }

      else -> {
        // Five or more images use three columns and as many rows as needed; index 4 sits at column
        // 1, row 1, giving margins of 336 and 336.
        vW = (maxWidth - spacing * 2) / 3
        vH = vW

        marginStart = vW * (index % 3) + spacing * (index % 3)
        marginTop = vW * (index / 3) + spacing * (index / 3)
      }
    }

    lp.width = vW
    lp.height = vH

    lp.topMargin = marginTop
    lp.marginStart = marginStart
  }

  var imageCellPool: Pools.SimplePool<ImageCell>? = null

  // 2: extreme aspect ratio, 1: single image slightly taller than wide, 0: default
  private fun layoutMode(image: PreviewImage, size: Int): Int {
    return when {
      // Very tall (below 0.4) or very wide (above 2.5) images win over the single-image case.
      image.whRatio < 0.4F || image.whRatio > 2.5F -> 2

      size <= 1 && 0.75F < image.whRatio && image.whRatio < 1F -> 1
      else -> 0
    }
  }

  private fun createImageCell(): ImageCell {
    return ImageCell(context)
  }

  private var sourceType: ImageSource? = null
  private var sourceId: String? = null
  private var sourceKey: String? = null

  /**
   * Stored only so onClick can forward them to the preview screen.
   */
  fun setSource(type: ImageSource, sourceId: String, key: String?) {
    this.sourceType = type
    this.sourceId = sourceId
    this.sourceKey = key
  }

  private var pendingJob: Job? = null
  private var openPreviewId: String? = null

  fun setImages(images: List<PostImage>) {
    val size = images.size

    visibility = if (size > 0) View.VISIBLE else View.GONE

    // Before the first layout, the explicit staticWidth is used, else the screen width minus
    // imageConsumeWidth.
    val width = if (isLaidOut) {
      measuredWidth
    } else {
      staticWidth ?: (resources.displayMetrics.widthPixels - imageConsumeWidth)
    }

    val scaledWidth = (width * extraScale).roundToInt()

    for (index in 0 until size) {
      // Existing children are reused by position; only missing positions take a pooled or new
      // cell.
      val cell = childAtOrNull(index) as? ImageCell
        ?: (imageCellPool?.acquire() ?: createImageCell())
          .also {
            addView(it)
          }

      cell.setOnClickListener(this)
      // onClick reads this index back to find the image.
      cell.setTag(index)

      val lp = cell.layoutParams as LayoutParams
      applyLayoutParams(lp, index, size, scaledWidth, images[index])
      cell.layoutParams = lp

      val postImage = images[index]
      val image = pickPreviewImage(postImage)
      when {
        // Only GIFs get a label; videos and other images have any earlier label cleared.
        MediaChecks.isGif(postImage) -> {
          cell.setLabel(context.getString(WordingR.string.GIF))
        }

        MediaChecks.isVideo(image) -> {
          cell.clearLabel()
        }

        else -> {
          cell.clearLabel()
        }
      }

      // this.images still holds the previous list here, so the image reloads only when the new URL
      // differs from the one stored at this index.
      if (image.originUrl != this.images.getOrNull(index)?.thumbUrl) {
        Logger2.log(TAG) {
          "PostGrid $index ${image.width},${image.height} -> " + " " + image.originUrl
        }

        val layoutMode = layoutMode(image, images.size)
        val builder = GlideCompat
          .with(this)
          .request()
          .error(BaseR.color.common_placeholder_color)
          .placeholder(BaseR.color.common_placeholder_color)

        // Mode 2 draws from the top and uses the long-image cache strategy and transformation,
        // mode 1 fits the whole image, and everything else crops to fill.
        when (layoutMode) {
          1 -> {
            cell.imageView.scaleType = ImageView.ScaleType.FIT_CENTER
          }
          2 -> {
            cell.imageView.scaleType = ImageView.ScaleType.FIT_START
            builder.cacheStrategy(Placeholders.LONG_IMAGE)
            builder.transform(LongImageTransformation())
          }
          else -> {
            cell.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
          }
        }

        builder
          .category(ImageCategory.PostImage)
          .load(postImage.safeThumbUrl)
          .into(cell.imageView)
      }
    }

    // 删多余的 view
    val diff = childCount - size
    // When the new list is shorter, children from index size onward are released to the pool, if
    // one is set, and then removed.
    if (diff > 0) {
      val start = size

      imageCellPool?.apply {
        val offset = childCount
        for (i in start until offset) {
          val v = getChildAt(i)
          release(v as ImageCell)
        }
      }

      removeViews(start, diff)
    }

    // Replaced only after the loop so the URL check above compares against the old list.
    this.images.clear()
    this.images.addAll(images)
  }

  override fun onClick(view: View?) {
    // Views without an Int tag are ignored.
    val index = view?.tag as? Int ?: return

    images.getOrNull(index)
      ?.apply {

        val previewId = newPreviewId()
        ImagesPreviewActivity.start(
          context, view, images, index,
          previewId,
          previewId,
          sourceType,
          sourceId,
          sourceKey
        )

        // Remembered so onAttachedToWindow can resume collecting for this preview.
        openPreviewId = previewId
        collectPreviewEvents(previewId)
      }
  }

  private fun collectPreviewEvents(previewId: String) {
    // Only one collector runs at a time; the previous one is cancelled first.
    pendingJob?.cancel()
    // Without a lifecycle owner in the view tree no collection starts and pendingJob stays null.
    pendingJob = findViewTreeLifecycleOwner()
      ?.lifecycleScope?.launch {
        ImageEventBus.collect {
          // only the opened cell keeps the shared transition name
          if (it is PreviewEvent && it.previewId == previewId) {
            // The child at the event's index takes the preview id as transition name and every
            // other child has its name cleared.
            this@PostGridImagesLayout.forEachIndexed { position, child ->
              ViewCompat.setTransitionName(
                child,
                if (position == it.index) previewId else null
              )
            }
          }
        }
      }
  }
}
