/*
 * Shows a bottom sheet with one row per language code in the list, nine rows in all, and draws the
 * language passed to show as selected. Tapping a row writes that language to the activity-scoped
 * ManageGroupInfoViewModel and closes the sheet. The sheet itself keeps no choice.
 */
package pdb.app.chat.groups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import pdb.app.base.R as BaseR
import pdb.app.base.wigets.PBDTextView
import pdb.app.wording.R as WordingR
import unnamed.dp
import unnamed.getColorCompat

/** Picks a new group's language ([ManageGroupInfoViewModel.setLanguage]); the current one is marked. */
class GroupLanguageSheet : BottomSheetDialogFragment() {

    private val viewModel by activityViewModels<ManageGroupInfoViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Read from the arguments, so the marked language survives recreation of the fragment. A
        // null value, or one that matches no row, leaves every row unselected.
        val current = arguments?.getString(KEY_CURRENT)
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(context.getColorCompat(BaseR.color.content_bg))
            addView(PBDTextView(context).apply {
                setText(WordingR.string.group_language_title)
                textSize = 17f
                setPadding(16.dp, 16.dp, 16.dp, 8.dp)
            })
            // Each code goes through ManageGroupInfoViewModel.languageOf, and a row is marked when
            // the resulting id equals current. The order of LANGUAGES sets the row order.
            LANGUAGES.map(ManageGroupInfoViewModel::languageOf).forEach { language ->
                addView(PBDTextView(context).apply {
                    text = language.name
                    textSize = 16f
                    isSelected = language.id == current
                    setTextColor(context.getColorCompat(if (isSelected) BaseR.color.pbdgreen_04 else BaseR.color.gray_01))
                    setPadding(16.dp, 12.dp, 16.dp, 12.dp)
                    setOnClickListener {
                        viewModel.setLanguage(language)
                        // dismissAllowingStateLoss closes the sheet even after the host's state
                        // has been saved, where plain dismiss would throw.
                        dismissAllowingStateLoss()
                    }
                })
            }
        }
    }

    companion object {
        private const val KEY_CURRENT = "current"
        private val LANGUAGES = listOf("en", "es", "fr", "de", "pt", "ja", "ko", "zh", "ru")

        /**
         * Packs current into the arguments so that onCreateView can mark it. The sheet is shown
         * under a fixed tag.
         */
        fun show(fragmentManager: FragmentManager, current: String?) {
            GroupLanguageSheet().apply { arguments = bundleOf(KEY_CURRENT to current) }
                .show(fragmentManager, "GroupLanguageSheet")
        }
    }
}
