/*
 * Builds two panels of the story editor. PromptPanelView fills itself once, at construction, with
 * one text row per story_prompts string, and passes a tapped row's prompt to its prompt listener.
 * StylePickerPanel shows a row of colour swatches and a size slider. A swatch tap selects that
 * swatch and reports its colour. Slider moves are reported as a 0 to 1 value to the
 * StoryEditorPanelView two levels up.
 */
package pdb.app.user.irl.editor.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.lifecycle.Lifecycle
import pdb.app.base.wigets.PBDTextView
import pdb.app.user.R
import unnamed.ColorLabel
import unnamed.PromptItem
import unnamed.StyleColor
import unnamed.dp

/** The editor's prompt tab: a row per prompt; a tap puts the prompt on the selected label. */
class PromptPanelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var lifecycle: Lifecycle? = null
    private var onShuffle: (() -> Unit)? = null
    private var onPrompt: ((PromptItem) -> Unit)? = null

    init {
        orientation = VERTICAL
        context.resources.getStringArray(R.array.story_prompts).forEachIndexed { i, text ->
            val item = PromptItem("prompt$i", text)
            addView(PBDTextView(context).apply {
                this.text = text
                setPadding(16.dp, 10.dp, 16.dp, 10.dp)
                // The listener is read at tap time, so one set later still applies. Taps made
                // before any listener is set do nothing.
                setOnClickListener { onPrompt?.invoke(item) }
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun setLifecycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }

    fun setOnShuffleClicked(listener: () -> Unit) {
        onShuffle = listener
    }

    fun setOnPromptClicked(listener: (PromptItem) -> Unit) {
        onPrompt = listener
    }
}

/** The editor's style tab: the label colours and the label size slider. */
class StylePickerPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val colorsRow = LinearLayout(context)
    private var colors: List<StyleColor> = emptyList()
    private var onColor: ((StyleColor) -> Unit)? = null
    var selectedIndex = -1
        private set

    /** The size slider; its value (0 to 1) goes to the panel's onSliderChanged. */
    val slider = SeekBar(context).apply {
        max = 100
        // The start value 25 is set before the listener is attached, so it is never reported. It
        // stands for 0.25, which StoryMaskEditorView maps to scale 1.0.
        progress = 25
        setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // This fires for changes made in code as well as by the user. If the panel is not
            // nested exactly two levels inside a StoryEditorPanelView, the value is dropped.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                (this@StylePickerPanel.parent?.parent as? StoryEditorPanelView)?.onSliderChanged?.invoke(progress / 100f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    init {
        orientation = VERTICAL
        addView(colorsRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(slider, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = 12.dp })
    }

    fun setColors(list: List<StyleColor>) {
        colors = list
        // Rebuilds the swatches from scratch, so swatch index i matches position i in colors, the
        // list that selectColor searches.
        colorsRow.removeAllViews()
        list.forEachIndexed { i, color ->
            colorsRow.addView(View(context).apply {
                setBackgroundColor(color.color)
                contentDescription = color.name
                setOnClickListener {
                    select(i)
                    onColor?.invoke(color)
                }
            }, LayoutParams(32.dp, 32.dp).apply { marginEnd = 12.dp })
        }
    }

    fun select(index: Int) {
        selectedIndex = index
        // The chosen swatch is drawn opaque and the others at half alpha. An index of -1 dims
        // every swatch.
        for (i in 0 until colorsRow.childCount) colorsRow.getChildAt(i).alpha = if (i == index) 1f else 0.5f
    }

    /**
     * When no swatch has the label's colour value, indexOfFirst gives -1, so no swatch is
     * selected.
     */
    fun selectColor(color: ColorLabel) = select(colors.indexOfFirst { it.color == color.color })

    fun setOnColorClicked(listener: (StyleColor) -> Unit) {
        onColor = listener
    }
}
