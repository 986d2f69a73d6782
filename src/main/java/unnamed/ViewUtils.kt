package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.graphics.Outline
import android.graphics.Paint
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.VideoView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/*
 * View helpers. Corner rounding is written once, in [roundCorners]; setCornerRadius,
 * setRoundCorner, setRadius, clipCorners and applyRoundCorners are import aliases of it, and
 * bindText is an import alias of [setTextOrGone].
 */

/** Radius value that rounds a view fully: half its shorter side, a circle for a square view. */
const val FULL_ROUND = -1

/** Clips this view to a rounded rectangle of [radiusPx] pixels; a negative radius rounds fully. */
fun View.roundCorners(radiusPx: Float) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val w = view.width
            val h = view.height
            val r = if (radiusPx < 0f) minOf(w, h) / 2f else radiusPx
            outline.setRoundRect(0, 0, w, h, r)
        }
    }
    clipToOutline = true
    invalidateOutline()
}

/**
 * Clips this view to a rounded rectangle of [radiusDp] dp. [FULL_ROUND] (-1), the default,
 * rounds fully: a pill for a button, a circle for a square image.
 */
fun View.roundCorners(radiusDp: Int = FULL_ROUND) {
    roundCorners(if (radiusDp < 0) -1f else dpF(radiusDp, context))
}

/** Rounds this view's corners by [min] dp, as the update sheet does for the app's logo. */
fun View.applyMin(min: Int) = roundCorners(min)

/** Shows [text], or hides the view (GONE) when it is null or empty. */
fun TextView.setTextOrGone(text: CharSequence?) {
    this.text = text
    isVisible = !text.isNullOrEmpty()
}

/** Makes this view visible. */
fun View.show() {
    visibility = View.VISIBLE
}

/** Hides this view (GONE). */
fun View.hide() {
    visibility = View.GONE
}

/** Same as [hide]. */
fun View.gone() = hide()

/** Hides this view but keeps its space (INVISIBLE). */
fun View.setInVisible() {
    visibility = View.INVISIBLE
}

/**
 * Plays the welcome background video (raw/bg_onboarding) muted and looping. From API
 * [audioFocusFromApi] on, it asks for no audio focus, so other apps' sound goes on.
 */
fun VideoView.initVideoView(audioFocusFromApi: Int) {
    setVideoURI(Uri.parse("android.resource://${context.packageName}/${pdb.app.base.R.raw.bg_onboarding}"))
    if (Build.VERSION.SDK_INT >= audioFocusFromApi && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
    }
    setOnPreparedListener { player ->
        player.isLooping = true
        player.setVolume(0f, 0f)
        start()
    }
}

/** Fades this view in from its current alpha and makes it visible. */
fun View.fadeIn(duration: Long = 200L) {
    animate().cancel()
    if (visibility != View.VISIBLE) {
        alpha = 0f
        visibility = View.VISIBLE
    }
    animate().alpha(1f).setDuration(duration).setListener(null).start()
}

/** Fades this view out, then hides it (GONE) and restores its alpha for the next show. */
fun View.fadeOut(duration: Long = 200L) {
    animate().cancel()
    if (visibility != View.VISIBLE) return
    animate().alpha(0f).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
        private var cancelled = false
        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
        }

        override fun onAnimationEnd(animation: Animator) {
            animate().setListener(null)
            if (!cancelled) {
                visibility = View.GONE
                alpha = 1f
            }
        }
    }).start()
}

/** Removes this view from its parent, if it has one. */
fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/** Hides the soft keyboard shown for this view's window and clears this view's focus. */
fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(windowToken, 0)
    clearFocus()
}

/** Keyboard helpers that work from an activity. */
object KeyboardUtils {
    /** Hides the soft keyboard of [activity]'s focused view (or its window); null does nothing. */
    fun hideKeyboard(activity: Activity?) {
        val window = activity?.window ?: return
        (activity.currentFocus ?: window.decorView).hideKeyboard()
    }
}

/** Java-style view helpers for callers that write `ViewUtils.x(view, ...)`. */
fun View.setActive(active: Boolean) = ViewUtils.setActive(this, active)

object ViewUtils {
    /** The colour [res] for [context]. */
    @ColorInt
    fun getColor(context: Context, @ColorRes res: Int): Int = getColorCompat(context, res)

