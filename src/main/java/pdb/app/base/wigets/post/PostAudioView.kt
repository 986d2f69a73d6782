package pdb.app.base.wigets.post

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View

/** An audio row of a post or profile whose audio may be missing ([setSource] with null). */
class PostAudioView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    style: Int = -1,
) : BaseAudioView(context, attrs, style) {

    fun setSource(uri: Uri?): View = if (uri == null) clearAudio() else setAudio(uri)
}
