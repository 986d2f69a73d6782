package pdb.app.base.wigets

import android.content.Context
import android.util.AttributeSet

/** The line after an author's name (pronouns, age, region) on a comment row. */
class PronounTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : PBDTextView(context, attrs)
