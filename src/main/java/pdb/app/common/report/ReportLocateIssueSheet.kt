/*
 * Reports one piece of content against one rule. show() packs the content kind, its id and the
 * rule into the fragment arguments, and the lazy fields read them back on first use. Tapping
 * submit trims the typed reason and either asks for one or calls send. send posts a ReportBody
 * through the report API inside the fragment's lifecycle scope. Only when the request and its
 * error check pass does the sheet toast, post a SourceEvent and dismiss itself; any failure is
 * logged and the sheet stays open.
 */
package pdb.app.common.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show
import pdb.app.base.toast.showError
import pdb.app.base.toast.showSuccess
import pdb.app.base.ui.BaseBottomSheetDialogFragment
import pdb.app.common.R
import pdb.app.repo.report.ReportApi
import pdb.app.repo.report.ReportBody
import pdb.app.repo.report.Rule
import unnamed.ApiException
import unnamed.AppLog
import unnamed.EventBus
import unnamed.ImageSource as ReportSource
import unnamed.SourceEvent
import unnamed.TokenStore
import unnamed.checkError
import unnamed.withArgs
import pdb.app.wording.R as WordingR

/**
 * Second step of a report: shows the picked rule, asks what is wrong and sends the report; once
 * the server has it, a [SourceEvent] for the source closes the picker too.
 */
class ReportLocateIssueSheet : BaseBottomSheetDialogFragment(false, true) {

    /**
     * Lazy, so the arguments are read on first use, after show has set them. The keys must match
     * those written in show, and a missing sourceId throws at the !!.
     */
    private val source by lazy { requireArguments().getSerializable("source") as ReportSource }
    private val sourceId by lazy { requireArguments().getString("sourceId")!! }
    private val rule by lazy { requireArguments().getSerializable("rule") as Rule }

    companion object {
        fun show(fm: FragmentManager, source: ReportSource, sourceId: String, rule: Rule) {
            ReportLocateIssueSheet().withArgs {
                putSerializable("source", source)
                putString("sourceId", sourceId)
                putSerializable("rule", rule)
            }.show(fm, "ReportLocateIssueSheet")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sheet_report_locate_issue, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.requireViewById<TextView>(R.id.tvReportRule).text = rule.ruleName
        val reason = view.requireViewById<EditText>(R.id.etReportReason)
        view.requireViewById<View>(R.id.btnReportSubmit).setOnClickListener {
            // Trimmed first, so a reason of only spaces counts as empty and sends nothing.
            val text = reason.text.toString().trim()
            if (text.isEmpty()) {
                AppToast.show(WordingR.string.report_reason_require_hint)
            } else {
                send(text)
            }
        }
    }

    private fun send(reason: String) {
        showLoading()
        lifecycleScope.launch {
            try {
                TokenStore.retrofit().create(ReportApi::class.java)
                    .report(ReportBody(source.text, sourceId, rule.id, reason))
                    .error.checkError()
                AppToast.showSuccess(getString(WordingR.string.report_community_success_toast))
                EventBus.post(SourceEvent(source.text, sourceId))
                dismiss()
            } catch (e: Exception) {
                AppLog.error(message = "report of ${source.text} $sourceId: $e")
                // An ApiException skips the generic error toast here; every other exception shows
                // it.
                if (e !is ApiException) AppToast.showError()
            } finally {
                // In finally, so the loading shown at the start of send ends on success and on
                // failure alike.
                dismissBlockAlert()
            }
        }
    }
}
