/*
 * Presents a full-height bottom sheet that sells subscription plans: a pager of premium feature
 * pages on top, a horizontal row of plan cards, and a continue button that starts a purchase.
 * onViewCreated wires the views, creates a PurchaseManager bound to the view lifecycle and asks
 * the view model to load plans through it. Emitted plans fill PlansAdapter and pick a default
 * plan. Both the default pick and user taps go through updateSelectedPlan, which refreshes the
 * free-trial line and the button label. Starting a purchase clears sendDismissResult so onDismiss
 * stops posting the "premiumBilling" result, and a true purchaseResult closes the sheet.
 */
package pdb.app.billing

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.inSpans
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseBottomSheetDialogFragment
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.wigets.PBDTextView
import pdb.app.billing.databinding.FragmentBillingSubscriberBinding
import pdb.app.billing.databinding.ItemBillingPlansBinding
import pdb.app.common.UserContext
import pdb.app.common.track.Track
import pdb.app.wording.R as WordingR
import unnamed.Analytics
import unnamed.DimenUtils as Dimens
import unnamed.FlowExt
import unnamed.FontWeight2 as FontWeight
import unnamed.FragmentExt
import unnamed.OnItemClickListener
import unnamed.PremiumItemMapper
import unnamed.PremiumProduct
import unnamed.SystemBars as ScreenUtils
import unnamed.UiUtils
import unnamed.ViewExt
import pdb.app.common.userConfigs

class BillingSubscriberFragment : BaseBottomSheetDialogFragment(true), View.OnClickListener, OnItemClickListener {

    /**
     * Built on first access, which first happens in onViewCreated through loadPlans and the plans
     * flow.
     */
    private val viewModel: BillingSubscriberViewModel by lazy {
        FragmentExt.createViewModel(this, BillingSubscriberViewModel::class.java, this)
    }

    /**
     * Created with the fragment, and its selected position is the only source for selectedProduct.
     */
    private val plansAdapter = PlansAdapter()

    /**
     * Set in onCreateView; nullable so the safe calls in callbacks and padding hooks skip their
     * updates when no view is present.
     */
    private var binding: FragmentBillingSubscriberBinding? = null

    /**
     * Created in onViewCreated; the retry click, offer check and purchase observer all use it with
     * !! and assume it is set by then.
     */
    private var billingController: PurchaseManager? = null

    // Cleared once a purchase was started, so dismissing no longer reports "doNoContinue".
    private var sendDismissResult = true

    /**
     * Null until the adapter has a selected position, which is how the plans collector knows
     * whether to choose a default.
     */
    private val selectedProduct: PremiumProduct? get() = plansAdapter.getSelectedItem()

    /**
     * Marks index selected, then rebuilds the trial sentence and the continue label from that
     * product. Example: months() = 3 gives "3 " plus the common_months word, which is passed with
     * price() into get_x_for_y.
     */
    private fun updateSelectedPlan(index: Int) {
        plansAdapter.setSelectedPosition(index)
        val product = plansAdapter.getItem(index)
        // A product without a trial gives 0, which hides tvFreeTrial at the end of this method.
        val days = product.freeTrialDays() ?: 0

        binding?.tvFreeTrial?.run {
            val builder = PBDTextView.SpanBuilder {}.apply {
                append(getString(WordingR.string.billing_plan_free_trial_days_start))
                // Only the middle day-count piece is colored with billingPrimary; the start and
                // end pieces keep the view's default color.
                inSpans(ForegroundColorSpan(FragmentExt.getColor(this@BillingSubscriberFragment, R.color.billingPrimary))) {
                    append(getString(WordingR.string.billing_plan_free_trial_days, days))
                }
                append(getString(WordingR.string.billing_plan_free_trial_days_end))
            }
            text = SpannedString(builder)
        }

        binding?.run {
            tvContinue.run {
                // The plural word is used only above one month: 1 gives common_month, 12 gives
                // common_months.
                val months =
                    if (product.months() > 1) getString(WordingR.string.common_months)
                    else getString(WordingR.string.common_month)

                val sub = "${product.months()} $months"

                setText(getString(WordingR.string.get_x_for_y, sub, product.price()))
            }
        }

        binding?.tvFreeTrial?.isVisible = days > 0
    }

