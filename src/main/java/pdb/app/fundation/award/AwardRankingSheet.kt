/*
 * Builds a vertical layout in code with a title. onViewCreated then fetches up to 50 givers for
 * the source and id in the arguments on the IO dispatcher and adds one text row per giver. show
 * stores the source's text rather than its enum name, and that text goes straight to the API.
 */
package pdb.app.fundation.award

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pdb.app.base.ui.BaseBottomSheetDialogFragment
import pdb.app.wording.R
import unnamed.AwardApi
import unnamed.FragmentColorResolver
import unnamed.Source
import unnamed.TokenStore
import unnamed.dp
import unnamed.handleError

/** Who gave awards to a post, comment or analysis ([show]), most points first. */
class AwardRankingSheet : BaseBottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(16.dp(), 16.dp(), 16.dp(), 16.dp())
            addView(TextView(context).apply { textSize = 18f; setText(R.string.award_tab_ranking) })
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val list = view as LinearLayout
        FragmentColorResolver.launch(this) {
            val result = withContext(Dispatchers.IO) {
                TokenStore.retrofit().create(AwardApi::class.java)
                    .getSourceUserList(args.getString("source")!!, args.getString("id")!!, "", 50)
            }
            // When handleError reports an error, no rows are added under the title.
            if (result.error.handleError()) return@launch
            result.data.users.forEach { giver ->
                list.addView(TextView(requireContext()).apply {
                    setPadding(0, 8.dp(), 0, 8.dp())
                    // Each row shows the giver's name, a dot, then award_points_x filled with the
                    // points, for example "120" for a giver with 120 points.
                    text = "${giver.user.name()} · ${getString(R.string.award_points_x, giver.points.toString())}"
                })
            }
        }
    }

    companion object {
        fun show(fm: FragmentManager, source: Source, id: String) {
            AwardRankingSheet().apply {
                arguments = Bundle().apply {
                    // Stored as source.text, whereas AwardsConsumeSheet stores the enum name, so
                    // the two bundles are not interchangeable.
                    putString("source", source.text)
                    putString("id", id)
                }
            }.show(fm, "AwardRankingSheet")
        }
    }
}
