package unnamed

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.showError
import pdb.app.base.ui.BaseFragment
import pdb.app.common.UserContext
import pdb.app.network.bean.NoDataResult
import pdb.app.network.Result
import pdb.app.network.aws.AWSUploadFormDataV2
import pdb.app.network.aws.BizReqBody
import pdb.app.network.bean.Error
import pdb.app.repo.irl.IRLBody
import pdb.app.repo.irl.IRLFeed
import pdb.app.repo.irl.IRLFeedPreview
import pdb.app.repo.irl.IRLTrack
import pdb.app.repo.irl.Story
import pdb.app.repo.post.PostImage
import pdb.app.repo.user.UserRegion
import pdb.app.user.irl.editor.stickers.LabelMeta
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

// Stories: the story editor's and story feed's helpers, under the names their callers use.

/** The logger under the stories' name ([AppLog]). */
typealias AppLogger = AppLog

fun AppLog.d(msg: String) = d(message = msg)

fun AppLog.info(log: () -> Any?) = info("AppLog", log)

fun AppLog.logError(tag: String, t: Throwable) = error(tag, t)

/** The analytics events under the stories' name ([Analytics]). */
typealias EventTracker = Analytics

fun logEvent(name: String) = Analytics.track(name)

/** Switches of features that the server may turn (none here: each has its default). */
object FeatureFlags {
    /** True lets a viewer see every story of a profile however few stories they posted. */
    fun ignoreSeeMoreIRL(): Boolean = false
}

fun gson(): Gson = JsonUtils.gson()

/** Gson as the stories' JSON mapper. */
class JsonMapper(private val gson: Gson) {
    fun serialize(value: Any?): String = gson.toJson(value)
}

fun jsonMapper(): JsonMapper = JsonMapper(gson())

fun String?.asJson(): String = this ?: ""

fun Map<String, String>.asJson(): String = gson().toJson(this)

inline fun <reified T> String?.asObject(): T =
    gson().fromJson(this, object : com.google.gson.reflect.TypeToken<T>() {}.type)

/** Throws [ApiException] for a failed result, after showing its message. */
fun Error?.handleErrorMessage() = checkError(true)

/** Logs a failure and tells the user about a server refusal or a network failure. */
fun Throwable.handleThrowable() {
    AppLog.error("Error", this)
    when (this) {
        is ApiException -> error.show()
        is IOException -> AppToast.showError()
        else -> Unit
    }
}

/** A new value that differs from every earlier one, for one-off UI signals. */
fun newSignal(): String = System.nanoTime().toString()

/** The signed-in user's info as a [pdb.app.repo.user.User] (the same JSON keys). */
fun pdb.app.repo.user.UserInfo.asUser(): pdb.app.repo.user.User = gson().fromJson(gson().toJson(this), pdb.app.repo.user.User::class.java)

/** A state that holds [value] and counts as changed. */
fun <T> initialState(value: T?): ValueState<T> = ValueState(value, null)

/** Hands a changed, non-null value to [block] once (as its receiver). */
fun <T> ValueState<T>.onOnceChanged(block: (T & Any).() -> Unit) = consumeAndUpdate { it?.block() }

fun <T> copyWithValue(old: ValueState<T>?, v: T?): ValueState<T> = old.copyWithValue(v)

/** The window of a fragment's activity. */
class AppWindow(val window: Window) {
    fun resetSoftInputMode() = window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
}

fun Fragment.appWindow(): AppWindow = AppWindow(requireActivity().window)

/** The space kept under the content: the navigation bar, at least 16dp. */
fun bottomSafeHeight(navBarHeight: Int): Int = maxOf(navBarHeight, 16.dp)

fun View.foregroundPadding(padding: Int) = setPadding(padding, padding, padding, padding)

/** Lets a panel row take its children's height again after a trim. */
fun View.oneClickTrimAutoHeight() {
    layoutParams = (layoutParams ?: ViewGroup.LayoutParams(-1, -2)).also { it.height = ViewGroup.LayoutParams.WRAP_CONTENT }
}

fun Context.openUrl(url: String) = openUrl(this, url)

