/*
 * Shows a profile premium section: a list of benefit titles, an unlock button labelled with a
 * store price, and an "unlocked" state with a looping animation once the user is pro.
 * onViewCreated sets up the views, creates a PurchaseManager tied to the view lifecycle, and
 * starts two collectors on the view model. One collector swaps the locked and unlocked views from
 * the pro flag. The other fills the list, stores the configured plan id and calls startPurchase.
 * startPurchase fetches an offer off the main thread, picks a product from the purchase manager
 * and writes its title and price into the unlock button.
 */
package pdb.app.user.premium

import android.os.Bundle
import android.text.SpannedString
import android.view.View
import androidx.core.text.inSpans
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieDrawable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import pdb.app.base.R.color
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.wigets.PBDTextView
import pdb.app.base.wigets.RouterURLSpan
import pdb.app.base.wigets.StateLayout
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.billing.OfferApi
import pdb.app.billing.PurchaseManager
import pdb.app.common.BaseUserFragment
import pdb.app.common.track.Track
import pdb.app.user.HomeUserProfileViewModel
import pdb.app.user.R
import pdb.app.user.databinding.FragmnetUserPremiumBinding
import pdb.app.wording.R.string
import unnamed.TokenStore as ApiClient
import unnamed.AppLog
import unnamed.BillingProduct
import unnamed.OnItemClickListener
import unnamed.FragmentViewBindingProperty as ViewBindingDelegate
import unnamed.catchErrors
import unnamed.getColorCompat as getColorClassic
import unnamed.roundCorners as setRoundCorner
import unnamed.showError

class UserPremiumFragment : BaseUserFragment<HomeUserProfileViewModel>(
    R.layout.fragmnet_user_premium, HomeUserProfileViewModel::class.java, true
), View.OnClickListener, OnItemClickListener {

    /**
     * Created in onViewCreated; startPurchase reuses it and only creates and connects a new one
     * while this is still null.
     */
    private var billingManager: PurchaseManager? = null
    /**
     * Set only when a product is found. While it stays null, each unlock click triggers another
     * price lookup.
     */
    private var selectedProduct: BillingProduct? = null
    /**
     * Latest product id from the premium config. When it is null, startPurchase falls back to the
     * first product.
     */
    private var planId: String? = null

    // Binds to the StateLayout content view when the root is a StateLayout
    private val binding by ViewBindingDelegate { fragment: Fragment ->
        val root = fragment.requireView()
        if (root is StateLayout) {
            // If the StateLayout reports no content view, the binding falls back to the root view.
            FragmnetUserPremiumBinding.bind(root.contentView() ?: fragment.requireView())
        } else {
            FragmnetUserPremiumBinding.bind(fragment.requireView())
        }
    }
    private val adapter by lazy {
        // Lazy, so the colour is first resolved in onViewCreated, once a context is available.
        PremiumListAdapter(getColorClassic(color.premium_icon_main))
    }

    override fun onItemClick(
        adapter: BaseAdapter<*>, view: View, position: Int
    ) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both the banner and the button open the subscription sheet and record the
            // "user_large_banner" source. If no product was chosen yet, they also retry price
            // loading with the last known plan id.
            R.id.bgPremium, R.id.tvUnlock -> {
                BillingSubscriberFragment.show(parentFragmentManager)
                Track.getPremiumShow("user_large_banner")
                if (selectedProduct == null) {
                    startPurchase(planId)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.run {
            bgPremium.setRoundCorner(12)
            bgPremium.setBackgroundResource(R.drawable.bg_irl_feed_reply)
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            recyclerView.adapter = adapter
            adapter.setOnItemClickListener(this@UserPremiumFragment)
            tvUnlock.setOnClickListener(this@UserPremiumFragment)
            premiumLottie.setAnimation("premium_done.json")
            premiumLottie.repeatMode = LottieDrawable.RESTART
            premiumLottie.repeatCount = LottieDrawable.INFINITE
            tvOtherPlans.ensureNoPaddingEdge()
            tvOtherPlans.text = SpannedString(PBDTextView.SpanBuilder {}.apply {
                // Tapping the "view all plans" text opens the same subscription sheet as the
                // unlock button.
                inSpans(RouterURLSpan("", {
                    BillingSubscriberFragment.show(parentFragmentManager)
                })) {
                    append(getString(string.premium_view_all_plans))
                }
            })
        }

        binding.bgPremium.setOnClickListener(this)

        // Connected with viewLifecycleOwner so that the connection follows the view's lifetime
        // rather than the fragment's.
        billingManager = PurchaseManager(consumable = false).apply { connect(requireContext(), viewLifecycleOwner) }
        launchOnLifecycle {
            viewModel.userInfoFlow
                .map { it?.isProUser }
                .distinctUntilChanged()
                .collectLatest { result ->
                    binding.run {
                        // Only an exact true counts as pro, so null user info is treated as not
                        // pro. For true, the unlock group is hidden but keeps its space, and the
                        // label and animation are shown and played. For false or null the reverse
                        // happens and the animation is cancelled.
                        unlockGroup.isInvisible = result == true
                        tvUnlocked.isInvisible = !(result == true)
                        premiumLottie.isGone = !(result == true)
                        if (result == true) premiumLottie.playAnimation() else premiumLottie.cancelAnimation()
                    }
                }
        }

        launchOnLifecycle {
            viewModel
                .premiumConfigFlow
                .map { md ->
                    val premiumList = md.premiumList
                    // A null premium list becomes an empty list with a null id.
                    // distinctUntilChanged then drops config updates where both the titles and the
                    // id are unchanged.
                    Pair(
                        premiumList?.normal?.map { it.premiumBenefitTitle() } ?: emptyList(),
                        premiumList?.productID
                    )
                }
                .distinctUntilChanged()
                .collectLatest { (result, productId) ->
                    planId = productId
                    adapter.setItems(result)
                    startPurchase(productId)
                }
        }
    }

    private fun startPurchase(planId: String?) {
        launchOnLifecycle {
            // The network call runs on the Default dispatcher, and any returned error is shown
            // before the data is passed on.
            val offer = withContext(Dispatchers.Default) {
                val result = ApiClient.retrofit().create(OfferApi::class.java).fetchProduct()
                showError(result.error)
                result.data
            }
            (billingManager ?: PurchaseManager(consumable = false).apply {
                connect(requireContext(), viewLifecycleOwner)
            }.also { billingManager = it })
                .getProductFlow(offer)
                .catchErrors()
                .map {
                    AppLog.log {
                        "Premium: ${it.joinToString { pd -> pd.productId.orEmpty() }}"
                    }
                    // Prefer the configured plan, otherwise take the first product
                    it.find { pd ->
                        pd.productId == planId
                    } ?: it.firstOrNull()
                }
                .onEach { pd ->
                    withContext(Dispatchers.Main) {
                        if (pd == null) AppLog.error("Base", "No Billing products.")
                        else {
                            selectedProduct = pd
                            binding.tvUnlock.text = getString(
                                string.premium_unlock_price_pattern,
                                buildString {
                                    pd.title?.let { append(it) }
                                    append(pd.price)
                                }
                            )
                        }
                    }
                }
                .collect()
        }
    }
}