    /**
     * Only clicks coming from PlansAdapter change the selection; other adapters fall through.
     */
    override fun onItemClick(adapter: BaseAdapter<*>, view: View, index: Int) {
        when (adapter) {
            is PlansAdapter -> {
                updateSelectedPlan(index)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvContinue -> {
                // The tap does nothing until a plan is selected.
                val product = selectedProduct ?: return

                FragmentExt.launch(this) {
                    // Tracks the tap against the id of the feature page on screen, defaulting to
                    // page 0; no event is sent without a WingsAdapter item at that index.
                    val currentItem = binding?.vpWings?.currentItem ?: 0
                    (binding?.vpWings?.adapter as? WingsAdapter)?.getItem(currentItem)?.id?.let {
                        Track.getPremiumContinue(it, product.months())
                    }
                    binding?.tvContinue?.setLoading(true)
                    // The loading state is cleared in invokeOnCompletion, so it resets whether the
                    // job finishes, throws or is cancelled.
                    billingController?.purchase(product)

                    // Cleared only after purchase returns, so if it throws or the job is cancelled
                    // first, a later dismiss still reports doNoContinue.
                    sendDismissResult = false
                }.invokeOnCompletion {
                    binding?.tvContinue?.setLoading(false)
                }
            }

            R.id.tvTerms -> {
                Router.tryRoute("https://www.app.example/terms.php")
            }

            R.id.tvPrivacy -> {
                Router.tryRoute("https://www.app.example/privacy.php")
            }

            R.id.ivClose -> {
                // Closing goes through onDismiss, which reports doNoContinue unless a purchase was
                // started.
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val bd = FragmentBillingSubscriberBinding.inflate(inflater, container, false)
        binding = bd
        return bd.root
    }

    /**
     * Posts doNoContinue = true under "premiumBilling" when no purchase was started; runCatching
     * absorbs the IllegalStateException parentFragmentManager throws once the fragment is
     * detached.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (sendDismissResult) {
            runCatching {
                parentFragmentManager.setFragmentResult("premiumBilling", Bundle().apply {
                    putBoolean("doNoContinue", true)
                })
            }
        }

        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Forces the sheet root to the full screen height.
        val layoutParams = view.layoutParams as ViewGroup.LayoutParams
        layoutParams.height = UiUtils.screenHeight()
        view.layoutParams = layoutParams

        binding!!.run {
            tvPrivacy.paint.isUnderlineText = true
            tvTerms.paint.isUnderlineText = true

            tvTerms.setOnClickListener(this@BillingSubscriberFragment)
            tvPrivacy.setOnClickListener(this@BillingSubscriberFragment)

            // Moves the close button below the status bar.
            ivClose.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = ScreenUtils.statusBarHeight()
            }
            ivClose.setOnClickListener(this@BillingSubscriberFragment)

            val codee = requireArguments().getParcelable<PremiumID>("codee")
            // The id argument falls back to the index argument; both are used only to choose the
            // initial feature page below.
            val id = requireArguments().getString("id") ?: run {
                val index = requireArguments().getInt("index", -1)
                index.takeIf { it >= 0 }.toString()
            }

            // The event records "none" when no PremiumID was passed.
            Analytics.track("premiumSheetShow") {
                putString("id", codee?.id ?: "none")
            }

            tvContinue.textView.setFontWeight(FontWeight.SemiBold)
            tvContinue.setOnClickListener(this@BillingSubscriberFragment)

            vpWings.orientation = ViewPager2.ORIENTATION_HORIZONTAL

            rvPlans.run {
                // With no item animator, selection rebinds redraw without change animations.
                itemAnimator = null
                layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
                adapter = plansAdapter
            }

            plansAdapter.setOnItemClickListener(this@BillingSubscriberFragment)

            vpWings.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    pagerIndicator.setCurrent(position)
                }
            })

            FragmentExt.launch(this@BillingSubscriberFragment) {
                // Each emission replaces the avatar list with the users' cover urls, using an
                // empty string where a user has none.
                viewModel.powerData().collectLatest {
                    usersView.leaveUpUsers.value = it.users.map { user -> user.coverUrl().orEmpty() }
                }
            }

            FragmentExt.launch(this@BillingSubscriberFragment) {
                // Each config emission is reduced to the feature page list plus productID, and
                // distinctUntilChanged skips rebuilding the pager when neither changed.
                UserContext.current().userConfigs()
                    .map {
                        val premiumList = it.premiumList
                        Pair(
                            premiumList?.normal?.mapIndexed { _, item -> PremiumItemMapper.toPremiumItem(item) }
                                ?: emptyList(),
                            premiumList?.productID
                        )
                    }
                    .distinctUntilChanged()
                    .collectLatest { (list, _) ->
                        vpWings.adapter = WingsAdapter().apply {
                            // A new adapter is built for each distinct list, and the indicator
                            // count is reset to match it.
                            setData(list)
                            pagerIndicator.setPagerCount(itemCount)
                        }

                        // Open on the wing matching the passed premium id, else the router id.
                        val index = list.indexOfFirst { item ->
                            item.id == codee?.id || (!id.isNullOrEmpty() && id == item.id)
                        }
                        // With no matching page, the pager stays on its first page.
                        index.takeIf { it >= 0 }?.let {
                            vpWings.setCurrentItem(it, false)
                        }
                    }
            }

            billingController = PurchaseManager(isSubscription = true).apply {
                bind(requireContext(), viewLifecycleOwner)
            }

            // Starts the first load; the retry below reuses the same controller.
            viewModel.loadPlans(billingController!!)

            stateView.setOnErrorRetryClick { viewModel.loadPlans(billingController!!) }

            FragmentExt.launch(this@BillingSubscriberFragment) {
                val plans = viewModel.plans()
                val lifecycle = this@BillingSubscriberFragment.lifecycle
                FlowExt.catchError(plans.onEach {
                    // Emissions arriving after the fragment is destroyed are dropped before
                    // touching views.
                    if (lifecycle.currentState == Lifecycle.State.DESTROYED) return@onEach

                    // The state view follows every emission, including those without data.
                    stateView.setState(it.loadState())

                    val data = it.data() ?: return@onEach

                    plansAdapter.setItems(data)

                    // A default is chosen only while nothing is selected, so later emissions keep
                    // the user's choice. Three plans select index 1; a single plan gives lastIndex
                    // 0, so index 0.
                    if (selectedProduct == null) {
                        if (data.isNotEmpty()) {
                            updateSelectedPlan(1.coerceAtMost(data.lastIndex))
                        }
                    }
                }).collect()
            }

            dialog?.window?.run {
                UiUtils.setupSystemBars(this)

                // The navigation bar color change is guarded so a failure here does not stop the
                // rest of view setup.
                runCatching {
                    navigationBarColor = FragmentExt.getColor(this@BillingSubscriberFragment, pdb.app.base.R.color.content_bg)
                }
            }

            FragmentExt.launch(this@BillingSubscriberFragment) {
                // The offer check runs once per view creation, reusing the same purchase
                // controller.
                PremiumOfferChecker(UserContext.current(), billingController!!).checkAndShowOffer(viewLifecycleOwner, true)
            }

            // Only a true result closes the sheet; false results are ignored.
            billingController!!.purchaseResult().observe(viewLifecycleOwner) {
                if (it) {
                    Analytics.track("dismissSUBByBillingOK")
                    dismissAllowingStateLoss()
                }
            }
        }

    }

    /**
     * Left empty, so no top padding is applied; the close button is offset by the status bar
     * margin instead.
     */
    override fun setTopPadding(top: View, toDp: Int) {
    }

    /**
     * Bottom padding of both links becomes Dimens.dp(24) plus toDp as given; safe calls and
     * runCatching make this a no-op when no view exists.
     */
    override fun setBottomPadding(toDp: Int) {
        runCatching {
            binding?.tvTerms?.run { setPadding(paddingLeft, paddingTop, paddingRight, Dimens.dp(24) + toDp) }
            binding?.tvPrivacy?.run { setPadding(paddingLeft, paddingTop, paddingRight, Dimens.dp(24) + toDp) }
        }
    }

    class PlansAdapter : BaseAdapter<PremiumProduct>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<PremiumProduct> {
            val binding = ItemBillingPlansBinding.inflate(inflater(), parent, false)
            return ViewHolder(binding, this)
        }

        class ViewHolder(
            val itemBinding: ItemBillingPlansBinding, val plansAdapter: PlansAdapter
        ) : BaseViewHolder<PremiumProduct>(itemBinding.root, plansAdapter) {
            init {
                // Three plans share the screen width minus the side margins.
                val remain = context().resources.displayMetrics.widthPixels - Dimens.dp(64, context())

                itemBinding.planView.updateLayoutParams {
                    width = remain / 3
                }

                ViewExt.setCornerRadius(itemBinding.tvOff, 4)
                bindClickListener(itemBinding.root)
            }

            /**
             * Payloads are ignored; every bind redraws the card and reads the selection from the
             * adapter by position.
             */
            override fun onBindPayloads(data: PremiumProduct, position: Int, payloads: MutableList<Any>?) {
                itemBinding.planView.bind(data)
                itemBinding.tvOff.isVisible = data.hasDiscount()
                itemBinding.planView.setPlanSelected(plansAdapter.isSelected(position))
            }
        }
    }

    companion object {
        /**
         * Only "codee" is set here, so onViewCreated falls back to the index argument, which
         * defaults to -1.
         */
        fun show(fm: FragmentManager, id: PremiumID? = null) {
            BillingSubscriberFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("codee", id)
                }
            }.show(fm, "BillingSubscriberFragment")
        }
    }
}