val Context.activity: Activity?
    get() {
        var c: Context? = this
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

fun View.paddingT(top: Float) = setPadding(paddingLeft, top.toInt(), paddingRight, paddingBottom)

fun View.applyTouchEffect() = ViewUtils.applyRipple(this)

/** A frame holding one child made by [child], laid out by [params]. */
fun Context.createFrameLayout(child: (FrameLayout) -> View, params: () -> FrameLayout.LayoutParams): FrameLayout =
    FrameLayout(this).also { it.addView(child(it), params()) }

/** A short press-and-release scale of this view. */
fun View.playClickAnimation(): Animator = AnimatorSet().apply {
    playSequentially(
        ObjectAnimator.ofFloat(this@playClickAnimation, View.SCALE_X, 1f, 0.94f, 1f),
        ObjectAnimator.ofFloat(this@playClickAnimation, View.SCALE_Y, 1f, 0.94f, 1f),
    )
    duration = 150
    start()
}

/** This view drawn into a bitmap of its size (null before it is laid out). */
fun View.captureBitmap(): Bitmap? {
    if (width <= 0 || height <= 0) return null
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    return bitmap
}

fun <T> List<T>.isSame(other: List<T>, same: (T, T) -> Boolean): Boolean = FlowExtKt.isSameList(this, other, same)

fun View.makeSingleLine() {
    if (this is TextView) {
        maxLines = 1
        ellipsize = android.text.TextUtils.TruncateAt.END
    }
}

fun View.getTotalWidth(): Int {
    val lp = layoutParams as? ViewGroup.MarginLayoutParams
    return measuredWidth + (lp?.marginStart ?: 0) + (lp?.marginEnd ?: 0)
}

fun TextView.measureWidth(textSizePx: Int): Float {
    val paint = android.text.TextPaint(paint).also { it.textSize = textSizePx.toFloat() }
    return paint.measureText(text?.toString().orEmpty())
}

fun TextView.measureLineWidth(): Float = paint.measureText(text?.toString().orEmpty())

object StringHelpers {
    fun trimChar(text: String, c: Char): String = text.trim(c)
}

object SystemBarsHelper {
    val instance = this
    fun statusBarHeight(): Int = SystemBars.statusBarHeight()
}

object AppInterpolators {
    val PBD_OUT = PathInterpolator(0.2f, 0f, 0f, 1f)
}

/** The slider callback of the editor panel (a value from 0 to 1). */
typealias SliderCallback = (Float) -> Unit

/** A prompt the user may put on a story as a label. */
data class PromptItem(val id: String, val text: String)

/** A label colour of the style panel. */
data class StyleColor(val name: String, @ColorInt val color: Int)

/** The colour a label is drawn in. */
typealias ColorLabel = StyleColor

fun defaultStyleColors(context: Context): List<StyleColor> = listOf(
    StyleColor("white", Color.WHITE),
    StyleColor("black", Color.BLACK),
    StyleColor("green", Color.parseColor("#2BD67B")),
    StyleColor("orange", Color.parseColor("#FB9A71")),
    StyleColor("blue", Color.parseColor("#5B8DEF")),
)

// ---- coroutines of the views ----

object JobFactory {
    fun newJob(): Job = SupervisorJob()
}

object ScopeExtras {
    fun element(): CoroutineContext = EmptyCoroutineContext
}

// ---- the signed-in user's stories ----

/** The editor's list of stories: a story and, once picked, its new image. */
typealias StoryAttachment = ProfileStoryItem

/** The current story of the editor and what it looks like now (null before it is drawn). */
data class StoryCapture(val item: ProfileStoryItem, val bitmap: Bitmap?)

private val attachments = HashMap<String, MutableMap<Class<*>, Any>>()

/** Attaches [value] to this user (one per class); the first attach wins. */
fun UserContext.addObserve(value: Any) {
    synchronized(attachments) { attachments.getOrPut(userId()) { HashMap() }.putIfAbsent(value.javaClass, value) }
}

fun UserContext.getAttachment(type: Class<*>): Any? = synchronized(attachments) { attachments[userId()]?.get(type) }

/** The id stories of the signed-in user are kept under. */
fun UserContext.Companion.storyTag(): String = currentUserId()

/** The signed-in user's own IRL feed: stories, track and user. */
class IrlAttachment {
    val feed = MutableStateFlow<IRLFeed?>(null)

    fun storyCount(): Int = feed.value?.irls?.size ?: 0

    fun positionOf(id: String?): Int = feed.value?.irls?.indexOfFirst { it.id == id } ?: -1
}

/** The signed-in user's IRL feed ([IrlAttachment]), attached on first use. */
fun UserContext.irlAttachment(): IrlAttachment {
    addObserve(IrlAttachment())
    return getAttachment(IrlAttachment::class.java) as IrlAttachment
}

/** Stores what the user saved on the server into their [IrlAttachment]. */
class IRLRepository {
    private fun attachment() = UserContext.current().irlAttachment()

    fun saveStory(story: Story) {
        val attachment = attachment()
        val old = attachment.feed.value ?: return
        val stories = old.irls.orEmpty()
        val list = if (stories.any { it.id == story.id }) stories.map { if (it.id == story.id) story else it } else stories + story
        attachment.feed.value = old.copy(irls = list)
    }

    fun saveTrack(track: IRLTrack) {
        val attachment = attachment()
        attachment.feed.value = attachment.feed.value?.copy(track = track)
    }
}

/** Sends what the editor still holds when it closes. */
class StorySyncService {
    fun send(request: SyncStoriesRequest) = request.stories.forEach { IRLRepository().saveStory(it) }
}

class UserSession {
    inline fun <reified T> getService(): T = when (T::class) {
        IRLRepository::class -> IRLRepository() as T
        else -> throw IllegalArgumentException("No service " + T::class.java.name)
    }

    fun syncService(): StorySyncService = StorySyncService()
}

fun UserContext.Companion.session(): UserSession = UserSession()

data class SyncStoriesRequest(val stories: List<Story>)

data class StoryUpdatedEvent(val story: Story)

data class TrackSubmittedEvent(val track: IRLTrack)

/** A story the server answered with a face check: it was stored, but a clear face was expected. */
data class StoryDetectionResult(val story: Story) {
    fun story(): Story = story

    fun isEmpty(): Boolean = story.isEmpty()
}

object StoryStates {
    fun resolve(stories: List<*>, ok: AdLoadState): AdLoadState = if (stories.isEmpty()) AdLoadState.EMPTY else ok
}

/** The size a story's preview is drawn at: the editor's last size, else 9:16 of the screen. */
var storyMaskEditorSize: Size? = null

object SizeProvider {
    fun targetSize(): Size = storyMaskEditorSize ?: Size(screenWidth, screenWidth * 16 / 9)
}

/** Writes a preview as JPEG. */
object PreviewWriter {
    fun write(bitmap: Bitmap, file: File) {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }
}

/** Copies a picked image into a file of the app. */
object ImageSaver {
    fun save(context: Context, uri: Uri, file: File) {
        file.parentFile?.mkdirs()
        val input = context.contentResolver.openInputStream(uri) ?: throw IOException("Cannot read $uri")
        input.use { inp -> FileOutputStream(file).use { inp.copyTo(it) } }
    }
}

/** What Glide loads for a story: its new image when one was picked, else its stored image. */
object StoryModel {
    fun of(item: ProfileStoryItem): Any? = item.uri ?: item.story.imageOriginUrl ?: item.story.imagePreviewUrl
}

enum class StorySource { Story, Feed }

fun <T> RequestBuilder<T>.sourceOf(source: StorySource): RequestBuilder<T> = this

/** Scales a bitmap to [width], keeping its ratio. */
class FitWidthTransform(private val width: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val h = (toTransform.height.toLong() * width / toTransform.width.coerceAtLeast(1)).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(toTransform, width, h, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) = messageDigest.update("fitWidth$width".toByteArray())
}

/** Fills the output size with the bitmap, blurred ([blurRadius]) and optionally darkened. */
class StoryTransform(private val blurRadius: Int, private val darken: Boolean, private val keepAlpha: Boolean) :
    BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Blur by scaling down and up again.
        val small = Bitmap.createScaledBitmap(
            toTransform, (outWidth / blurRadius).coerceAtLeast(1), (outHeight / blurRadius).coerceAtLeast(1), true
        )
        val out = Bitmap.createScaledBitmap(small, outWidth, outHeight, true)
        if (darken) Canvas(out).drawColor(Color.argb(if (keepAlpha) 64 else 255, 0, 0, 0))
        return out
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) =
        messageDigest.update("story$blurRadius$darken$keepAlpha".toByteArray())
}

