/*
 * Each view builds its content in code with the same padding, 16 dp left and right and 12 dp top
 * and bottom. Callers supply the text, either through the chainable setters of the two-line view
 * or from a Card passed to bind.
 */
package pdb.app.fundation

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import pdb.app.common.UserContext
import pdb.app.repo.typology.Card
import unnamed.DimenUtils

// The make-friends section's entrance cards (bubbling, paper plane, instant chat): their text only.

class PaperAirplaneEntranceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        setPadding(DimenUtils.dp(16), DimenUtils.dp(12), DimenUtils.dp(16), DimenUtils.dp(12))
    }
}

class BubbleEntranceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val title = TextView(context)
    private val subTitle = TextView(context)

    init {
        orientation = VERTICAL
        setPadding(DimenUtils.dp(16), DimenUtils.dp(12), DimenUtils.dp(16), DimenUtils.dp(12))
        // Added in this order, so the title sits above the subtitle.
        addView(title)
        addView(subTitle)
    }

    /**
     * Returns this so the title and subtitle can be set in one chain.
     */
    fun setTitle(text: CharSequence?): BubbleEntranceView = apply { title.text = text }

    fun setSubTitle(text: CharSequence?): BubbleEntranceView = apply { subTitle.text = text }

    /** Bubbling is a premium feature. */
    fun isBubbleAvailable(): Boolean = UserContext.isPremium()
}

class InstantChatEntranceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        setPadding(DimenUtils.dp(16), DimenUtils.dp(12), DimenUtils.dp(16), DimenUtils.dp(12))
    }

    /** [onClick] answers whether the click was taken up by a permission request. */
    fun setOnClick(onClick: () -> Boolean) = setOnClickListener { onClick() }

    /**
     * Title and description are joined with a newline, and null parts are skipped; when both are
     * null the text is empty.
     */
    fun bind(card: Card) {
        text = listOfNotNull(card.title, card.description).joinToString("\n")
    }
}
