package pdb.app.profilebase.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import pdb.app.base.wigets.PBDTextView

/**
 * A user row's type line: the MBTI, then the pronoun ([pronoun]) and the compatibility relation
 * with the viewer ([setRelation]), joined by dots; gone when all are empty.
 */
class UserMbtiView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : PBDTextView(context, attributeSet) {

    var pronoun: String? = null

    private var relation: String? = null
    private var linkText: String? = null

    /** The relation shown after the type; [linkText] is where a tap on it leads (null: no link). */
    fun setRelation(relation: String?, linkText: String?) {
        this.relation = relation
        this.linkText = linkText
    }

    /** Shows [text] (the MBTI) with the pronoun and relation; gone when there is nothing to show. */
    fun setTextEmptyGone(text: CharSequence?) {
        val line = listOf(text?.toString(), pronoun, relation).filterNot { it.isNullOrBlank() }.joinToString(" · ")
        setText(line)
        visibility = if (line.isEmpty()) View.GONE else View.VISIBLE
    }
}
