/*
 * Shows a user's name on one line followed by optional badges: extra info text, a gender icon, an
 * age tag, a country tag, a label, and moderator and pro flags. Each badge is a LinearLayout child
 * that is created only when first needed. The bind methods turn a user item's role badges, region,
 * age and gender into badge content and visibility, then reorderBadges puts the visible badges
 * into a fixed order after the name at index 0. The name's color depends on whether the pro flag
 * is visible, so it is set after the badges are applied. A reveal mode draws a rounded,
 * horizontally graded box over the name, and its shader is rebuilt whenever the name's size
 * changes while the mode is on.
 */
package pdb.app.common.billing

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.bumptech.glide.Glide

import pdb.app.base.R
import pdb.app.base.ui.PDBImageView
import pdb.app.base.wigets.PBDTextView
import pdb.app.common.R as CommonR
import pdb.app.common.web.PDBHybirdActivity
import pdb.app.repo.analysis.UserRoleBadge
import pdb.app.repo.user.UserItem

import unnamed.AiUserItem
import unnamed.DimenUtils
import android.text.style.TypefaceSpan
import com.bumptech.glide.RequestBuilder
import unnamed.CenteredImageSpan as IconSpan
import unnamed.withAlpha as applyAlpha
import unnamed.roundCorners as clipCorners
import unnamed.roundCorners as clipRound
import unnamed.getColorCompat as colorOf
import unnamed.getActivity
import unnamed.removeFromParent as ripFromParent
import unnamed.withWeight

/**
 * The name view is added first in init, so it stays at child index 0, and every badge insert index
 * below assumes that.
 */
