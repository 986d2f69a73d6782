/*
 * Implements a chat composer view that inflates its own layout and connects the send, action,
 * prompt, image, music, GIF and audio buttons to nullable callback properties. A TextWatcher on
 * the input reports a single typed '@' through onInputMention. After every edit it recomputes
 * button visibility and fires onTyping. The public setters store flags that updateButtonVisibility
 * reads, so a flag takes full effect on the next text change unless its setter also sets
 * visibility itself. The recorder callbacks are passed on to the recorder view when assigned, and
 * a filter caps the input at 5000 UTF-16 chars.
 */
package pdb.app.chat.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.max

import pdb.app.base.R
import pdb.app.chat.databinding.ViewChatInputPanelBinding

import unnamed.DimenUtils
import unnamed.InputStateListener
import unnamed.Recorder as VoiceRecorder
import unnamed.applyTouchFeedback
import unnamed.debounceTextChanges
import unnamed.focusWithKeyboard
import unnamed.getColorCompat
import unnamed.setEnabledState
import unnamed.setMaxInputLines
import unnamed.toColorStateList

class ChatInputPanel @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attributeSet, defStyleAttr), InputStateListener {
    private val binding: ViewChatInputPanelBinding

    /**
     * Tints nothing by itself: it drives the foreground overlay in setSendImageEnable and is one
     * condition for showing the image button when the text is empty.
     */
    private var sendImageEnable = true
    /**
     * The setter shows or hides the button at once, and updateButtonVisibility also requires this
     * to be true before it shows the image button.
     */
    var showSendImage: Boolean = true
        set(value) {
            field = value
            binding.ivInputSendImage.visibility = if (value) VISIBLE else GONE
        }
    private var actionIconEnable = false
    private var gifEnable = true
    private var audioEnable = true
    private var musicEnable = false
    private var promptEnable = false
    /**
     * Flipped by the prompt button; it only changes the prompt icon tint and is exposed through
     * isPromptActive.
     */
    private var promptActive = false
    private var inGifSearching = false
    private val emojiAdapter = QuickEmojiAdapter()
    /**
     * Created here but attached to the layout only by setupEmojiList.
     */
    private val emojiList = RecyclerView(context)

