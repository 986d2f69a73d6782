/*
 * A rounded search field built as a horizontal LinearLayout. It inflates one of two input layouts
 * based on XML attributes, and it draws its own rounded background in dispatchDraw instead of
 * using a View background. It can also add an optional context chip and a cancel button at the
 * end. Text changes go to the clear icon and to textWatcher, the keyboard search action goes to
 * searchStartedListener, and a hardware Enter or Search key goes to the callback given to
 * setupKeyListener. disableWithAlpha sets disableInput, and disableInput also makes
 * onInterceptTouchEvent take the touches meant for the children.
 */
package pdb.app.base.wigets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import pdb.app.base.R
import pdb.app.base.common.SearchContext
import pdb.app.base.ui.PDBImageView
import unnamed.Debouncer
import unnamed.dp
import unnamed.dp as dpToPx
import unnamed.dpF as dpToPxFloat
import unnamed.getColorCompat
import unnamed.removeFromParent

class SearchInput @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = -1,
) : LinearLayout(context, attributeSet, style) {

    interface SearchStartedListener {
        fun onSearchStarted(query: String)
    }
    var searchStartedListener: SearchStartedListener? = null

    /** Sets [searchStartedListener] to [block]. */
    fun setSearchStartedListener(block: (String) -> Unit) {
        // Wraps the lambda in an object, so reading searchStartedListener afterwards gives that
        // object and not the lambda.
        searchStartedListener = object : SearchStartedListener {
            override fun onSearchStarted(query: String) = block(query)
        }
    }

    interface InputChangedListener

    /** 连续输入回调：始终返回 null，设置的值不会保存。 */
    var continuousInputChangedListener: InputChangedListener?
        get() = null
        set(listener) {
        }

    /** 防抖输入回调：始终返回 null，设置的值不会保存。 */
    var debouncedInputChangedListener: InputChangedListener?
        get() = null
        set(listener) {
        }

    /**
     * Anti-aliasing keeps the rounded corners drawn in dispatchDraw smooth; the color set on this
     * paint is the field's background color.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** 父类构造期间设置的背景色，布局膨胀后再应用到 paint。 */
    private var pendingColor: Int? = null
    /**
     * The same 10dp value is used as the corner radius and as the left and right padding, so
     * content never sits on the curved ends.
     */
    private val cornerRadius = 10.dpToPxFloat(context)
    val editText: EditText
    private var clearIcon: ImageView
    private val searchIcon: PDBImageView
    private var searchContextView: SearchContextView? = null

    init {
        orientation = HORIZONTAL
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SearchInput)
        val isNotFocusable: Boolean
        val searchHint: String?
        try {
            // notFocusable chooses which layout gets inflated; both layouts must contain input,
            // ivClear and ivSearch, or requireViewById throws.
            isNotFocusable = typedArray.getBoolean(R.styleable.SearchInput_notFocusable, false)
            searchHint = typedArray.getString(R.styleable.SearchInput_searchHint)
        } finally {
            // Recycling in finally releases the TypedArray even if reading an attribute throws.
            typedArray.recycle()
        }
        val layoutId = if (isNotFocusable) {
            R.layout.view_comment_search_input_no_ime
        } else {
            R.layout.view_comment_search_input
        }
        LayoutInflater.from(context).inflate(layoutId, this, true)

        editText = requireViewById<EditText>(R.id.input)
        clearIcon = requireViewById(R.id.ivClear)
        searchIcon = requireViewById(R.id.ivSearch)

        setPadding(cornerRadius.toInt(), paddingTop, cornerRadius.toInt(), paddingBottom)

        if (searchHint != null) {
            editText.hint = searchHint
        }

        // This default color holds unless setBackground or setBackgroundColor replaces it later.
        paint.color = context.getColorCompat(R.color.sematic_search)

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // isNullOrBlank hides the icon for whitespace-only text too: "  " hides it, while
                // " a" shows it.
                clearIcon.isVisible = !s.isNullOrBlank()
                // textWatcher and the properties declared below init are read only when the text
                // changes, not while init runs.
                textWatcher?.invoke(s)
            }
        })

        clearIcon.setOnClickListener {
            // Clearing the text fires afterTextChanged first, which hides the clear icon, and then
            // onClearClick runs.
            editText.setText("")
            onClearClick?.invoke()
        }
        // If setBackground has stored a color in pendingColor before this point, that color
        // replaces the default, and the field is then cleared.
        pendingColor?.let {
            paint.color = it
        }
        pendingColor = null

        // ── 业务输入监听 ──
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (programmaticChange) return
                val query = query
                continuousInputChangedListener
                // 防抖：300ms 无新输入后执行
                debouncer.submit { debouncedInputChangedListener }
            }
        })

        // ── 输入法搜索键触发搜索 ──
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Passes the trimmed query; any IME action other than search returns false, so the
                // EditText keeps its default handling for it.
                searchStartedListener?.onSearchStarted(query)
                true
            } else {
                false
            }
        }
    }

    var onClearClick: (() -> Unit)? = null
    var textWatcher: ((Editable?) -> Unit)? = null

    /** Calls [watcher] with the text after each change. */
    @JvmName("setTextWatcherCallback")
    fun setTextWatcher(watcher: (Editable?) -> Unit) {
        textWatcher = watcher
    }

    /**
     * Raw text, spaces included, unlike the trimmed query used for the search callback.
     */
    val inputText: String
        get() = editText.text.toString()

    /**
     * 获取清洗后的查询文本。
     */
    private val query: String
        get() = editText.text.trim().toString()


    /** 防抖调度器：用于批量更新回调，避免键入瞬间频繁触发。 */
    private val debouncer = Debouncer(300L)

    /** 标记是否正在执行程序化文本变更，为 true 时不触发输入回调。 */
    private var programmaticChange = false

    override fun dispatchDraw(canvas: Canvas) {
        // The background stops where a visible cancel view starts: with width 400 and the cancel
        // view's left at 320, the rect spans 0..320; when it is hidden or missing, it spans the
        // full width.
        val x = tvCancel?.takeIf { it.isVisible }?.left ?: width
        canvas.drawRoundRect(
            0f,
            0f,
            x.toFloat(),
            height.toFloat(),
            cornerRadius,
            cornerRadius,
            paint,
        )

        // The background is drawn before the children so that it sits behind them.
        super.dispatchDraw(canvas)
    }

    fun clearSearchContent() {
        // The chip is removed from the layout and the reference dropped, so the next
        // setSearchContent builds a new one.
        searchContextView?.removeFromParent()
        searchContextView = null
        searchContext = null
    }

    var disableInput: Boolean = false
        set(value) {
            field = value
            if (value) {
                editText.apply {
                    isEnabled = false
                    // Dropping focus while disabled means the field cannot keep the cursor;
                    // enabling it again requests focus back.
                    clearFocus()
                }
            } else {
                editText.apply {
                    isEnabled = true
                    requestFocus()
                }
            }
        }

    var tvCancel: TextView? = null
        private set
    fun getOrCreateCancelView(text: String): TextView {
        // Later calls return the existing view and ignore their text argument.
        tvCancel?.let { return it }
        val cancelView = PBDTextView(context).apply {
            id = R.id.common_cancel
            setTextSize(17f)
            setText(text)
            gravity = Gravity.CENTER
            setTextColor(context.getColorCompat(R.color.pbdgreen_04))
            minHeight = 38.dpToPx(context)
            val horizontalPadding = 12.dpToPx(context)
            setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
        }
        tvCancel = cancelView
        // Added after the existing children, so the cancel view sits at the end of the row, and
        // its left edge limits the background in dispatchDraw.
        addView(
            cancelView,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
            },
        )
        return cancelView
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels pending debounced work, so none of it runs after the view leaves the window.
        debouncer.cancel()
    }

    /** 禁用输入，并将搜索图标、输入框和搜索上下文半透明显示 */
    var disableWithAlpha: Boolean = false
        set(value) {
            field = value
            disableInput = value
            if (value) {
                searchIcon.alpha = .3f
                editText.alpha = .3f
                searchContextView?.alpha = .3f
            } else {
                searchIcon.alpha = 1f
                editText.alpha = 1f
                searchContextView?.alpha = 1f
            }
        }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // While input is disabled, every touch is taken by this view, so the children, including
        // the clear icon, get no touch events.
        return disableInput
    }

    override fun setBackground(background: Drawable?) {
        // Only a ColorDrawable is used, and only for its color; any other drawable is ignored. No
        // real background is ever set, because super is not called.
        val background = background as? ColorDrawable ?: return
        pendingColor = background.color
        // 可能在父类构造期间被调用，此时 paint 尚未初始化
        paint?.color = background.color
    }

    override fun setBackgroundColor(color: Int) {
        // Only the paint changes, and nothing here invalidates, so the new color appears on the
        // next draw.
        paint.color = color
    }

    fun setHint(sequence: CharSequence?) {
        editText.hint = sequence
    }

    fun setHintColor(@ColorInt color: Int) {
        editText.setHintTextColor(color)
        // The search icon is tinted with the hint color, so the two always match.
        searchIcon.imageTintList = ColorStateList.valueOf(color)
    }

    var searchContext: SearchContext? = null
        private set

    fun setSearchContent(searchContext: SearchContext) {
        this.searchContext = searchContext
        if (searchContextView == null) {
            searchContextView = SearchContextView(context).also {
                // Index 1 puts the chip right after the first inflated child, before the input
                // area; it is created once and then reused.
                addView(
                    it,
                    1,
                    LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        marginStart = 4.dp()
                    },
                )
            }
        }
        searchContextView!!.apply {
            text.setText(searchContext.text)
            // Glide is tied to the chip view, so the load follows that view's lifecycle.
            Glide.with(this)
                .asDrawable()
                .load(searchContext.icon)
                .into(icon)
        }
    }

    fun setText(text: String) {
        // This fires the text watchers like typing does, so the clear icon updates; the cursor
        // then moves to the end.
        editText.setText(text)
        editText.setSelection(editText.text.length)
    }

    fun setupKeyListener(onConfirm: (String) -> Unit) {
        editText.setOnKeyListener { _, i, keyEvent ->
            when (i) {
                // Both ACTION_DOWN and ACTION_UP are consumed, so the EditText never handles these
                // keys itself, but onConfirm runs only on the down event, once per press, with
                // trimmed text.
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_SEARCH -> {
                    if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                        onConfirm(editText.text.toString().trim())
                    }
                    true
                }
                else -> false
            }
        }
    }

    companion object
}
