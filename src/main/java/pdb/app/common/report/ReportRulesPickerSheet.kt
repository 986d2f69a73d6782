/*
 * Shows a bottom sheet listing report rules for one source and source id. ReportRulesViewModel
 * loads the rules and RulesCollector renders them into the sheet's RecyclerView. RulesCollector
 * fills the shared adapters list and binding, and onItemClick uses that list to keep a single
 * selection across rule groups before opening ReportLocateIssueSheet for the chosen rule. The
 * sheet dismisses itself when a SourceEvent whose source matches this sheet's source text and
 * whose id matches its sourceId arrives on EventBus.
 */
package pdb.app.common.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.launch
import pdb.app.base.R
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseBottomSheetDialogFragment
import pdb.app.base.wigets.StateLayout
import pdb.app.common.databinding.FragmentSheetReportPickRulesBinding
import unnamed.EventBus
import unnamed.FragmentViewBindingProperty
import unnamed.OnItemClickListener
import unnamed.ImageSource as ReportSource
import unnamed.SourceEvent
import unnamed.withArgs

class ReportRulesPickerSheet : BaseBottomSheetDialogFragment(false, true, false),
    OnItemClickListener {

    // Binds to the content view of a StateLayout root when there is one
    internal val binding by FragmentViewBindingProperty { fragment: Fragment ->
        val view = fragment.requireView()
        if (view is StateLayout) {
            // If the StateLayout returns no content view, the root view itself is bound instead.
            FragmentSheetReportPickRulesBinding.bind(view.contentView() ?: fragment.requireView())
        } else {
            FragmentSheetReportPickRulesBinding.bind(fragment.requireView())
        }
    }
    private val viewModel by viewModels<ReportRulesViewModel>()

    /**
     * Both arguments are read lazily from the bundle that show() writes; a missing sourceId makes
     * the non-null assertion throw on first use.
     */
    private val source by lazy { requireArguments().getSerializable("source") as ReportSource }
    private val sourceId by lazy { requireArguments().getString("sourceId")!! }

    /**
     * Holds one adapter per non-empty rule group, in display order; RulesCollector clears and
     * refills it on each emission that carries data.
     */
    internal val adapters = ArrayList<ReportRulesAdapter>(1)

    companion object {
        fun show(fm: FragmentManager, source: ReportSource, sourceId: String) {
            val sheet = ReportRulesPickerSheet().withArgs {
                putSerializable("source", source)
                putString("sourceId", sourceId)
            } as ReportRulesPickerSheet
            sheet.show(fm, "ReportRulesPickerSheet")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = layoutInflater.inflate(
        pdb.app.common.R.layout.fragment_sheet_report_pick_rules,
        container,
        false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fixes the sheet root to the peek height rather than letting it wrap its content.
        binding.root.updateLayoutParams { height = getPeekHeight() }
        // Retry reloads with the same source and id as the first load on the next line.
        binding.stateLayout.setOnErrorRetryClick { viewModel.loadRules(source, sourceId) }
        viewModel.loadRules(source, sourceId)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Collected on the view lifecycle because RulesCollector writes to binding views, which
        // exist only while the view does.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.rulesState.collect(RulesCollector(this@ReportRulesPickerSheet))
        }
        // This uses the fragment lifecycle, so it keeps listening until the fragment itself is
        // destroyed, not just its view.
        lifecycleScope.launch {
            EventBus.collect {
                if (it is SourceEvent) {
                    if (it.source == source.text && it.sourceId == sourceId) {
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * For example, a screen height of 2000 px and a toolbar_height of 150 px give a peek height of
     * 1850 px.
     */
    override fun getPeekHeight(): Int = resources.displayMetrics.heightPixels -
            resources.getDimensionPixelSize(R.dimen.toolbar_height)

    override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        (adapter as? ReportRulesAdapter)?.let { a ->
            adapters.forEach {
                // Clearing every other group first leaves at most one rule selected across all
                // groups.
                if (it != a) it.clearSelection(true)
            }
            a.setSelectedPosition(position)
            // The locate sheet is shown on the child fragment manager with the same source and id
            // plus the clicked rule item.
            ReportLocateIssueSheet.show(childFragmentManager, source, sourceId, a.getItem(position))
        }
    }
}