    init {
        // Inflates with attachToRoot true and binds to this view afterwards, so binding fields
        // exist only from this point on; the vertical orientation lets an emoji list at index 0
        // sit above the input row.
        LayoutInflater.from(context).inflate(pdb.app.chat.R.layout.view_chat_input_panel, this, true)
        orientation = VERTICAL
        binding = ViewChatInputPanelBinding.bind(this)
        with(binding.tvAction) {
            applyTouchFeedback()
            background = ColorDrawable(getColorCompat(context, pdb.app.base.R.color.bubble)).mutate()
            // Starts disabled; in action mode updateButtonVisibility enables it once the text is
            // not blank.
            setEnabledState(false)
        }

        binding.ivSend.setOnClickListener {
            // With a listener the text is cleared only when it returns true, so false keeps the
            // draft; with no listener the text is cleared anyway.
            val text = binding.etChatInput.text ?: return@setOnClickListener
            onSend?.let { listener ->
                if (listener(text)) {
                    binding.etChatInput.text?.clear()
                }
            } ?: run {
                binding.etChatInput.text?.clear()
            }
        }
        binding.tvAction.setOnClickListener {
            val text = binding.etChatInput.text
            val result = text.toString()
            onActionClick?.invoke(result)
            // The text is cleared after the callback whatever the callback does with it.
            binding.etChatInput.text?.clear()
        }
        binding.ivPrompt.setOnClickListener {
            // Toggles before notifying, so onPromptClick can read the new state through
            // isPromptActive.
            setPromptActive(!promptActive)
            onPromptClick?.invoke()
        }

        val inputFm = binding.etChatInput
        // One line of text plus vertical padding; e.g. 8 + 8 padding and a 24 px font height give
        // 40, and if dp(36) is 36 px the GIF icon becomes 40 x 40.
        val expectedHeight = inputFm.paddingBottom + inputFm.paddingTop + with(inputFm.paint.fontMetrics) { bottom - top }
        if (expectedHeight > DimenUtils.dp(18 * 2)) {
            binding.ivGif.layoutParams = binding.ivGif.layoutParams.apply {
                height = expectedHeight.toInt()
                width = expectedHeight.toInt()
            }
        }

        binding.ivInputSendImage.setOnClickListener {
            onPickImages?.invoke()
        }
        binding.ivInputSendMusic.applyTouchFeedback().setOnClickListener {
            onPickMusic?.invoke()
        }
        with(binding.ivGif) {
            setOnClickListener {
                onGifClick?.invoke()
            }
        }
        binding.ivRecordAudio.setOnClickListener {
            // The toggle below runs whatever this callback returns.
            recodeAudioPermissionRequest?.invoke()
            if (binding.recorderView.visibility == VISIBLE) {
                binding.recorderView.visibility = GONE
                binding.etChatInput.focusWithKeyboard()
                binding.ivRecordAudio.imageTintList = getColorCompat(context, R.color.gray_02).toColorStateList()
            } else {
                binding.etChatInput.focusWithKeyboard()
                binding.recorderView.visibility = VISIBLE
                // Wrap content lets the recorder view set the panel height;
                // updateBottomPanelHeight later keeps at least the recorder height while it shows.
                binding.bottomPanel.layoutParams = binding.bottomPanel.layoutParams.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                binding.ivRecordAudio.imageTintList = getColorCompat(context, R.color.blue_bubble).toColorStateList()
            }
        }
        binding.ivInputSendImage.applyTouchFeedback()
        binding.ivSend.applyTouchFeedback()
        binding.etChatInput.setMaxInputLines(18)
        // Hidden until updateButtonVisibility sees non-blank text.
        binding.ivSend.visibility = GONE

        binding.etChatInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A single typed '@' starts a mention
                onInputMention?.let { mentionEvent ->
                    if (s != null && count == 1) {
                        if (s.getOrNull(start) == '@') {
                            mentionEvent(s, start)
                        }
                    }
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                updateButtonVisibility()
                onTyping?.invoke()
            }
        })
        // Assigning the array replaces any filters set earlier, such as a length limit from the
        // layout.
        binding.etChatInput.filters = arrayOf(CharLimitFilter())

        // Applies the gray tint and a transparent foreground overlay.
        setSendImageEnable(true)
    }

    override fun isInputLocked(): Boolean {
        // Always reports the input as unlocked.
        return false
    }

    fun resetRecorder() {
        binding.recorderView.visibility = GONE
        binding.recorderView.setup(null)
        // Restores the gray tint that matches the closed recorder.
        binding.ivRecordAudio.imageTintList = getColorCompat(context, R.color.gray_02).toColorStateList()
    }

    fun focusInput() {
        binding.etChatInput.focusWithKeyboard()
    }

    fun setActionIconEnable(enable: Boolean) {
        actionIconEnable = enable
        binding.tvAction.visibility = if (enable) VISIBLE else GONE
        updateButtonVisibility()
        // Entering action mode hides GIF and image buttons; leaving it shows the image button
        // regardless of sendImageEnable until the next text change recomputes it.
        binding.ivGif.visibility = if (gifEnable && !enable) VISIBLE else GONE
        binding.ivInputSendImage.visibility = if (!enable) VISIBLE else GONE
    }

    fun setAudioEnable(enable: Boolean) {
        audioEnable = enable
        // Sets visibility regardless of the current text; the next edit reapplies the text rules.
        binding.ivRecordAudio.visibility = if (enable) VISIBLE else GONE
    }

    fun setGifEnable(enable: Boolean) {
        gifEnable = enable
        binding.ivGif.visibility = if (enable) VISIBLE else GONE
        // Right padding is dp(36) with GIF enabled and dp(12) without; the other sides are kept.
        binding.etChatInput.setPadding(
            binding.etChatInput.paddingLeft,
            binding.etChatInput.paddingTop,
            if (enable) DimenUtils.dp(18 * 2) else DimenUtils.dp(12),
            binding.etChatInput.paddingBottom
        )
    }

    override fun setInGifSearching(searching: Boolean) {
        inGifSearching = searching
    }

    fun setMusicEnable(enable: Boolean) {
        musicEnable = enable
        binding.ivInputSendMusic.visibility = if (enable) VISIBLE else GONE
    }

    fun setPromptActive(active: Boolean) {
        promptActive = active
        binding.ivPrompt.imageTintList = ColorStateList.valueOf(
            if (active) getColorCompat(context, pdb.app.base.R.color.blue_bubble)
            else getColorCompat(context, pdb.app.base.R.color.gray_02)
        )
    }

    fun setPromptEnable(enable: Boolean) {
        promptEnable = enable
        val v =
            enable && binding.ivSend.visibility != VISIBLE && binding.tvAction.visibility != VISIBLE
        binding.ivPrompt.visibility = if (v) VISIBLE else GONE
    }

    fun setQuickEmojis(emojis: List<String>) {
        emojiAdapter.updateEmojis(emojis)
    }

    fun setRecorder(recorder: VoiceRecorder) {
        binding.recorderView.recorder = recorder
    }

    fun setSendImageEnable(enable: Boolean) {
        sendImageEnable = enable
        binding.ivInputSendImage.imageTintList = ColorStateList.valueOf(getColorCompat(context, R.color.gray_02))
        // Tint is always gray; enable makes the foreground overlay fully transparent (alpha 0),
        // disable makes it opaque (255).
        binding.ivInputSendImage.foreground.setAlpha(if (enable) 0 else 255)
    }

    fun setText(text: String?) {
        binding.etChatInput.setText(text)
    }

    fun getBinding(): ViewChatInputPanelBinding = binding

    fun isActionIconEnabled() = actionIconEnable

    fun isPromptActive() = promptActive

    fun clearInputFocus() {
        binding.etChatInput.clearFocus()
    }

    fun setupEmojiList() {
        // Returns early once attached, so repeated calls add the list only once.
        if (emojiList.parent != null) return
        emojiList.id = R.id.rvEmojis
        emojiList.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        emojiList.adapter = emojiAdapter
        emojiAdapter.setOnItemClickListener { adapter, view, position ->
            val editText = binding.etChatInput
            // selectionStart is -1 without a selection, and coercing it to 0 inserts at the start.
            val cursorPos = editText.selectionStart.coerceAtLeast(0)
            val emojiText = emojiAdapter.getItem(position) as CharSequence
            // The insertion goes through CharLimitFilter and the TextWatcher like typed text.
            editText.editableText.insert(cursorPos, emojiText)
        }
        emojiList.setPadding(
            emojiList.paddingLeft,
            emojiList.paddingTop,
            emojiList.paddingRight,
            DimenUtils.dp(12)
        )
        // Index 0 places the list above the input row; -1 and -2 are match parent width and wrap
        // content height.
        addView(emojiList, 0, FrameLayout.LayoutParams(-1, -2))
        emojiAdapter.loadDefaultEmojis()
    }

    fun bindTextDebounce(lifecycleScope: LifecycleCoroutineScope) {
        // Uses a 150 ms debounce window.
        binding.etChatInput.debounceTextChanges(lifecycleScope, 150L)
    }

    fun updateBottomPanelHeight(height: Int) {
        binding.bottomPanel.layoutParams = (binding.bottomPanel.layoutParams as LinearLayout.LayoutParams).apply {
            // E.g. height 200 with a visible 300 px recorder gives 300; with the recorder gone it
            // gives 200.
            this.height = max(height, if (binding.recorderView.visibility == VISIBLE) binding.recorderView.height else 0)
        }
    }

    private fun updateButtonVisibility() {
        val text = binding.etChatInput.text
        val textEmpty = text.isNullOrBlank()
        if (actionIconEnable) {
            binding.tvAction.setEnabledState(!textEmpty)
        }
        // Send shows only for non-blank text outside action mode, where tvAction takes its place.
        binding.ivSend.visibility = if (!textEmpty && !actionIconEnable) VISIBLE else GONE
        binding.ivRecordAudio.visibility =
            if (audioEnable && binding.ivSend.visibility != VISIBLE && !actionIconEnable) VISIBLE else GONE
        binding.ivPrompt.visibility = if (textEmpty && promptEnable) VISIBLE else GONE
        binding.ivInputSendImage.visibility = if (textEmpty && sendImageEnable && showSendImage) VISIBLE else GONE
        binding.ivInputSendMusic.visibility = if (textEmpty && musicEnable) VISIBLE else GONE
        // This later assignment decides the record button: shown only for empty text, audio
        // enabled and action mode off.
        binding.ivRecordAudio.visibility = if (textEmpty && audioEnable && !actionIconEnable) VISIBLE else GONE
    }

    /**
     * The setter shares the same callback with the recorder view, so assign it after the binding
     * exists, i.e. after construction.
     */
    var recodeAudioPermissionRequest: (() -> Boolean)? = null
        set(value) {
            field = value
            binding.recorderView.recodeAudioPermissionRequest = value
        }
    /**
     * Returning true clears the input after sending.
     */
    var onSend: ((Editable) -> Boolean)? = null
    var onInputMention: ((CharSequence, Int) -> Unit)? = null
    var onActionClick: ((String) -> Unit)? = null
    var onPickImages: (() -> Unit)? = null
    var onPickMusic: (() -> Unit)? = null
    var onGifClick: (() -> Unit)? = null
    override var onGiphyQuery: ((String) -> Unit)? = null
    override var onGiphyQuerySubmit: ((String) -> Unit)? = null
    var onTyping: (() -> Unit)? = null
    /**
     * Forwarded to the recorder view on assignment, like onRecordCancel below.
     */
    var onRecordConfirm: ((Any?) -> Unit)? = null
        set(value) {
            field = value
            binding.recorderView.onRecordConfirm = value
        }
    var onRecordCancel: ((Any?) -> Unit)? = null
        set(value) {
            field = value
            binding.recorderView.onRecordCancel = value
        }
    override var onModeChanged: (() -> Unit)? = null
    var onPromptClick: (() -> Unit)? = null

    private inner class CharLimitFilter : InputFilter {

        fun maxLength() = 5000

        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Room left after removing the replaced range; e.g. dest length 4998, no selection,
            // pasting 5 chars gives remaining 2.
            val remaining = maxLength() - (dest.length - (dend - dstart))
            // An empty result rejects the whole insertion.
            if (remaining <= 0) return ""
            val len = end - start
            // Null keeps the source unchanged because it fits.
            if (remaining >= len) return null
            var safeEnd = start + remaining
            // Cutting after a high surrogate would split a pair, so that char is dropped; if
            // nothing is left the insertion is rejected.
            if (Character.isHighSurrogate(source[safeEnd - 1])) {
                safeEnd -= 1
                if (safeEnd == start) return ""
            }
            return source.subSequence(start, safeEnd)
        }
    }

}
