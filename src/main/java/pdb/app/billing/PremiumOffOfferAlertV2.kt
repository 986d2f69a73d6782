/*
 * Shows the introductory offer full-screen as a dialog and routes its buttons. The caller builds
 * it with newInstance, which stores the wording. It then calls bindProduct, which supplies the
 * store offer and the buy callback; neither is kept in the saved instance state. Buying hands the
 * bound offer to the callback and closes the dialog, while missing out or the end of the countdown
 * only closes it.
 */
package pdb.app.billing

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import unnamed.ProductOffer

/**
 * The introductory offer ([PremiumOffOfferViewV2]) over the current screen: its button buys the
 * bound offer, "miss out" and the end of the countdown close it.
 */
class PremiumOffOfferAlertV2 : DialogFragment() {
    /**
     * Set only by newInstance, so it is null after the system recreates the dialog.
     */
    private var state: PremiumOffOfferState? = null
    private var product: ProductOffer? = null
    private var onBuy: ((ProductOffer) -> Unit)? = null

    /**
     * If this is not called before a premium click, the click only closes the alert.
     */
    fun bindProduct(product: ProductOffer, onBuy: (ProductOffer) -> Unit) {
        this.product = product
        this.onBuy = onBuy
    }

    /**
     * A transparent window background leaves only what PremiumOffOfferViewV2 draws.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState).apply {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        PremiumOffOfferViewV2(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The state is handed over in memory only; a restored alert has none and closes.
        val state = state ?: return dismissAllowingStateLoss()
        (view as PremiumOffOfferViewV2).apply {
            this.state.value = state
            // The callback runs before dismissal, and only when a product was bound.
            onPremiumClick = {
                product?.let { onBuy?.invoke(it) }
                dismissAllowingStateLoss()
            }
            onMissOutClick = { dismissAllowingStateLoss() }
            onCountDownEnd = { dismissAllowingStateLoss() }
        }
    }

    /**
     * Resized on each start so the dialog window fills the screen instead of keeping its default
     * size.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    fun state(): PremiumOffOfferState? = state

    companion object {
        fun newInstance(state: PremiumOffOfferState) = PremiumOffOfferAlertV2().apply { this.state = state }
    }
}