/** A label on a story, as the editor holds it. */
interface LabelSticker {
    fun labelMeta(): LabelMeta
}

// ---- uploads ----

/** What an upload is for; the server keeps it under [type]. */
enum class BizType(val type: String) {
    Avatar("avatar"),
    Post("post"),
    IRLOrigin("irl_origin"),
    IRLPreview("irl_preview"),
}

typealias UploadKind = BizType

val ImageHeaderParser.ImageType.fileExt: String
    get() = when (this) {
        ImageHeaderParser.ImageType.PNG, ImageHeaderParser.ImageType.PNG_A -> "png"
        ImageHeaderParser.ImageType.GIF -> "gif"
        ImageHeaderParser.ImageType.WEBP, ImageHeaderParser.ImageType.WEBP_A -> "webp"
        else -> "jpeg"
    }

object ImageSizeHelper {
    fun getImageSize(path: String): Pair<Int, Int> {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return options.outWidth.coerceAtLeast(0) to options.outHeight.coerceAtLeast(0)
    }
}

/** Puts a file to the storage endpoint; answers the failure, or null. */
object S3Uploader {
    fun upload(file: File, ext: String, endpoint: String?): Throwable? = runCatching {
        if (endpoint.isNullOrEmpty()) return@runCatching
        val request = Request.Builder().url(endpoint)
            .put(file.asRequestBody("image/$ext".toMediaType()))
            .header("NO_AUTH", "true")
            .build()
        TokenStore.okHttpClient.newCall(request).execute().use { if (!it.isSuccessful) throw IOException("Upload ${it.code}") }
    }.exceptionOrNull()
}

