package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.text.style.ReplacementSpan
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/*
 * Typeface weights and text spans. FontWeight is an import alias of [FontWeight2], and IconSpan
 * an import alias of [CenteredImageSpan].
 */

/** This typeface at [weight] (100..900, 400 regular, 700 bold), italic when [italic]. */
fun Typeface.withWeight(weight: Int, italic: Boolean): Typeface =
    Typeface.create(this, weight.coerceIn(1, 1000), italic)

/** Text weights used by the app's text views, with their numeric weight. */
enum class FontWeight2(val weight: Int) {
    Normal(400),
    Medium(500),
    SemiBold(600),
    Bold(700);

    /** [base] (the default typeface when null) at this weight, upright. */
    fun typeface(base: Typeface?): Typeface = (base ?: Typeface.DEFAULT).withWeight(weight, false)
}

/** Draws its text in [typeface] and [color]. */
class TypefaceColorSpan(
    private val typeface: Typeface,
    @ColorInt private val color: Int,
) : MetricAffectingSpan() {
    override fun updateDrawState(tp: TextPaint) {
        tp.typeface = typeface
        tp.color = color
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.typeface = typeface
    }
}

/** The size an icon span draws its icon at, in pixels. */
data class IconSize(val width: Int, val height: Int)

/**
 * Replaces its text with an icon centred on the line's text: [drawable] when given, else
 * [drawableRes] loaded from [context]. The icon is drawn at [size] (its own size when null),
 * tinted with [tint] when given, and moved down by [offsetY] pixels when given.
 */
class CenteredImageSpan(
    context: Context?,
    @DrawableRes drawableRes: Int,
    size: IconSize? = null,
    @ColorInt tint: Int? = null,
    private val offsetY: Int? = null,
    drawable: Drawable? = null,
) : ReplacementSpan() {
    private val icon: Drawable? =
        (drawable ?: context?.let { ContextCompat.getDrawable(it, drawableRes) })?.mutate()?.also {
            if (tint != null) it.setTint(tint)
            val w = size?.width ?: it.intrinsicWidth.coerceAtLeast(0)
            val h = size?.height ?: it.intrinsicHeight.coerceAtLeast(0)
            it.setBounds(0, 0, w, h)
        }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?,
    ): Int {
        val bounds = icon?.bounds ?: return 0
        if (fm != null) {
            val textFm = paint.fontMetricsInt
            val textHeight = textFm.descent - textFm.ascent
            // A taller icon widens the line evenly above and below the text.
            val extra = (bounds.height() - textHeight).coerceAtLeast(0)
            fm.ascent = textFm.ascent - extra / 2
            fm.descent = textFm.descent + (extra - extra / 2)
            fm.top = minOf(textFm.top, fm.ascent)
            fm.bottom = maxOf(textFm.bottom, fm.descent)
        }
        return bounds.width()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint,
    ) {
        val d = icon ?: return
        val fm = paint.fontMetricsInt
        // The middle of the text is halfway between ascent and descent around the baseline y.
        val textCenter = y + (fm.ascent + fm.descent) / 2f
        val transY = textCenter - d.bounds.height() / 2f + (offsetY ?: 0)
        canvas.save()
        canvas.translate(x, transY)
        d.draw(canvas)
        canvas.restore()
    }
}
