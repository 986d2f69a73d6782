/*
 * Keeps the labels written over a story in the editor as EditText children. Each label is backed
 * by a LabelMeta holding its text, relative centre, scale, angle and colour string. The editor
 * panel's prompt, colour and slider callbacks act on the selected label, falling back to the first
 * or last label; focusing a label's field selects it. Layout places each field from its meta, and
 * drawMask paints the same labels as text onto another canvas at that canvas's scale.
 */
package pdb.app.user.irl.editor.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import pdb.app.user.irl.editor.stickers.LabelMeta
import pdb.app.user.irl.editor.stickers.Point
import unnamed.LabelSticker
import unnamed.StyleColor

/**
 * The labels laid over a story in the editor. Each label is a text field at a place of the story
 * (centre relative to this view), with a size (the style panel's slider), an angle and a colour
 * (the style panel's colours); a prompt of the prompt panel fills the selected label.
 */
class StoryMaskEditorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * meta is replaced with copies rather than changed in place. After a new colour, scale or
     * angle, apply must be called to show it.
     */
    inner class Label(var meta: LabelMeta) : LabelSticker {
        val view = EditText(context).apply {
            background = null
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, BASE_TEXT_SP)
            setText(meta.text)
            setOnFocusChangeListener { _, focused -> if (focused) selected = this@Label }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Keeps meta.text in step with what is typed, so isLabelReady and drawMask see
                    // the current text.
                    meta = meta.copy(text = s?.toString().orEmpty())
                }
            })
        }

        fun apply() {
            view.setTextColor(parseColor(meta.color))
            view.scaleX = meta.scale.toFloat()
            view.scaleY = meta.scale.toFloat()
            view.rotation = meta.angle.toFloat()
            // Placing needs the field's measured size, which is known only after layout, so it is
            // posted to run later.
            view.post { place() }
        }

        fun place() {
            // Centres the field on its relative point. For example, a view 1000 px wide, center.x
            // 0.5 and a 200 px field give x = 400.
            view.x = (width * meta.center.x).toFloat() - view.width / 2f
            view.y = (height * meta.center.y).toFloat() - view.height / 2f
        }

        override fun labelMeta(): LabelMeta = meta
    }

    private val labels = ArrayList<Label>()
    private var selected: Label? = null

    /** The labels of the story, as the view model reads them. */
    val stickers: List<Any> get() = labels

    var inEditorMode = false
        private set

    fun setEditorPanel(panel: StoryEditorPanelView) {
        // A prompt goes to the selected label, else to the first label, else to a new empty one.
        // The cursor then moves to the end of the text.
        panel.onPromptClicked = { prompt ->
            val label = selected ?: labels.firstOrNull() ?: addLabel("")
            label.view.setText(prompt.text)
            label.view.setSelection(label.view.text.length)
        }
        panel.onColorClicked = { color -> (selected ?: labels.lastOrNull())?.let { setColor(it, color) } }
        panel.onSliderChanged = { value ->
            (selected ?: labels.lastOrNull())?.let {
                // The slider's 0 to 1 maps to a scale of 0.5 to 2.5. For example, 0.25 gives 0.5 +
                // 2.0 × 0.25 = 1.0.
                it.meta = it.meta.copy(scale = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * value)
                it.apply()
            }
        }
    }

    private fun setColor(label: Label, color: StyleColor) {
        // Writes the ARGB int as eight hex digits, so 0xFF00FF00 becomes "#FF00FF00", a form
        // parseColor reads back.
        label.meta = label.meta.copy(color = String.format("#%08X", color.color))
        label.apply()
    }

    /** True once a label holds text. */
    fun isLabelReady(): Boolean = labels.any { it.meta.text.isNotBlank() }

    /** Enters editing: a first, empty label is added and takes the keyboard. */
    fun startEditing(lifecycle: Lifecycle) {
        // Only a destroyed lifecycle is below INITIALIZED, so this returns only once the owner is
        // destroyed.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) return
        inEditorMode = true
        // Reuses the first blank label, so entering editing again does not stack up empty labels.
        val label = labels.firstOrNull { it.meta.text.isBlank() } ?: addLabel("")
        selectLabel(label, true)
    }

    fun exitEditorMode() {
        inEditorMode = false
        selectLabel(null, false)
    }

    /** Selects [label] (none with null), showing the keyboard for it when [showKeyboard]. */
    fun selectLabel(label: LabelSticker?, showKeyboard: Boolean) {
        // A LabelSticker that is not this view's Label type clears the selection.
        selected = label as? Label
        // Without an input method service the keyboard steps are skipped, though focus still
        // changes.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (selected == null) {
            labels.forEach { it.view.clearFocus() }
            imm?.hideSoftInputFromWindow(windowToken, 0)
        } else {
            selected!!.view.requestFocus()
            if (showKeyboard) imm?.showSoftInput(selected!!.view, 0)
        }
    }

    /** Shows a stored story's labels. */
    fun setLabels(list: List<LabelMeta>) {
        labels.forEach { removeView(it.view) }
        labels.clear()
        list.forEach { add(it) }
    }

    fun onImeHidden() {
        // Only focus is dropped; the selection is kept.
        if (inEditorMode) labels.forEach { it.view.clearFocus() }
    }

    /**
     * New labels stack downward by 0.1 of the height. With two labels present, the third becomes
     * "label3" at (0.5, 0.5), white, with scale 1 and angle 0.
     */
    private fun addLabel(text: String): Label =
        add(LabelMeta("label${labels.size + 1}", text, Point(0.5, 0.3 + 0.1 * labels.size), 1.0, 0.0, "#FFFFFFFF"))

    private fun add(meta: LabelMeta): Label {
        val label = Label(meta)
        labels += label
        addView(label.view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        label.apply()
        return label
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        labels.forEach { it.place() }
    }

    /** Draws the labels onto [canvas], scaled from this view's size to the canvas's. */
    fun drawMask(canvas: Canvas) {
        // For example, a 1080 px canvas over a 540 px wide view gives 2, so text sizes double.
        // Before layout, when the width is 0, the ratio is 1.
        val ratio = if (width > 0) canvas.width / width.toFloat() else 1f
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
        val base = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, BASE_TEXT_SP, resources.displayMetrics)
        labels.map { it.meta }.filter { it.text.isNotBlank() }.forEach { meta ->
            paint.color = parseColor(meta.color)
            // Uses the same 24 sp base and the same scale as the fields, so the drawn size follows
            // the on-screen size.
            paint.textSize = base * ratio * meta.scale.toFloat()
            val x = (canvas.width * meta.center.x).toFloat()
            val y = (canvas.height * meta.center.y).toFloat()
            // Saving and restoring keeps each label's rotation from carrying over to the next
            // label.
            canvas.save()
            canvas.rotate(meta.angle.toFloat(), x, y)
            canvas.drawText(meta.text, x, y, paint)
            canvas.restore()
        }
    }

    /**
     * Any string that parseColor rejects is drawn as white.
     */
    private fun parseColor(color: String): Int = runCatching { Color.parseColor(color) }.getOrDefault(Color.WHITE)

    companion object {
        private const val BASE_TEXT_SP = 24f
        private const val MIN_SCALE = 0.5
        private const val MAX_SCALE = 2.5
    }
}