interface UploadApi {
    /** Where a file of the body's kind and size is to be uploaded. */
    @POST("/api/v2/uploads/form")
    suspend fun uploadForm(@Body body: BizReqBody): Result<AWSUploadFormDataV2>
}

// ---- the stories API ----

interface StoryApi {
    @POST("/api/v2/irl/stories")
    suspend fun createStory(@Body body: IRLBody): Result<Story>

    @PUT("/api/v2/irl/stories/{id}")
    suspend fun updateStory(@Path("id") id: String, @Body body: IRLBody): Result<Story>

    /** A user's stories and track, as their profile shows them. */
    @GET("/api/v2/irl/users/{id}")
    suspend fun fetchPreview(@Path("id") userId: String): Result<IRLFeedPreview>

    @PUT("/api/v2/irl/users/{id}/track")
    suspend fun submitTrack(@Path("id") userId: String, @Body track: IRLTrack): NoDataResult

    /** The story feed, by the signed-in user's filters. */
    @GET("/api/v2/irl/feeds")
    suspend fun feeds(@Query("nextCursor") cursor: String, @Query("limit") limit: Int): pdb.app.network.ResultCursor<List<IRLFeed>>

    /** Reacts to (or takes back a reaction to) a user's stories. */
    @POST("/api/v2/irl/users/{id}/reaction")
    suspend fun react(@Path("id") userId: String, @Body body: IRLReactBody): NoDataResult
}

data class IRLReactBody(@SerializedName("react") val react: Boolean)

// ---- the tracks under stories ----

object Player {
    enum class PlayState { Idle, Loading, Playing, Paused, Ended }

    data class PlaybackEvent(val source: Any?, val state: PlayState)
}

/** Plays a story's track preview, one at a time, and keeps which sources are muted. */
class SourceManager private constructor() {
    private val muted = HashSet<Any>()
    private var player: android.media.MediaPlayer? = null
    val playbackState: LiveData<Player.PlaybackEvent?> = MutableLiveData(null)

    private fun post(event: Player.PlaybackEvent) = (playbackState as MutableLiveData).postValue(event)

    fun isMuted(source: Any): Boolean = source in muted

    fun canMute(source: Any): Boolean = playbackState.value?.source == source && source !in muted

    fun mute(source: Any) {
        muted += source
        if (playbackState.value?.source == source) player?.setVolume(0f, 0f)
    }

    fun unmute(source: Any) {
        muted -= source
        if (playbackState.value?.source == source) player?.setVolume(1f, 1f)
    }

    fun play(uri: Uri) {
        val source = uri.toString()
        player?.release()
        post(Player.PlaybackEvent(source, Player.PlayState.Loading))
        player = runCatching {
            android.media.MediaPlayer().apply {
                setDataSource(AppContext.get(), uri)
                setOnPreparedListener {
                    if (source in muted) setVolume(0f, 0f)
                    it.start()
                    post(Player.PlaybackEvent(source, Player.PlayState.Playing))
                }
                setOnCompletionListener { post(Player.PlaybackEvent(source, Player.PlayState.Ended)) }
                setOnErrorListener { _, _, _ -> post(Player.PlaybackEvent(source, Player.PlayState.Idle)); true }
                prepareAsync()
            }
        }.getOrNull()
    }

    companion object {
        private val shared by lazy { SourceManager() }

        @JvmStatic
        fun getInstance(): SourceManager = shared
    }
}

