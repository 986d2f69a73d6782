/*
 * Builds a full-screen overlay in code: a backdrop blur layer, a 50% black scrim, and a vertically
 * centred column with a title, a primary button and a secondary button. Callers fill it through
 * setTexts or setTitle, attach callbacks with setActionListeners, and show or hide parts with
 * setOverlayVisible and setSecondaryVisible. addAction inserts one extra text row into the column
 * the first time it is called and reuses that row afterwards. The root consumes taps, and each
 * primary tap cancels the previous tap's click animation before starting a new one.
 */
package pdb.app.user.irl

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.updateLayoutParams
import pdb.app.base.R
import pdb.app.base.ui.PDBImageView
import pdb.app.base.wigets.PBDTextView
import pdb.app.blur.FastBlurEffect
import pdb.app.blur.view.BackdropVisualEffectView
import pdb.app.user.R as UserR
import unnamed.FontWeight2
import unnamed.RoundedBackgroundDrawable
import unnamed.setTextOrGone as bindText
import unnamed.dp as dpToPx
import unnamed.dpF as dpToPxF
import unnamed.getColorCompat
import unnamed.playClickAnimation
import unnamed.withAlpha

class PlayerOverlayActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the animator started by the latest primary tap, so the next tap can cancel it.
     */
    private var pendingAnimator: Animator? = null
    /**
     * Set only inside addAction when it is still null, so at most one extra row is ever created.
     */
    var actionTitle: PBDTextView? = null
        private set

    private val container: LinearLayout
    val blurView = BackdropVisualEffectView(context)
    val tvTitle = PBDTextView(context)
    val tvPrimaryAction = PBDTextView(context)
    val tvSecondaryAction = PBDTextView(context)
    var topImageView: PDBImageView? = null

    init {
        // Setting a click listener makes the root clickable, which is what lets it absorb taps.
        setOnClickListener(::onRootClick)

        // Настройка blur
        blurView.apply {
            setSampleSize(10f)
            setVisualEffect(FastBlurEffect())
        }
        // FrameLayout draws children in the order they are added, so the blur sits at the bottom,
        // the scrim above it, and the content column on top.
        addView(blurView, LayoutParams(-1, -1))

        // Затемнение
        addView(View(context).apply {
            setBackgroundColor(Color.BLACK.withAlpha(0.50f))
        }, LayoutParams(-1, -1))

        container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        tvTitle.apply {
            textSize = 24F
            gravity = Gravity.CENTER
            fontWeight = FontWeight2.SemiBold.weight
            setTextColor(context.getColorCompat(R.color.solid_white_100))
        }

        tvPrimaryAction.apply {
            id = UserR.id.tvPrimaryAction
            textSize = 16F
            fontWeight = FontWeight2.SemiBold.weight
            setTextColor(context.getColorCompat(R.color.bg_02))
            setPadding(paddingLeft, 14.dpToPx(), paddingRight, 14.dpToPx())
            gravity = Gravity.CENTER
            background = RoundedBackgroundDrawable(context.getColorCompat(R.color.pbdgreen_04), 24.dpToPxF())
        }

        tvSecondaryAction.apply {
            textSize = 16F
            fontWeight = FontWeight2.SemiBold.weight
            setTextColor(context.getColorCompat(R.color.solid_white_75))
            setPadding(paddingLeft, 14.dpToPx(), paddingRight, 14.dpToPx())
            gravity = Gravity.CENTER
            background = null
        }

        // Добавляем элементы в контейнер
        container.run {
            // The title gets 48dp side margins and both buttons get 68dp, so the buttons are
            // narrower than the title. The resulting child indices are title 0, primary 1 and
            // secondary 2, and addAction's default insert positions rely on them.
            val firstLayoutParams = LinearLayout.LayoutParams(-1, -2).apply {
                marginStart = 48.dpToPx()
                marginEnd = marginStart
            }
            addView(tvTitle, firstLayoutParams)
            val secondLayoutParams = LinearLayout.LayoutParams(-1, -2).apply {
                topMargin = 48.dpToPx()
                marginStart = 68.dpToPx()
                marginEnd = marginStart
            }
            addView(tvPrimaryAction, secondLayoutParams)
            val thirdLayoutParams = LinearLayout.LayoutParams(-1, -2).apply {
                marginStart = 68.dpToPx()
                marginEnd = marginStart
                topMargin = 16.dpToPx()
            }
            addView(tvSecondaryAction, thirdLayoutParams)
        }

        addView(container, LayoutParams(-1, -2).apply { gravity = Gravity.CENTER })
    }

    private fun onRootClick(v: View) {
        // Проглатываем, чтобы фоновый экран не получал тапы
    }

    private fun onPrimaryClick(
        onPrimaryClick: (() -> Unit)?,
        overlayView: PlayerOverlayActionView,
        v: View
    ) {
        // The callback runs before the animation starts; with a null callback the button still
        // animates.
        onPrimaryClick
            ?.invoke()
        overlayView.pendingAnimator?.cancel()
        overlayView.pendingAnimator = overlayView.tvPrimaryAction.playClickAnimation()
    }

    private fun onSecondaryClick(onSecondaryClick: (() -> Unit)?, v: View) {
        onSecondaryClick?.invoke()
    }

    fun setOverlayVisible(visible: Boolean) {
        val alpha = if (visible) 1f else 0f
        container.visibility = if (visible) View.VISIBLE else View.GONE
        // Visible maps to 255 and hidden to 0 on the drawable's 0..255 alpha scale, while the
        // title's view alpha uses 1 and 0. A null background is skipped.
        tvPrimaryAction.background?.alpha = (255 * alpha).toInt()
        tvTitle.alpha = alpha
    }

    fun setSecondaryVisible(visible: Boolean) {
        tvSecondaryAction.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTexts(title: CharSequence, primary: CharSequence?, secondary: CharSequence?) {
        tvTitle.bindText(title)
        tvPrimaryAction.bindText(primary)
        tvSecondaryAction.bindText(secondary)
    }

    /**
     * The first call creates and inserts the row; later calls only update its text and ignore
     * betweenActions and index. By default the row goes in at index 1, between the title and the
     * primary button, with an 80dp top margin. With betweenActions true it goes in at index 2,
     * between the primary and secondary buttons, with a 16dp top margin.
     */
    fun addAction(title: CharSequence, betweenActions: Boolean = false, index: Int? = null): PBDTextView {
        return (actionTitle ?: run {
            PBDTextView(context).apply {
                actionTitle = this
                textSize = 16f
                gravity = Gravity.CENTER
                setPadding(48.dpToPx(), 16.dpToPx(), 48.dpToPx(), 16.dpToPx())
                setTextColor(context.getColorCompat(R.color.white))
                container.addView(this,
                    index ?: (if (betweenActions) 2 else 1),
                    LinearLayout.LayoutParams(-1, -2).apply {
                        topMargin = (if (betweenActions) 16 else 80).dpToPx()
                    })
                // When the row sits above the primary button, the primary's 48dp top margin
                // shrinks to 8dp, so the row's own 80dp gap takes over the spacing.
                if (!betweenActions) {
                    tvPrimaryAction.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        topMargin = 8.dpToPx()
                    }
                }
            }
        }).apply {
            setText(title)
        }
    }

    fun setActionListeners(onPrimaryClick: (() -> Unit)?, onSecondaryClick: (() -> Unit)?) {
        // Each call replaces any earlier listeners on both buttons.
        tvPrimaryAction.setOnClickListener {
            this.onPrimaryClick(onPrimaryClick, this, it)
        }
        tvSecondaryAction.setOnClickListener {
            this.onSecondaryClick(onSecondaryClick, it)
        }
    }

    fun setBlurSample(sample: Float) {
        blurView.setSampleSize(sample)
    }

    /**
     * Once a new drawable is set here, setOverlayVisible only changes its alpha on its next call.
     */
    fun setPrimaryBackground(drawable: Drawable) {
        tvPrimaryAction.background = drawable
    }

    fun setSecondaryBg(bg: Drawable) {
        tvSecondaryAction.background = bg
    }

    fun setTitle(title: CharSequence) {
        tvTitle.text = title
    }
}
