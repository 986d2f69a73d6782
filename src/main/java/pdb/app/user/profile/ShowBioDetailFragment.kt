/*
 * Builds a bottom sheet in code from a parcelable BioInfo passed through arguments, as a vertical
 * column of text lines, each skipped when null or blank. Optional fields get a translated label
 * prefix, and timestamps are formatted as medium dates in the default locale.
 */
package pdb.app.user.profile

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import kotlinx.parcelize.Parcelize
import pdb.app.base.R
import pdb.app.base.ui.BaseBottomSheetDialogFragment
import pdb.app.wording.R.string
import java.text.DateFormat
import java.util.Date
import unnamed.dp
import unnamed.getColorCompat

/**
 * A user's bio in full (with work and school), favourite category, where they are from and the
 * join and last-seen dates; [BioInfo.defaultBio] stands in for an empty bio.
 */
class ShowBioDetailFragment : BaseBottomSheetDialogFragment() {

    @Parcelize
    data class BioInfo(
        val id: String,
        val name: String?,
        val content: String,
        val pic: String?,
        val favoriteCategory: String?,
        val from: String?,
        val dateJoined: Long,
        val lastSeen: Long?,
        val defaultBio: String?,
    ) : Parcelable

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws when the sheet was not made through newInstance, since the info argument is
        // required.
        val info = requireArguments().getParcelable<BioInfo>(KEY_INFO)!!
        val context = requireContext()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(20.dp, 20.dp, 20.dp, 32.dp)
        }
        fun line(text: CharSequence?, size: Float, color: Int) {
            if (text.isNullOrBlank()) return
            root.addView(TextView(context).apply {
                this.text = text
                textSize = size
                setTextColor(getColorCompat(color))
                setPadding(0, 6.dp, 0, 6.dp)
            })
        }
        val format = DateFormat.getDateInstance(DateFormat.MEDIUM)
        line(info.name, 18f, R.color.gray_01)
        // The bio is trimmed first, so a whitespace-only bio also falls back to defaultBio; if
        // that is null too, the line is left out.
        line(info.content.trim().ifEmpty { info.defaultBio }, 15f, R.color.gray_01)
        // A null value gives null, which line then drops, so no bare label appears.
        fun labelled(label: Int, value: String?) = value?.let { getString(label) + ": " + it }
        line(labelled(string.favorite_category, info.favoriteCategory), 14f, R.color.gray_02)
        line(info.from, 14f, R.color.gray_02)
        // A join date of 0 or less is taken as unset; values are epoch milliseconds, as Date
        // expects.
        if (info.dateJoined > 0) line(labelled(string.date_joined, format.format(Date(info.dateJoined))), 14f, R.color.gray_02)
        // A null or non-positive last-seen value is skipped.
        info.lastSeen?.takeIf { it > 0 }?.let { line(labelled(string.last_seen, format.format(Date(it))), 14f, R.color.gray_02) }
        return root
    }

    companion object {
        private const val KEY_INFO = "info"

        fun newInstance(info: BioInfo) = ShowBioDetailFragment().apply { arguments = bundleOf(KEY_INFO to info) }
    }
}