class UsernameView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0
): LinearLayout(context, attributeSet, style) {
    private val baseIconSize = 16
    private val nameView = PBDTextView(context, attributeSet, style)
    private var gradientShader: Shader? = null
    private var revealMode = false
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var captainIcon: PDBImageView? = null
    /**
     * Starts as 16dp and is replaced by the UVIconSize attribute; it sizes the pro, captain and
     * pronoun icons, while the other badges use baseIconSize.
     */
    private var iconSize: Int = DimenUtils.dp(baseIconSize)
    private var labelView: PBDTextView? = null
    var onProClick: (() -> Unit)? = null
    private var proIcon: PDBImageView? = null
    private var proEnabled = true
    private var proShown = false
    private var captainShown = false
    /**
     * Holds the last "mod" badge seen by setRoleBadges, so the captain flag's click can toast its
     * content; cleared when no such badge is present.
     */
    private var modBadge: UserRoleBadge? = null
    private var cornerRadius: Float = DimenUtils.dpF(4)
    private var genderIcon: PDBImageView? = null
    private var extraInfoView: PBDTextView? = null
    private var emojiView: PBDTextView? = null
    private var countryView: PBDTextView? = null
    /**
     * Set by setTextColor and used as the non-pro name color by bindItem and refreshTextColor;
     * null falls back to gray_02.
     */
    private var textColorOverride: Int? = null

    /**
     * Keeps the gradient's width equal to the name's current width while reveal mode is on.
     */
    private fun onNameLayoutChange(v: View?, left: Int, top: Int, right: Int,
                                   bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (revealMode) { updateGradient() }
    }
    private var showOnlineTime = false
    /**
     * Null unless the attribute is present, which lets each flag fall back to its own 10%-alpha
     * tint.
     */
    private var iconBgColor: Int? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The typed array is recycled in finally, so it is released even if reading an attribute
        // throws.
        val tyArray = context.obtainStyledAttributes(attributeSet, CommonR.styleable.UsernameView)
        try {
            iconSize = tyArray.getDimensionPixelSize(
                CommonR.styleable.UsernameView_UVIconSize,
                DimenUtils.dp(baseIconSize, context)
            )
            showOnlineTime = tyArray.getBoolean(CommonR.styleable.UsernameView_UVShowOnlineTime, false)
            val bgColorId = CommonR.styleable.UsernameView_UVIconBgColor
            if (tyArray.hasValue(bgColorId)) {
                iconBgColor = tyArray.getColor(bgColorId, 0)
            }
        } finally {
            tyArray.recycle()
        }
        nameView.maxLines = 1
        nameView.ellipsize = TextUtils.TruncateAt.END
        nameView.setFontWeight( 500)
        nameView.gravity = Gravity.CENTER
        // Weight 1 lets the single-line, end-ellipsized name take the leftover width and give up
        // space when the badges crowd the row.
        addView(nameView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { weight = 1F })
        backgroundPaint.color = context.colorOf(R.color.content_bg)
        nameView.addOnLayoutChangeListener(this::onNameLayoutChange)
    }

    /**
     * Null or empty hides an existing country tag but keeps it, so later calls reuse the same
     * view.
     */
    fun setCountry(newValue: String?) {
        if (newValue.isNullOrEmpty()) {
            countryView?.isVisible = false
        } else {
            if (countryView == null) {
                countryView = PBDTextView(context).also {
                    it.setBackgroundColor(context.colorOf(R.color.bg_03))
                    it.setTextColor(context.colorOf(R.color.bg_03))
                    it.setTextSize(10f)
                    it.gravity = Gravity.CENTER
                    it.clipRound()
                    // The index is clamped to childCount because addView rejects an index past the
                    // end; with only the name present, 3 becomes 1.
                    addView(it, 3.coerceAtMost(childCount), LinearLayout.LayoutParams(DimenUtils.dp(baseIconSize), DimenUtils.dp(baseIconSize))
                        .apply { marginStart = DimenUtils.dp(4, context) }
                    )
                }
            }
            countryView?.isVisible = true
            countryView?.text = newValue
        }
    }

    /**
     * A template request replaces the default Glide builder with its circle placeholder; an empty
     * url hides the icon without clearing it.
     */
    fun setGenderIcon(url: String?, template: RequestBuilder<*>? = null) {
        if (url.isNullOrEmpty()) {
            genderIcon?.isVisible = false
            return
        }
        if (genderIcon == null) {
            genderIcon = PDBImageView(context).also {
                it.adjustViewBounds = true
                it.scaleType = ImageView.ScaleType.CENTER_CROP
                addView(it, 1, LinearLayout.LayoutParams(DimenUtils.dp(baseIconSize), DimenUtils.dp(baseIconSize)).apply {
                    marginStart = DimenUtils.dp(2)
                })
            }
        }
        val request = (template ?: Glide.with(this).asDrawable()
            .placeholder(pdb.app.base.R.drawable.bg_placeholder_circle) as RequestBuilder<*>).load(url)
        request.into(genderIcon!!)
        genderIcon?.isVisible = true
    }

    private fun onCaptainClick(v: View) { modBadge?.toastIfHasContent(context) }

    /**
     * The box is drawn after the children, so it covers the name; its right edge is the name
     * view's width, not its right coordinate.
     */
    public override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (revealMode) {
            canvas.drawRoundRect(paddingStart.toFloat(), paddingTop.toFloat(), nameView.width.toFloat(), (height - paddingBottom).toFloat(), cornerRadius, cornerRadius, backgroundPaint)
        }
    }

    // Moves the visible badges so they follow the name in a fixed order.
    fun reorderBadges() {
        // Gives the target order; idx starts at 1 because the name holds index 0, and it counts
        // every visible badge, including ones already in place.
        val targetOrder = listOfNotNull(extraInfoView, genderIcon, emojiView, countryView, labelView, captainIcon, proIcon)
        var idx = 1
        targetOrder
            .filter { it.isVisible }
            .forEach { view ->
                val currentIndex = indexOfChild(view)
                // Views that are not children, or that sit at index 0, are left alone. For
                // example, a visible gender icon at 3 and a country tag at 1 end as gender at 1
                // and country at 2.
                if (currentIndex >= 1 && currentIndex != idx) {
                    if (view.parent != null && idx <= childCount) {
                        view.ripFromParent()
                        addView(view, idx)
                    }
                }
                idx++
            }
    }

    /**
     * The badges are applied before the gradient is rebuilt, since changing badges can change the
     * name's width.
     */
    fun bind(username: CharSequence, badges: List<UserRoleBadge>?) {
        setText(username)
        setRoleBadges(badges)
        if (revealMode) { updateGradient() }
    }

    val textView: PBDTextView
        get() = nameView

    /**
     * Appended at the end of the row, because reorderBadges moves it into place later; the
     * background uses iconBgColor or pbdgreen_04 at 10% alpha.
     */
    fun ensureProIcon(): PDBImageView {
        if (proIcon == null) {
            proIcon = PDBImageView(context).also {
                it.clipRound()
                it.setBackgroundColor(iconBgColor ?: context.colorOf(R.color.pbdgreen_04).applyAlpha(0.1f))
                it.setImageResource(CommonR.drawable.ic_flag_wings)
                addView(it, LinearLayout.LayoutParams(iconSize, iconSize).apply { marginStart = DimenUtils.dp(4, context) })
                it.setOnClickListener(this::onFlagClick)
            }
        }
        return proIcon!!
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if(revealMode) { updateGradient() }
    }

    /**
     * Null or empty text never hides the name view; setTextEmptyGone is the path that hides.
     */
    fun setText(text: CharSequence?) {
        nameView.text = text
        if (!text.isNullOrEmpty()) {
            nameView.isVisible = true
        }
    }

    /**
     * A null or empty list hides both flags. Both calls to setPro and setCaptain then repeat the
     * hiding, which is harmless.
     */
    fun setRoleBadges(badges: List<UserRoleBadge>?) {
        if (badges.isNullOrEmpty()) {
            setPro(false)
            setCaptain(false)
            proIcon?.isVisible = false
            captainIcon?.isVisible = false
            return
        }
        var hasPro = false
        var hasCaptain = false
        // Only the "proUser" and "mod" types matter and all other types are ignored; with several
        // "mod" badges, the last one is kept.
        badges.forEach { badge ->
            when (badge.type) {
                "proUser" -> hasPro = true
                "mod" -> {
                    modBadge = badge
                    hasCaptain = true
                }
            }
        }
        // Pro visibility also depends on proEnabled: after setProEnable(false), setPro(false)
        // still leaves the flag shown.
        setPro(hasPro)
        if (hasCaptain) {
            setCaptain(true)
        } else {
            setCaptain(false)
            modBadge = null
        }
    }

    /**
     * Does not set the name text; bindName sets it first. A null item clears the badges and hides
     * the whole view.
     */
    fun bindItem(item: pdb.app.repo.user.UserItem?) {
        setRoleBadges(item?.roleBadges())
        val regionStr = item?.region()?.wording
        setCountry(regionStr)
        val ageStr = item?.ageStatus()?.let { status ->
            val sb = PBDTextView.SpanBuilder {}
            sb.append(status.ageWording ?: "")
            // The age number is appended after the wording in a weight-600 typeface, only when it
            // is shown and positive; an age of 0 leaves only the wording.
            if (status.shown && status.age > 0) {
                val baseTypeface = Typeface.DEFAULT ?: nameView.typeface
                val bold600 = baseTypeface!!.withWeight(600, false)
                val boldSpan = TypefaceSpan(bold600)
                val start = sb.length
                sb.append("${status.age}")
                sb.setSpan(boldSpan, start, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            // Yields null when the view has no children, which hides the age tag.
            SpannedString(sb).takeIf { childCount != 0 }
        }
        setAgeEmoji(ageStr)
        setGenderIcon(item?.genderStatus()?.icon?.picURL)
        // Must run after setRoleBadges, because the name turns orange_premium whenever the pro
        // flag is visible, including a disabled flag.
        val nameColor = if (isProVisible()) context.colorOf(R.color.orange_premium) else (textColorOverride ?: context.getColor(R.color.gray_02))
        nameView.setTextColor(nameColor)
        reorderBadges()
        isVisible = item != null
    }

    fun refreshTextColor() {
        val nameColor = if (isProVisible()) context.colorOf(R.color.orange_premium) else (textColorOverride ?: context.getColor(R.color.gray_02))
        nameView.setTextColor(nameColor)
    }

    /**
     * The icon is created only on the first call with pro true; later false calls only hide the
     * existing icon.
     */
    fun setPro(pro: Boolean) {
        if (!proShown && proIcon == null && pro) {
            ensureProIcon()
        }
        // A disabled pro flag stays visible even without the pro badge.
        proIcon?.isVisible = pro || !proEnabled
        proShown = pro
    }

    /**
     * Always creates and shows the flag; disabled swaps in the grey drawable at half opacity, and
     * setPro keeps it visible afterwards.
     */
    fun setProEnable(enable: Boolean) {
        ensureProIcon()
        proIcon?.isVisible = true
        if (enable) {
            proIcon?.setImageResource(CommonR.drawable.ic_flag_wings)
        } else {
            proIcon?.setImageResource(CommonR.drawable.ic_flag_wings_disable)
        }
        proIcon?.alpha = if (enable) 1.0f else 0.5f
        proEnabled = enable
    }

    /**
     * False when the icon has never been created.
     */
    fun isProVisible(): Boolean = proIcon?.isVisible == true

    /**
     * The captain icon is inserted at index 2 or lower and is not appended, unlike the pro icon.
     * Its click toasts the moderator badge stored by setRoleBadges.
     */
    fun setCaptain(captain: Boolean) {
        if (!captainShown && captainIcon == null && captain) {
            captainIcon = PDBImageView(context).also {
                it.clipRound()
                it.setBackgroundColor(iconBgColor ?: context.colorOf(R.color.solid_yellow_02).applyAlpha(0.1f))
                it.setImageResource(CommonR.drawable.ic_flag_captain)
                addView(it, 2.coerceAtMost(childCount), LinearLayout.LayoutParams(iconSize, iconSize).apply { marginStart = DimenUtils.dp(4, context) })
                it.setOnClickListener(this::onCaptainClick)
            }
        }
        captainIcon?.isVisible = captain
        captainShown = captain
    }

    /**
     * The label's background is the given color at 10% alpha, and the text uses the full color;
     * the color is reapplied on every non-empty call.
     */
    fun setLabel(text: String?, @ColorInt color: Int = context.colorOf(R.color.orange_03)) {
        if (text.isNullOrEmpty()) {
            labelView?.isVisible = false
        } else {
            if (labelView == null) {
                labelView = PBDTextView(context).also {
                    it.setTextSize(10f)
                    it.setFontWeight( 600)
                    it.setPadding(DimenUtils.dp(3), DimenUtils.dp(2), DimenUtils.dp(3), DimenUtils.dp(2))
                    it.clipCorners(3)
                    addView(it, 1.coerceAtMost(childCount), LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply { marginStart = DimenUtils.dp(4, context) })
                }
            }
            labelView?.isVisible = true
            labelView?.setText(text)
            labelView?.setBackgroundColor(color.applyAlpha(0.1f))
            labelView?.setTextColor(color)
        }
    }

    /**
     * The age tag has a fixed height of baseIconSize and grows in width with its text, from a
     * minimum of 16dp with 3dp side padding.
     */
    fun setAgeEmoji(text: CharSequence?) {
        if (text.isNullOrEmpty()) {
            emojiView?.isVisible = false
        } else {
            if (emojiView == null) {
                emojiView = PBDTextView(context).also {
                    it.setBackgroundColor(Color.parseColor("#AAE232").applyAlpha(0.1f))
                    it.setTextColor(context.colorOf(R.color.gray_04))
                    it.setTextSize(10f)
                    it.gravity = Gravity.CENTER
                    it.clipRound()
                    it.minWidth = DimenUtils.dp(16)
                    val hp = DimenUtils.dp(3)
                    it.setPadding(hp, it.paddingTop, hp, it.paddingBottom)
                    addView(it, 2.coerceAtMost(childCount), LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtils.dp(baseIconSize)).apply { marginStart = DimenUtils.dp(4, context) })
                }
            }
            emojiView?.isVisible = true
            emojiView?.text = text
        }
    }

    /**
     * For an AI item, only the name text is replaced and the role badges are left untouched. The
     * text is the colored name, a space, a one-space icon run and a trailing space. Any other
     * item, including null, sets the plain name and badges.
     */
    fun bindAiItem(item: UserItem?) {
        if (item is AiUserItem) {
            val sb = PBDTextView.SpanBuilder {}.apply {
                val spanColor = ForegroundColorSpan(context.colorOf(R.color.pbdgreen_05))
                val start = length
                append(item.name())
                setSpan(spanColor, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                append(" ")
                // Bounds of 16x12dp are set on the drawable passed to the span, so the span sizes
                // the icon from them.
                val drawable = AppCompatResources.getDrawable(context, R.drawable.ic_ai_label).apply {
                    this?.setBounds(0, 0, DimenUtils.dp(16), DimenUtils.dp(12))
                }
                val iconStart = length
                append(" ")
                setSpan(IconSpan(context, R.drawable.ic_ai_label, drawable = drawable), iconStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                append(" ")
            }
            nameView.text = SpannedString(sb)
        } else {
            setText(item?.name())
            setRoleBadges(item?.roleBadges())
        }
    }

    /**
     * Sets the name text first, because bindItem does not set it.
     */
    fun bindName(user: UserItem?) {
        setText(user?.name())
        bindItem(user)
    }

    /**
     * A set onProClick callback wins; otherwise the web screen opens only when the context
     * resolves to an AppCompatActivity.
     */
    private fun onFlagClick(v: View) {
        if (onProClick != null) {
            onProClick?.invoke()
        } else {
            context.getActivity().takeIf {
                it is AppCompatActivity
            }?.let {
                PDBHybirdActivity.launch(context)
            }
        }
    }

    /**
     * Hiding an extra-info view that is currently visible also requests a new layout, before the
     * view is hidden.
     */
    fun setExtraInfo(text: CharSequence?) {
        if (text.isNullOrEmpty()) {
            if (extraInfoView?.isVisible == true) {
                requestLayout()
            }
            extraInfoView?.isVisible = false
        } else {
            if (extraInfoView == null) {
                extraInfoView = PBDTextView(context).also {
                    it.setTextColor(context.colorOf(R.color.gray_04))
                    it.setTextSize(16F)
                    it.setFontWeight( 500)
                    it.gravity = Gravity.CENTER
                    addView(it, 1.coerceAtMost(childCount), LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { marginStart = DimenUtils.dp(4, context) })
                }
            }
            extraInfoView?.isVisible = true
            extraInfoView?.text = text
        }
    }

    /**
     * The shader is built only if it does not exist yet; after that, layout and size callbacks
     * rebuild it while the mode is on.
     */
    fun setInRevealMode(enable: Boolean) {
        if (this.revealMode != enable) {
            if (gradientShader == null) updateGradient()
            postInvalidate()
        }
        this.revealMode = enable
    }

    /**
     * The color is stored so that later bindItem and refreshTextColor calls keep it whenever the
     * pro flag is hidden.
     */
    fun setTextColor(@ColorInt color: Int) {
        textColorOverride = color
        nameView.setTextColor(color)
    }

    /** The name shown. */
    var text: CharSequence?
        @JvmName("getNameText") get() = nameView.text
        @JvmName("setNameText") set(value) = setText(value)

    fun setUser(user: UserItem?) = bindName(user)

    fun bindUser(user: UserItem?) = bindName(user)

    /** Whether the name shows the premium (pro) mark. */
    fun isPremium(): Boolean = isProVisible()

    /** Shows the user's four-letter type after the name; null hides it. */
    fun setMbti(mbti: String?) = setExtraInfo(mbti)

    /** The pronoun mark after the name, hidden until a caller shows it. */
    val ivPronoun: PDBImageView by lazy {
        // Created on first access and appended at the end of the row; reorderBadges does not move
        // it.
        PDBImageView(context).also {
            it.id = R.id.ivPronoun
            it.isVisible = false
            addView(it, LinearLayout.LayoutParams(iconSize, iconSize).apply { marginStart = DimenUtils.dp(2) })
        }
    }

    /**
     * Unlike setText, this hides the whole view when the text is null or empty.
     */
    fun setTextEmptyGone(text: CharSequence?) {
        setText(text)
        isGone = text.isNullOrEmpty()
    }

    /**
     * Reads the name's current width, so a call before layout gives a zero-width gradient.
     */
    fun updateGradient() {
        val w = nameView.width.toFloat()
        val startColor = context.colorOf(R.color.gray_05)
        val endColor = context.colorOf(R.color.content_bg)
        // The gradient runs from gray_05 at x 0 to content_bg at the name's width, and CLAMP keeps
        // the end color past that edge.
        backgroundPaint.shader = LinearGradient(0f, 0f, w, 0f, startColor, endColor, Shader.TileMode.CLAMP)
    }
}
