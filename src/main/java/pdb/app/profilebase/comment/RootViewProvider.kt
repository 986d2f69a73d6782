/*
 * Supplies the reply-source header's root view whenever a view holder is created for it.
 */
package pdb.app.profilebase.comment

import android.view.View
import pdb.app.profilebase.databinding.ViewCommentReplySourceContentBinding

class RootViewProvider(
    private val sourceBinding: ViewCommentReplySourceContentBinding,
) : () -> View {
    override fun invoke(): View {
        return sourceBinding.root
    }
}
