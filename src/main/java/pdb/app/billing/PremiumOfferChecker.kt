/*
 * Decides whether a user without a pro account should see an introductory premium offer, fetches
 * that offer from the server and shows it as a dialog. checkAndShowOffer first applies gates kept
 * in PrefsStore under per-user keys: the last show time, the cooldown, the countdown end and the
 * app open count. It then calls the offer API on the IO dispatcher, stores a fresh countdown end
 * and cooldown, and observes the matching product through PurchaseManager. Each emitted product
 * becomes a PremiumOffOfferState that PremiumOffOfferAlertV2 shows on the current activity, and
 * the show time is then recorded.
 */
package pdb.app.billing

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import pdb.app.common.UserContext
import pdb.app.wording.R
import unnamed.ActivityProvider
import unnamed.AppContext
import unnamed.handleError
import unnamed.NoOfferScreen
import unnamed.LocalPrefs as PrefsStore
import unnamed.TokenStore
import kotlin.math.floor

/**
 * Keeps no state of its own; every counter it reads or writes lives in PrefsStore, keyed with the
 * current user id.
 */
class PremiumOfferChecker(
    val userContext: UserContext,
    val billing: PurchaseManager,
) {
    /**
     * Suspends until the flow from observeOffer stops emitting, because it collects that flow.
     * showAnyway skips only the cooldown gate, so the app open count gate still applies.
     */
    suspend fun checkAndShowOffer(owner: LifecycleOwner, showAnyway: Boolean = false) {
        val userInfo = userContext.userInfo().value ?: return
        if (userInfo.isProUser) return;

        val joinTimeDiff = System.currentTimeMillis() - userInfo.dateJoined;
        // 60 * 60 * 1000 * 48 = 172,800,000 ms, which is 48 hours, and it still fits in an Int.
        val isJoinedLongAgo = joinTimeDiff > 60 * 60 * 1000 * 48;

        if (!showAnyway) {
            var lastOfferShow = PrefsStore.instance().getLong("LastOfferShow${userContext.userId()}", 0L);
            var offerCoolDown = PrefsStore.instance().getLong("OfferCoolDown${userContext.userId()}", 0L)
            var countDownEndIn = PrefsStore.instance().getLong("countDownEndIn${userContext.userId()}", 0L);
            // The cooldown applies only while a stored countdown is still running. With
            // countDownEndIn at 0 or already past, the offer may show again. Example: cooldown
            // 1,800,000 ms and last show 10 minutes ago, with the countdown still running, gives a
            // return.
            if (countDownEndIn > 0 && System.currentTimeMillis() < countDownEndIn) {
                val timePassedFromLastOffer = System.currentTimeMillis() - lastOfferShow;
                if (timePassedFromLastOffer < offerCoolDown) return;
            }
        }

        // Users who joined within the last 48 hours must have opened the app at least twice.
        if (!isJoinedLongAgo) {
            var openCount = PrefsStore.instance().getLong("appOpenCount${userContext.userId()}", 0L)
            if (openCount < 2) return;
        }

        // The request runs on IO, and any error is handled without a toast.
        val response = withContext(Dispatchers.IO) {
            val offerApi = TokenStore.retrofit().create(OfferApi::class.java)
            val result = offerApi.getIntroductoryOffer()
            result.error.handleError(showToast = false)
            result.data
        }
        // Returning here leaves the stored countdown and cooldown untouched.
        val offerData = response.introductoryOffer ?: return;

        // countdown is in seconds and is stored as an absolute end time in milliseconds.
        PrefsStore.instance().putLong(
            "countDownEndIn${userContext.userId()}",
            System.currentTimeMillis() + (response.countdown * 1000L)
        )
        // Example: countdown 86,400 with cooldownRatio 0.25 stores 21,600,000 ms.
        PrefsStore.instance().putLong(
            "OfferCoolDown${userContext.userId()}",
            ((response.countdown * response.cooldownRatio) * 1000).toLong()
        )

        val product = PremiumProduct(
            offerData.productID,
            listOf(Plan(offerData.planID, listOf(offerData.offerID))),
        )

        // When there is no offer id, only the base plan is observed.
        billing.observeOffer(
            product, basePlanOnly = offerData.offerID.isNullOrEmpty()
        )
            .map { it.firstOrNull() }
            .filterNotNull()
            .map {
                // Throws if the product has no offer details.
                val offerDetails = it.offerDetails!!
                val base = offerDetails.pricingPhases.pricingPhaseList
                // The full-price phase is basePhase when present, otherwise the last pricing
                // phase.
                val fullPhase = it.basePhase ?: base.last()
                // The discounted phase is the first whose price differs from the full price,
                // falling back to the first phase. Example: 2,990,000 against 9,990,000 micros
                // gives floor((1 - 0.2993) * 100) = 70.
                val poffer = base.find { it.priceAmountMicros != fullPhase.priceAmountMicros } ?: base.first()

                // Prefer the discount sent with the offer data, otherwise derive it from the two phase prices
                val off = response.off ?: floor(
                    (1 - (poffer.priceAmountMicros.toDouble() / fullPhase.priceAmountMicros.toDouble()))
                        .coerceAtMost(1.0) * 100
                ).toInt()

                val periodRes = poffer.billingPeriod;
                // Strips the leading P and the trailing unit letter of the period, so "P3M"
                // becomes 3.
                val targetPeriodCount = periodRes.substring(1, periodRes.length - 1).toInt()
                // For a count of 1, the first label is formatted with an empty count and the
                // second with the number. For larger counts, both labels are the same plural
                // string.
                val (p1, p2) = when (poffer.billingPeriod.last()) {
                    'D' -> {
                        if (targetPeriodCount <= 1) AppContext.get()
                            .getString(R.string.common_x_day, "") to
                                    AppContext.get().getString(R.string.common_x_day, targetPeriodCount.toString())
                        else AppContext.get().getString(R.string.common_x_days, targetPeriodCount.toString()) to
                                AppContext.get().getString(R.string.common_x_days, targetPeriodCount.toString())
                    }

                    'W' -> {
                        if (targetPeriodCount <= 1) AppContext.get()
                            .getString(R.string.common_x_week, "") to
                                    AppContext.get().getString(R.string.common_x_week, targetPeriodCount.toString())
                        else AppContext.get().getString(R.string.common_x_weeks, targetPeriodCount.toString()) to
                                AppContext.get().getString(R.string.common_x_weeks, targetPeriodCount.toString())
                    }

                    'M' -> {
                        if (targetPeriodCount <= 1) AppContext.get()
                            .getString(R.string.common_x_month, "") to
                                    AppContext.get().getString(R.string.common_x_month, targetPeriodCount.toString())
                        else AppContext.get().getString(R.string.common_x_months, targetPeriodCount.toString()) to
                                AppContext.get()
                                    .getString(R.string.common_x_months, targetPeriodCount.toString())
                    }

                    'Y' -> {
                        if (targetPeriodCount <= 1) AppContext.get()
                            .getString(R.string.common_x_year, "") to
                                    AppContext.get().getString(R.string.common_x_year, targetPeriodCount.toString())
                        else AppContext.get().getString(R.string.common_x_years, targetPeriodCount.toString()) to
                                AppContext.get()
                                    .getString(R.string.common_x_years, targetPeriodCount.toString())
                    }

                    else -> {
                        // An unknown unit letter throws, which ends the collection and propagates
                        // out of checkAndShowOffer.
                        throw RuntimeException("Unknown period format for ${poffer.billingPeriod}")
                    }
                }

                val wording =
                    PremiumOffOfferState(
                        off = off,
                        original_price = poffer.formattedPrice,
                        offer_price = fullPhase.formattedPrice,
                        countDownSeconds = response.countdown,
                        term_unit = p2,
                        term = p1,
                        expiredPriceText = offerDetails.offerId ?: ""
                    )

                // Pairs the state with the product details so that collect can bind the purchase
                // to the dialog.
                wording to it;
            }
            .collect { (state, offerProduct) ->
                val activity = ActivityProvider.currentActivity() as? FragmentActivity
                if (activity != null) {
                    // Showing a DialogFragment after the state is saved would throw. Skipping here
                    // also leaves LastOfferShow unchanged, so no cooldown starts.
                    if (activity is NoOfferScreen || activity.supportFragmentManager.isStateSaved) {
                        return@collect
                    }
                    val alert = PremiumOffOfferAlertV2.newInstance(state)
                    // The purchase runs in the owner's lifecycleScope, so it is cancelled along
                    // with that owner.
                    alert.bindProduct(offerProduct) {
                        owner.lifecycleScope.launch {
                            billing.loadProductOffer(it)
                        }
                    }
                    alert.show(activity.supportFragmentManager, "PremiumOffOfferAlert")
                    // Recorded only after the dialog is shown, and the cooldown gate above reads
                    // it.
                    PrefsStore.instance().putLong(
                        "LastOfferShow${userContext.userId()}",
                        System.currentTimeMillis()
                    )
                }
            }
    }
}
