/*
 * A bottom sheet whose content is built in code from its arguments. newInstance packs a WikiInfo
 * into a Bundle of strings, and onCreateView reads the name, wiki text and credit back into a
 * vertical column of text views.
 */
package pdb.app.profilebase.listdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import pdb.app.base.wigets.PBDTextView
import unnamed.DimenUtils
import unnamed.ImageSource

/** A sheet with the wiki text of a profile list (or a profile): its name, the text and its source. */
class ShowWikiDetailFragment : BottomSheetDialogFragment() {

    /** What the sheet shows; [type] and [id] name the item it belongs to. */
    data class WikiInfo(
        val name: String,
        val wiki: String?,
        val coverUrl: String?,
        val type: ImageSource,
        val id: String,
        val credit: String?,
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        /**
         * Throws IllegalStateException when no arguments are set, so instances should come from
         * newInstance.
         */
        val args = requireArguments()
        val context = requireContext()
        /**
         * 24 dp converted to pixels for this context, used on all four sides.
         */
        val pad = DimenUtils.dp(24, context)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(PBDTextView(context).apply { textSize = 18f; text = args.getString("name") })
            addView(PBDTextView(context).apply { textSize = 14f; text = args.getString("wiki") })
            // The credit line is added only when credit is non-null. A null name or wiki leaves
            // its view empty.
            args.getString("credit")?.let { c -> addView(PBDTextView(context).apply { textSize = 12f; text = c }) }
        }
    }

    companion object {
        fun newInstance(info: WikiInfo) = ShowWikiDetailFragment().apply {
            // type is stored as its text string, so every value is a String or null.
            arguments = bundleOf(
                "name" to info.name, "wiki" to info.wiki, "cover" to info.coverUrl,
                "type" to info.type.text, "id" to info.id, "credit" to info.credit,
            )
        }
    }
}
