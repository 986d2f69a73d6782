/*
 * Builds a bottom sheet in code, without a layout file: a title, a subtitle, a premium offer shown
 * only to users who are not premium, and a choice to clear the search context. Each action closes
 * the sheet after its work; the clear action runs the callback given through setOnClearContext, if
 * one was set.
 */
package pdb.app.fundation.premium

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import pdb.app.base.wigets.PBDTextView
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.billing.PremiumPowerPDBServer
import pdb.app.common.UserContext
import pdb.app.common.track.Track
import pdb.app.search.R
import pdb.app.wording.R as WordingR
import unnamed.DimenUtils

/**
 * The advanced (personality) search is premium: a member who is not premium is offered the
 * premium plans, or to search everything instead ([setOnClearContext]).
 */
class PremiumAdvanceSearchSheet : BottomSheetDialogFragment() {

    /**
     * Kept only in memory, so a sheet recreated by the system has no callback until
     * setOnClearContext is called again; the clear click then only dismisses.
     */
    private var onClearContext: (() -> Unit)? = null

    fun setOnClearContext(block: () -> Unit) {
        onClearContext = block
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val pad = DimenUtils.dp(24, context)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(PBDTextView(context).apply { setText(WordingR.string.premium_advance_search_title); textSize = 18f })
            addView(PBDTextView(context).apply { setText(WordingR.string.premium_advance_search_subtitle) })
            // Read once when the view is built, not each time the sheet is shown.
            if (!UserContext.isPremium()) {
                addView(PBDTextView(context).apply {
                    setText(WordingR.string.premium_advance_search_main_action)
                    setPadding(0, pad, 0, 0)
                    setOnClickListener {
                        // Shown through parentFragmentManager rather than this sheet's own child
                        // manager, since dismiss() two lines later removes the sheet.
                        BillingSubscriberFragment.show(parentFragmentManager, PremiumPowerPDBServer())
                        Track.logPremiumEntry("advance_search")
                        dismiss()
                    }
                })
            }
            addView(PBDTextView(context).apply {
                setText(R.string.search_advance_clear_context)
                setPadding(0, pad, 0, 0)
                setOnClickListener {
                    onClearContext?.invoke()
                    dismiss()
                }
            })
        }
    }
}
