package unnamed

import android.graphics.RenderEffect
import android.graphics.Shader
import android.graphics.drawable.Animatable
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.RequestBuilder
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import pdb.app.base.wigets.UserFollowStateView
import pdb.app.common.UserContext
import pdb.app.repo.user.UserInfo
import pdb.app.repo.user.UserRelationRepo

/*
 * View, image and follow helpers of the user page.
 */

/** Dims the view while it is pressed. */
fun View.addPressEffect() {
    setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
        }
        false
    }
}

/** Disables the view for [millis] (a second tap in that time does nothing), while [lifecycle] lives. */
fun View.lockClick(lifecycle: Lifecycle, millis: Long = 600) {
    isEnabled = false
    lifecycle.coroutineScope.launch {
        delay(millis)
        isEnabled = true
    }
}

fun ImageView.pauseAnimation() {
    (drawable as? Animatable)?.stop()
}

fun ImageView.resumeAnimation() {
    (drawable as? Animatable)?.start()
}

/** Clears the blur that [withBlur] put on the view. */
fun ImageView.resetImageEffect() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) setRenderEffect(null)
}

/** Blurs [target] by [radius] (where the platform can) for the image this request loads into it. */
fun <T> RequestBuilder<T>.withBlur(target: ImageView, radius: Int): RequestBuilder<T> {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val px = dp(radius).toFloat()
        target.setRenderEffect(RenderEffect.createBlurEffect(px, px, Shader.TileMode.CLAMP))
    }
    return this
}

/** The shape an image is drawn in. */
enum class ImageShape { Default, Circle }

/** The screen width in pixels ([screenWidth]). */
fun screenWidth(): Int = screenWidth

/** Collects [flow] with [action]. */
suspend fun <T> collectFlow(flow: Flow<T>, action: suspend (T) -> Unit) {
    flow.collect { action(it) }
}

/** Logs an analytics event [name]. */
fun trackEvent(name: String) {
    Analytics.track(name)
}

/** Online now: shows online status and was seen in the last five minutes. */
fun UserInfo.isOnline(): Boolean =
    showOnline && lastSeen > 0 && System.currentTimeMillis() - lastSeen < 5 * 60 * 1000L

/**
 * Follows this user, or unfollows when followed already, as the signed-in user through [repo];
 * the follow view (when [view] is one) shows the new state; [onChanged] gets the new status.
 */
fun UserInfo.toggleFollow(view: View, repo: UserRelationRepo, onChanged: (String) -> Unit) {
    val owner = view.findViewTreeLifecycleOwner() ?: return
    val followView = view as? UserFollowStateView
    val followed = followView?.isFollowed() ?: (followStatus() == "following" || followStatus() == "friends")
    owner.lifecycleScope.launch {
        followView?.setLoading(true)
        val me = UserContext.currentUserId()
        runCatching {
            val result = if (followed) repo.deleteRelation(me, id) else repo.postRelation(me, id)
            result.error.checkError()
            result.data
        }.onSuccess { relation ->
            val status = relation.followRelationStatus ?: "none"
            followView?.setState(status, blockStatus())
            onChanged(status)
        }.onFailure { AppLog.error("Follow", it) }
        followView?.setLoading(false)
    }
}
