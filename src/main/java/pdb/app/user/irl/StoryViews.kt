package pdb.app.user.irl

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import pdb.app.base.ui.PDBImageView
import pdb.app.repo.irl.IRLTrack
import unnamed.ProfileStoryItem
import unnamed.StoryModel
import unnamed.dp

// Stories: the story pages' views that the editor, the feed and their bindings name.

fun unnamed.ViewUtils.applyDefaultStyle(view: View) = unnamed.ViewUtils.roundCorners(view, 12)

/** Each change of the shared mute flag of tracks. */
fun IRLTrack.Companion.muteChanges() = volumeMuted

/** The segments above a user's stories: one per story, filled up to the progress. */
class FeedIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var topOffset = 0f
    var itemCount = 0
        private set
    var progress = 0f
        private set

    fun setTopOffset(offset: Float) {
        topOffset = offset
        invalidate()
    }

    fun setItemCount(count: Int) {
        itemCount = count
        invalidate()
    }

    fun setProgress(value: Float) {
        progress = value
        invalidate()
    }

    fun setProgress(value: Int) = setProgress(value.toFloat())

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (itemCount <= 0) return
        val gap = 4.dp.toFloat()
        val w = (width - gap * (itemCount - 1)) / itemCount
        val h = 3.dp.toFloat()
        for (i in 0 until itemCount) {
            val left = i * (w + gap)
            paint.color = Color.argb(80, 255, 255, 255)
            canvas.drawRoundRect(RectF(left, topOffset, left + w, topOffset + h), h, h, paint)
            val fill = (progress - i).coerceIn(0f, 1f)
            if (fill > 0f) {
                paint.color = Color.WHITE
                canvas.drawRoundRect(RectF(left, topOffset, left + w * fill, topOffset + h), h, h, paint)
            }
        }
    }
}

/** A frame that reports taps, double taps and long presses on the story under it. */
open class FeedPlayerTouchEventView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var onSingleTap: ((MotionEvent) -> Boolean)? = null
    private var onDoubleTap: ((MotionEvent) -> Boolean)? = null
    private var onLongPress: ((MotionEvent) -> Unit)? = null

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean = onSingleTap?.invoke(e) ?: false
        override fun onDoubleTap(e: MotionEvent): Boolean = onDoubleTap?.invoke(e) ?: false
        override fun onLongPress(e: MotionEvent) {
            onLongPress?.invoke(e)
        }
    })

    fun setOnSingleTab(listener: (MotionEvent) -> Boolean) {
        onSingleTap = listener
    }

    fun setOnDoubleTab(listener: (MotionEvent) -> Boolean) {
        onDoubleTap = listener
    }

    fun setOnLongPress(listener: (MotionEvent) -> Unit) {
        onLongPress = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        detector.onTouchEvent(ev)
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = detector.onTouchEvent(event)
}

/** The feed's touch parent: hands touches on to the page under it. */
class FeedPlayerTouchDispatcherView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FeedPlayerTouchEventView(context, attrs, defStyleAttr)

/** The play state over a story page (a spinner while the track loads). */
class PlayerStatusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)

/** The pages of one user's stories: each story's picked image, else its stored image. */
class ProfileStoryAdapter(private val isEditMode: Boolean = false) : RecyclerView.Adapter<ProfileStoryAdapter.ViewHolder>() {
    private var items: List<ProfileStoryItem> = emptyList()
    private var preview = false

    class Binding(val root: FrameLayout, val image: ImageView)

    class ViewHolder(val binding: Binding) : RecyclerView.ViewHolder(binding.root) {
        fun isContentReady(): Boolean = binding.image.drawable != null
    }

    fun storyItems(): List<ProfileStoryItem> = items

    fun setStoryItems(list: List<ProfileStoryItem>) {
        items = list
        notifyDataSetChanged()
    }

    fun storyItemAt(position: Int): ProfileStoryItem = items[position]

    fun getItem(position: Int): Any = items[position]

    /** Pages advance by themselves everywhere but in the editor, where they do in its preview. */
    fun isAutoPlayEnabled(): Boolean = !isEditMode || preview

    fun setPreviewFlag(preview: Boolean) {
        this.preview = preview
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val root = FrameLayout(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.BLACK)
        }
        val image = PDBImageView(parent.context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        root.addView(image, FrameLayout.LayoutParams(-1, -1))
        return ViewHolder(Binding(root, image))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(holder.binding.image).load(StoryModel.of(items[position])).into(holder.binding.image)
    }
}

/** The feed's reaction button: filled once the viewer reacted (or replied). */
class ReactionActionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : androidx.appcompat.widget.AppCompatImageView(context, attrs, defStyleAttr) {
    var reacted = false
        private set

    init {
        setImageResource(pdb.app.user.R.drawable.ic_profile_like)
    }

    fun bind(reacted: Boolean?, replied: Boolean) {
        this.reacted = reacted == true
        isSelected = this.reacted || replied
        alpha = if (isSelected) 1f else 0.6f
    }
}

/** The row under the feed's last page while the next page loads. */
class FeedLoadMoreFooter @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
