/*
 * Shows a text editor for writing or changing a profile's analysis. newInstance packs the ids and
 * text into arguments; onViewCreated reads them, fills the editor, picks the title and wires up
 * the top bar. Submit sends the trimmed text to the shared view model's saveAnalysis. A collector
 * on analysisDetail goes back once a SUCCESS result arrives.
 */
package pdb.app.profilebase.analysis

import android.os.Bundle
import android.view.View
import android.widget.EditText
import pdb.app.base.ui.BaseFragment
import pdb.app.base.wigets.AppTopBar
import pdb.app.common.track.Track
import pdb.app.profilebase.R
import unnamed.AdLoadState
import unnamed.navigateBack
import unnamed.viewModel
import pdb.app.base.R as BaseR
import pdb.app.wording.R as WordingR

/**
 * Adds an analysis of a profile ("id" null) or edits one ("id", its "content"); submit saves it
 * through the page's shared [AnalysisVoteEditMainViewModel] and, once saved, goes back.
 */
class AnalysisAddOrEditFragment : BaseFragment<AnalysisVoteEditMainViewModel>(
    R.layout.fragment_analysis_add_or_edit,
    AnalysisVoteEditMainViewModel::class.java,
    true,
) {

    companion object {
        /**
         * A null id means a new analysis, and content is the text put into the editor. A non-empty
         * pdbPageName changes only the title.
         */
        fun newInstance(
            profileId: String,
            id: String?,
            content: String?,
            profileName: String?,
            pdbPageName: String?,
        ): AnalysisAddOrEditFragment = AnalysisAddOrEditFragment().apply {
            arguments = Bundle().apply {
                putString("profileId", profileId)
                putString("id", id)
                putString("content", content)
                putString("profileName", profileName)
                putString("pdbPageName", pdbPageName)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // A fragment made without profileId fails here with IllegalArgumentException.
        val profileId = requireNotNull(args.getString("profileId"))
        val id = args.getString("id")
        val topBar = view.requireViewById<AppTopBar>(R.id.appTopBar)
        val input = view.requireViewById<EditText>(R.id.etContent)
        // The text is set only on first creation, so after recreation the text the EditText
        // restored is not overwritten with the original content.
        if (savedInstanceState == null) input.setText(args.getString("content"))
        topBar.addTitleView(
            getString(
                when {
                    // A page name takes precedence, so a page message keeps its own title even
                    // when id is set.
                    !args.getString("pdbPageName").isNullOrEmpty() -> WordingR.string.pdb_page_leave_a_message
                    id != null -> WordingR.string.analysis_edit
                    else -> WordingR.string.analysis_add_new
                }
            )
        )
        topBar.setClickListener { v ->
            when (v.id) {
                BaseR.id.nav_back -> navigateBack()
                BaseR.id.appTopBarConfirm -> {
                    val content = input.text.toString().trim()
                    // Blank input is ignored without feedback; for example, "   " trims to empty
                    // and nothing is saved.
                    if (content.isEmpty()) return@setClickListener
                    // The tracked length is that of the trimmed text, the same text that is saved.
                    Track.profileAnalysis(profileId, args.getString("profileName") ?: "", content.length)
                    viewModel.saveAnalysis(profileId, id, content)
                }
            }
        }
        // The button carries appTopBarConfirm, the id the click listener above matches to submit.
        topBar.addTextButton(BaseR.id.appTopBarConfirm, getString(WordingR.string.common_submit))
        launch {
            viewModel.analysisDetail.collect {
                // LOADING and ERROR results are ignored, so a failed save leaves the user on the
                // page with their text. analysisDetail replays nothing, so only results emitted
                // while this collector runs are seen.
                if (it.status == AdLoadState.SUCCESS) navigateBack()
            }
        }
    }
}
