package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import pdb.app.base.router.Router
import pdb.app.repo.audios.Audio
import pdb.app.repo.user.Division
import pdb.app.repo.user.UserDivisionData
import pdb.app.repo.user.UserInfo
import java.util.Locale

// The edit-profile screens' small helpers.

/** Lets a screen switch off the launch guard (the return-to-app check) while the system picker is open. */
interface LaunchGuard {
    fun setGuardEnabled(enabled: Boolean)
}

/** Hands the image an activity started through [launch] gives back to [onResult]. */
class ImageResultHandler(fragment: Fragment, private val onResult: (Uri) -> Unit) {
    private val launcher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.data?.data?.takeIf { result.resultCode == Activity.RESULT_OK }?.let(onResult)
    }

    fun launch(intent: Intent) = launcher.launch(intent)
}

/** A foreground drawn as a rounded rectangle of [color] while its view is pressed. */
class RoundedForegroundDrawable(private val radius: Int, color: Int) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private var pressed = false

    override fun draw(canvas: Canvas) {
        if (pressed) canvas.drawRoundRect(RectF(bounds), radius.toFloat(), radius.toFloat(), paint)
    }

    override fun isStateful(): Boolean = true

    override fun onStateChange(state: IntArray): Boolean {
        val now = android.R.attr.state_pressed in state
        if (now == pressed) return false
        pressed = now
        invalidateSelf()
        return true
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

/** The region's divisions: those the user has ([value]) and those to pick from ([data]). */
data class DivisionsState(val value: List<Division>?, val data: UserDivisionData?) {
    val first: List<Division>? get() = value
    val second: DivisionsState get() = this

    /** The picker of the region's divisions. */
    val divisions: DivisionPicker? get() = data?.let { DivisionPicker(it.type, it.divisions) }
}

/** The divisions of one [type] ("state") to pick from. */
data class DivisionPicker(val type: String, val list: List<Division>?) {
    val typeWording: String get() = type.replaceFirstChar { it.titlecase(Locale.getDefault()) }
}

/** Values that come in bursts: only the last of each burst ([DEBOUNCE_MS]). */
@OptIn(FlowPreview::class)
fun <T> Flow<T>.debounced(): Flow<T> = debounce(DEBOUNCE_MS)

private const val DEBOUNCE_MS = 100L

/** The country's name for a region code ("GB" gives "United Kingdom"), "" for none. */
fun regionLabel(regionCode: String?): String =
    regionCode?.takeIf { it.isNotEmpty() }?.let { Locale("", it).displayCountry }.orEmpty()

/** A tapped profile card opens its link. */
fun Fragment.handleProfileCard(card: ProfileCardItem?) {
    card?.link?.takeIf { it.isNotEmpty() }?.let { Router.tryRoute(Uri.parse(it)) }
}

/** A card on the profile ("add your voice", "pick your type"), opening [link]. */
data class ProfileCardItem(val title: String, val link: String?)

/** Shows [text] with its link spans taking taps. */
fun TextView.setSpannedText(text: CharSequence) {
    movementMethod = LinkMovementMethod.getInstance()
    setText(text)
}

/** The voice message on the profile ([UserInfo.voiceAudio]). */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun UserInfo.voiceAudio(): Audio? = audios?.firstOrNull()
