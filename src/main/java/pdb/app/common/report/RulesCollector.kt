/*
 * Receives each rules Resource from the view model and pushes its state to the sheet's
 * StateLayout. When data is present, it rebuilds the list as one ConcatAdapter holding an optional
 * bold title label followed by a ReportRulesAdapter for each rule group. The new rules adapters
 * are also stored in the sheet's adapters list, which the sheet's click handling depends on.
 */
package pdb.app.common.report

import android.graphics.Typeface
import androidx.recyclerview.widget.ConcatAdapter
import kotlinx.coroutines.flow.FlowCollector
import pdb.app.base.R
import pdb.app.base.ui.LabelAdapter
import pdb.app.repo.report.ReportRulesData
import unnamed.Resource
import unnamed.dp as dpToPx
import unnamed.getColorCompat as resolveColor

class RulesCollector(private val sheet: ReportRulesPickerSheet) : FlowCollector<Resource<ReportRulesData>> {
    override suspend fun emit(it: Resource<ReportRulesData>) {
        handleRules(it)
    }

    private fun handleRules(it: Resource<ReportRulesData>) {
        // The state is applied on every emission, even when data is null.
        sheet.binding.stateLayout.setState(it.state)
        val data = it.data
        // With no data, the previous list and title stay on screen.
        if (data != null) {
            // Adapters from a prior emission are dropped so clicks only clear selection in current
            // groups.
            sheet.adapters.clear()
            val concat = ConcatAdapter()
            sheet.binding.title.text = data.rules.title
            data.rules.items.forEach { t ->
                if (t.rules.isNotEmpty()) {
                    if (t.title.isNotEmpty()) {
                        concat.addAdapter(
                            LabelAdapter(
                                t.title,
                                sheet.resolveColor(R.color.gray_02),
                                16f,
                                15.dpToPx(sheet.requireContext()),
                                paddingBottom = 12.dpToPx(sheet.requireContext()),
                                typeface = Typeface.DEFAULT_BOLD
                            )
                        )
                    }
                    val a = ReportRulesAdapter(t.rules)
                    a.concatAdapter = concat
                    a.setOnItemClickListener(sheet)
                    sheet.adapters.add(a)
                    concat.addAdapter(a)
                }
            }
            // Replaces the whole adapter, so any earlier selection is lost.
            sheet.binding.recyclerView.adapter = concat
        }
    }
}
