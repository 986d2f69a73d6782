package pdb.app.base.wigets

import android.content.Context
import android.util.AttributeSet

/**
 * The [FlowLabelsView] under the name some layouts use for their rows of label chips.
 */
class LabelsView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0,
) : FlowLabelsView(context, attributeSet, style)