    /** Shows [text] in [view], or hides the view (GONE) when the text is null or empty. */
    fun setTextOrGone(view: TextView, text: CharSequence?) = view.setTextOrGone(text)

    /** Sets [text] in [view], empty when null. */
    fun setText(view: TextView, text: CharSequence?) {
        view.text = text ?: ""
    }

    /** Rounds [view]'s corners by [radiusDp] dp; -1 (the default) rounds fully. */
    fun roundCorners(view: View, radiusDp: Int = FULL_ROUND) = view.roundCorners(radiusDp)

    /** Rounds [view]'s corners by [radiusPx] pixels; a negative radius rounds fully. */
    fun roundCorners(view: View, radiusPx: Float) = view.roundCorners(radiusPx)

    /** Makes [view] a tappable chip: clickable, with the ripple of a borderless item. */
    fun setupView(view: View) {
        view.isClickable = true
        view.isFocusable = true
    }

    /** Removes [view] from its parent, if any. */
    fun detach(view: View) = view.removeFromParent()

    /** Sets [view]'s visibility to [visibility] (View.VISIBLE, INVISIBLE or GONE). */
    fun changeVisibility(view: View, visibility: Int) {
        view.visibility = visibility
    }

    fun fadeIn(view: View) = view.fadeIn()

    fun fadeOut(view: View) = view.fadeOut()

    /**
     * Gives [view] the theme's borderless ripple as its foreground, so a tap shows over whatever
     * background it has, and makes it clickable.
     */
    fun applyRipple(view: View) {
        val attrs = view.context.obtainStyledAttributes(
            intArrayOf(android.R.attr.selectableItemBackgroundBorderless)
        )
        try {
            attrs.getDrawable(0)?.let { view.foreground = it }
        } finally {
            attrs.recycle()
        }
        view.isClickable = true
    }

    /** Underlines [view]'s text. */
    fun underline(view: TextView) {
        view.paintFlags = view.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    /** Sets [view]'s layout size; a null [width] or [height] keeps that side as it is. */
    fun updateSize(view: View, width: Int? = null, height: Int? = null) {
        val lp = view.layoutParams ?: ViewGroup.LayoutParams(
            width ?: ViewGroup.LayoutParams.WRAP_CONTENT,
            height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (width != null) lp.width = width
        if (height != null) lp.height = height
        view.layoutParams = lp
    }

    /** Enables [view] when [active], and dims it to half alpha when not. */
    fun setActive(view: View, active: Boolean) {
        view.isEnabled = active
        view.alpha = if (active) 1f else 0.5f
    }

    /**
     * Plays a short press bounce on [view]; the animation is cancelled when [lifecycle] is
     * destroyed, so it does not outlive the screen.
     */
    fun animateClick(view: View, lifecycle: Lifecycle) {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) return
        val observer = object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                view.animate().cancel()
                view.scaleX = 1f
                view.scaleY = 1f
            }
        }
        view.animate().cancel()
        lifecycle.addObserver(observer)
        val listener = object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                view.animate().setListener(null)
                lifecycle.removeObserver(observer)
            }
        }
        view.animate().scaleX(0.85f).scaleY(0.85f).setDuration(90L).setListener(listener).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(120L).withEndAction {
                view.animate().setListener(null)
                lifecycle.removeObserver(observer)
            }.start()
        }.start()
    }

    /**
     * Makes [parent]'s children follow [items]: child i shows item i. Missing children come from
     * [create] (which may add the view itself; a view it leaves detached is added here), extra
     * children are removed, and a click on a child passes its item to [onItemClick].
     */
    fun <T> bindList(
        parent: ViewGroup,
        items: List<T>,
        create: (ViewGroup) -> View,
        bind: (View, T) -> Unit,
        onItemClick: ((T) -> Unit)? = null,
    ) {
        items.forEachIndexed { index, item ->
            val view = parent.getChildAt(index) ?: create(parent).also {
                if (it.parent == null) parent.addView(it)
            }
            bind(view, item)
            if (onItemClick != null) {
                view.setOnClickListener { onItemClick(item) }
            } else {
                view.setOnClickListener(null)
                view.isClickable = false
            }
        }
        while (parent.childCount > items.size) {
            parent.removeViewAt(parent.childCount - 1)
        }
    }
}
