package pdb.app.profilebase.post

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import pdb.app.profilebase.databinding.ViewReferReplyBinding

/**
 * The card of the post that a post quotes. [sourceId] is the quoted post's id and [referSource]
 * the quoted item, both set on each bind and read by the card's clicks.
 */
class ReferReplyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    val binding = ViewReferReplyBinding.inflate(LayoutInflater.from(context), this, true)

    var sourceId: String? = null

    var referSource: Any? = null
}
