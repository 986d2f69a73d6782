/*
 * Bottom editor panel that stacks a frame for tool panels above a two-tab switcher, with Prompt
 * first and Style second. Selecting a tab builds the matching panel into the frame on first use
 * and hides the other panel. Prompt and color clicks from those panels go out through
 * onPromptClicked and onColorClicked, which are read at click time. The panel moves by
 * translationY, and any running animation is cancelled before a new one starts or before a
 * translation is set directly.
 */
package pdb.app.user.irl.editor.widgets

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle

import pdb.app.base.R
import pdb.app.base.wigets.TabViewV2
import pdb.app.user.R as UserR
import pdb.app.wording.R as WordingR

import unnamed.AppInterpolators
import unnamed.ColorLabel
import unnamed.KeyboardUtils
import unnamed.PromptItem
import unnamed.StyleColor
import unnamed.activity
import unnamed.defaultStyleColors
import unnamed.dp
import unnamed.dpF as dpf
import unnamed.SliderCallback
import unnamed.paddingT

class StoryEditorPanelView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, style: Int = 0
) : LinearLayout(context, attributeSet, style) {

    private var lifecycle: Lifecycle? = null
    /**
     * The lifecycle is stored before selecting tab 0 because that selection can build the prompt
     * panel, which reads this field only when it is created.
     */
    fun bindLifecycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
        tabView.selectTab(0)
    }

    /**
     * These fields are declared above init because init adds both views, and Kotlin runs
     * initializers in order, so moving them below would leave them null there.
     */
    private val container = FrameLayout(context)
    private val tabView = TabViewV2(context)
    private var promptPanel: PromptPanelView? = null
    private var stylePanel: StylePickerPanel? = null

    var tabPanelView: View? = null

    private var currentAnimator: Animator? = null

    var imeShow = false

    /**
     * True when the tab panel is shifted upward, or when this panel is visible and sits at rest or
     * is lifted above the keyboard (translationY at or below 0).
     */
    val shouldHide: Boolean
        get() = (tabPanelView?.translationY ?: 0f) < 0f || (visibility == VISIBLE && translationY <= 0f)

    init {
        orientation = VERTICAL
        paddingT(16.dpf)

        setBackgroundResource(R.color.content_bg)
        // Swallow clicks on the panel
        setOnClickListener { }
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        setupTabs()
    }

    fun setTabBottomPadding(bottom: Int) {
        tabView.updatePadding(bottom = bottom)
    }

    fun clearAnimator() {
        currentAnimator?.cancel()
        currentAnimator = null
    }

    fun showAnimated() {
        clearAnimator()
        // The slide starts one measured height below rest, so a view that was never measured
        // (height 0) appears without sliding.
        val ani = ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, measuredHeight.toFloat(), 0f)
        )
        // This must come after clearAnimator, because cancelling a running hide still fires its
        // end listener, which sets GONE.
        visibility = View.VISIBLE
        ani.interpolator = AppInterpolators.PBD_OUT
        ani.duration = 250
        ani.start()
        currentAnimator = ani
    }

    fun hideAnimated() {
        clearAnimator()
        val ani = ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, measuredHeight.toFloat())
        )
        ani.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // Android calls onAnimationEnd after a cancel as well, so a hide interrupted by
            // clearAnimator still leaves the view GONE.
            override fun onAnimationEnd(animation: Animator) {
                visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        ani.duration = 150
        ani.interpolator = AccelerateInterpolator()
        ani.start()
        currentAnimator = ani
    }

    fun setTranslationImmediate(y: Int) {
        // Cancelling first stops a running slide from overwriting the new value on its next frame.
        clearAnimator()
        translationY = y.toFloat()
    }

    /** Keeps the panel above the keyboard: [offset] is the keyboard's and bar's height. */
    fun updateBottomOffset(offset: Int) {
        // For example, with the keyboard up, an offset of 300 and a bottom padding of 20 give
        // translationY -280. An offset smaller than the padding is clamped to 0, and with the
        // keyboard down the panel rests at 0.
        setTranslationImmediate(if (imeShow) -(offset - paddingBottom).coerceAtLeast(0) else 0)
    }

    /** Lays the shown tab's panel out again. */
    fun refresh() {
        container.requestLayout()
    }

    val isCollapsed: Boolean
        get() {
            // With no background, alpha is null, so the result is false.
            return visibility == View.VISIBLE && container.visibility != View.VISIBLE && background?.alpha == 0
        }

    fun selectPromptTab() {
        tabView.selectTab(0)
    }

    fun selectStyleTab() {
        tabView.selectTab(1)
    }

    /**
     * The panel is built once and kept, so later calls return the same view. The lifecycle is
     * copied in only here, so a later bindLifecycle does not reach an existing panel.
     */
    private fun ensurePromptPanel(): PromptPanelView {
        if (promptPanel == null) {
            promptPanel =
                PromptPanelView(context).also { panel ->
                    panel.setLifecycle(lifecycle)
                    container.addView(panel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

                    panel.setOnShuffleClicked(ShuffleClickHandler)
                    // A click while onPromptClicked is null is dropped.
                    panel.setOnPromptClicked { prompt ->
                        onPromptClicked?.invoke(prompt)
                    }
                }
        }
        return promptPanel!!
    }

    private fun ensureStylePanel(): StylePickerPanel {
        if (stylePanel == null) {
            stylePanel =
                StylePickerPanel(context).also {
                    container.addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

                    // The panel starts on the default colors with the first one selected.
                    it.setColors(defaultStyleColors(context))
                    it.select(0)
                    it.setOnColorClicked { cb ->
                        onColorClicked?.invoke(cb)
                    }
                }
        }
        return stylePanel!!
    }

    /**
     * Builds the style panel if it is missing and marks the color, without changing the selected
     * tab.
     */
    fun showColor(colorLabel: ColorLabel) {
        val panel = ensureStylePanel()
        panel.selectColor(colorLabel)
    }

    var onPromptClicked: ((PromptItem) -> Unit)? = null
    var onColorClicked: ((StyleColor) -> Unit)? = null
    var onSliderChanged: SliderCallback? = null

    private fun setupTabs() {
        tabView.setId(UserR.id.storyEditorTab)
        tabView.setCreator(TabCreator(tabView))
        tabView.setInactiveBinder(InactiveTabBinder)
        tabView.setActiveBinder(ActiveTabBinder(tabView))
        addView(
            tabView,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                bottomMargin = 36.dp
                marginStart = 12.dp
                marginEnd = marginStart
            }
        )

        // This order fixes the indices that selectPromptTab (0), selectStyleTab (1) and
        // bindLifecycle (0) rely on.
        tabView.setTabs(
            listOf(
                PanelTab(context.getString(WordingR.string.prompt), R.drawable.ic_prompt),
                PanelTab(context.getString(WordingR.string.common_style), UserR.drawable.ic_style),
            )
        )

        tabView.setEnableReselected(true)
        tabView.setOnTabSelectedListener { _, item ->
            val tabItem = item as PanelTab
            val icon = tabItem.icon
            // Tabs are told apart by icon resource id, so the two icons must stay distinct. A tab
            // with any other icon changes nothing.
            when (icon) {
                R.drawable.ic_prompt -> {
                    ensurePromptPanel().visibility = VISIBLE
                    stylePanel?.visibility = GONE
                }

                UserR.drawable.ic_style -> {
                    ensureStylePanel().visibility = VISIBLE
                    promptPanel?.visibility = GONE

                    // The keyboard is hidden only while the panel counts as collapsed.
                    if (isCollapsed) {
                        KeyboardUtils.hideKeyboard(context.activity)
                    }
                }
            }
        }
    }

    /**
     * name becomes the tab label and icon its start drawable; icon also chooses the panel in the
     * selection listener.
     */
    data class PanelTab(override val name: String, val icon: Int) : TabViewV2.TabItem
}