/** A ring behind a track cover, turning while the track loads. */
class RingBackgroundDrawable(ringSize: Int, @ColorInt color: Int) : android.graphics.drawable.Drawable() {
    private val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
        style = android.graphics.Paint.Style.STROKE
        this.color = color
        strokeWidth = (ringSize / 8).coerceAtLeast(1).toFloat()
    }
    private var animating = false
    private var angle = 0f

    fun setAnimating(value: Boolean) {
        animating = value
        invalidateSelf()
    }

    fun isAnimating(): Boolean = animating

    override fun draw(canvas: Canvas) {
        val b = bounds
        val r = android.graphics.RectF(b).apply { inset(paint.strokeWidth, paint.strokeWidth) }
        if (animating) {
            canvas.drawArc(r, angle, 270f, false, paint)
            angle = (angle + 12f) % 360f
            invalidateSelf()
        } else {
            canvas.drawOval(r, paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: android.graphics.ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = android.graphics.PixelFormat.TRANSLUCENT
}

// ---- dialogs ----

/**
 * A dialog with a title, a message and a row (or column) of buttons; a button's tap closes the
 * dialog and hands the tapped view (its id is the button's) to [onClick].
 */
class AppDialog(
    private val context: Context,
    private val title: CharSequence?,
    private val content: CharSequence?,
    private val onClick: (View) -> Unit,
) {
    /** A button: [id] tells it apart in onClick; 0 colours keep the defaults. */
    class Button(
        val id: Int,
        val text: CharSequence,
        @ColorInt val textColor: Int = 0,
        @ColorInt val backgroundColor: Int = -1,
        val highlight: Boolean = false,
    )

    private var buttons: List<Button> = emptyList()
    private var cancelable = true
    var dialog: androidx.appcompat.app.AlertDialog? = null
        private set

    fun setButtons(buttons: Array<Button>, cancelable: Boolean = true): AppDialog = setButtons(buttons.toList(), cancelable)

    fun setButtons(buttons: List<Button>, cancelable: Boolean = true): AppDialog {
        this.buttons = buttons
        this.cancelable = cancelable
        return this
    }

    fun show(): androidx.appcompat.app.AlertDialog {
        val column = android.widget.LinearLayout(context).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            setPadding(24.dp, 8.dp, 24.dp, 16.dp)
        }
        val shown = androidx.appcompat.app.AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(content)
            .setView(column)
            .setCancelable(cancelable)
            .create()
        buttons.forEach { b ->
            column.addView(android.widget.TextView(context).apply {
                id = b.id
                text = b.text
                gravity = android.view.Gravity.CENTER
                setPadding(16.dp, 12.dp, 16.dp, 12.dp)
                if (b.textColor != 0) setTextColor(b.textColor)
                if (b.highlight) setTypeface(typeface, android.graphics.Typeface.BOLD)
                setOnClickListener { v ->
                    shown.dismiss()
                    onClick(v)
                }
            }, android.widget.LinearLayout.LayoutParams(-1, -2))
        }
        dialog = shown
        shown.show()
        return shown
    }
}

// ---- the story feed ----

/** A page of the story feed. */
sealed interface ProfileFeedItem

/** A user's page of the story feed: their stories ([profileData]) and whether the viewer replied. */
data class ProfileItem(val profileData: IRLFeed?, val hasReplied: Boolean = false) : ProfileFeedItem

/** The card after the last user of the feed. */
data object NoMoreItem : ProfileFeedItem

/** What the "add a story" overlay over a page asks of the screen. */
enum class OverlayState { SHOW, HIDE, EDIT_PROFILE }

/** Plays a page's stories. */
interface PlayerHandler {
    fun pause()
    fun resume()
}

/** Taps on a story page ([stories], one user's): the left third goes back, the rest forward. */
class TapController(private val onPrevious: (ViewPager2) -> Unit, private val onNext: (ViewPager2) -> Unit) {
    fun onTap(stories: ViewPager2, x: Float, width: Int) = if (x < width / 3f) onPrevious(stories) else onNext(stories)
}

object RenderSettings {
    /** True on devices asked to draw fewer effects (none here). */
    fun isReducedEffects(): Boolean = false
}

val Int.dpPx: Int get() = dp(this)

/** Mirrors this view for right-to-left layouts. */
fun View.handleOnFlipHorizon() {
    if (layoutDirection == View.LAYOUT_DIRECTION_RTL) scaleX = -scaleX
}

/** The reply kinds offered under a story and the one picked. */
data class IRLReplyState(val types: List<String> = emptyList(), val selectedType: String? = null)
