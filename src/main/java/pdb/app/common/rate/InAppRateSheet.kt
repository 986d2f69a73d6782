/*
 * A bottom sheet asks the user for a one-to-five star rating and branches on the choice. Callers
 * go through showIfEligible, which uses isEligible to check a profile flag, a stored rated flag
 * and a stored last-shown time, and passes the scene in the "tag" argument. onViewCreated logs the
 * view, saves the show time and wires the five stars to onClick. onClick hands the tapped star's
 * number to setStars. From there, five stars go to the rating flow, and fewer open a follow-up
 * alert whose buttons reach handleRateDialogClick. Both stored values sit under user-scoped keys
 * built by UserContext.userKey.
 */
package pdb.app.common.rate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentManager

import java.util.ArrayList

import pdb.app.base.R
import pdb.app.base.toast.AppToast as Toaster
import pdb.app.base.ui.BaseBottomSheetDialogFragment
import pdb.app.common.R as CommonR
import pdb.app.common.UserContext
import pdb.app.common.databinding.SheetInAppRateBinding
import pdb.app.wording.R as WordingR

import unnamed.ActionAlert
import unnamed.AnalyticsProvider as AnalyticsAccess
import unnamed.AppRating
import unnamed.FirebaseHolder as AppServices
import unnamed.LocalPrefs as KvStorage
import unnamed.openUrl
import unnamed.TimedEvent
import unnamed.ViewUtils

/**
 * 应用内评分 Bottom Sheet。
 *
 * 流程：用户看到 5 颗可点星 → 选 1-4 星 → 弹二级 Alert 询问反馈意向；
 * 选 5 星 → 标记已评分并跳转评分（[AppRating.launch]）。
 *
 * 防刷策略：
 *  - 用户资料标记为不评分 → 永不触发；
 *  - 用户给过 5 星或选择了反馈 → `inAppRated=true`，永不再触发；
 *  - 其他情况 1 周内最多弹一次（用 `rateSheetShownTimestamp` 控制）。
 */
class InAppRateSheet : BaseBottomSheetDialogFragment(cancelable = false), View.OnClickListener {

    /**
     * Assigned in onCreateView and dereferenced with !! in onViewCreated, which the fragment
     * lifecycle runs afterwards.
     */
    private var binding: SheetInAppRateBinding? = null
    /**
     * Filled in order star 1 to star 5, so a list index plus one is that star's rating; setStars
     * relies on this order.
     */
    private val starViews = ArrayList<ImageView>()
    /**
     * Holds the last rating passed to setStars.
     */
    private var starCount = 0
    /**
     * Read from the "tag" argument that showIfEligible sets. requireArguments throws if the
     * fragment has no arguments, and the value is null if the key is missing. It is first
     * evaluated when a log event is built.
     */
    val fromScene: String? by lazy { requireArguments().getString("tag") }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return SheetInAppRateBinding
            .inflate(inflater, container, false)
            .also { this.binding = it }
            .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so each display logs one view event.
        AnalyticsAccess.analytics(AppServices).logEvent(
            "inAppRateView",
            Bundle().apply {
                putString("from_scene", fromScene)
            },
        )
        // 持久化最后一次展示时间，用于 [isEligible] 的 7 天节流。
        KvStorage.instance().putLong(
            UserContext.userKey("rateSheetShownTimestamp"),
            System.currentTimeMillis(),
        )
        binding!!.apply {
            ViewUtils.roundCorners(ivLogo, 7)
            starViews.add(ivRateStar1)
            starViews.add(ivRateStar2)
            starViews.add(ivRateStar3)
            starViews.add(ivRateStar4)
            starViews.add(ivRateStar5)
            // Every star shares this listener, and onClick tells them apart by view id.
            starViews.forEach { star ->
                star.setOnClickListener(this@InAppRateSheet)
            }
        }
    }

    override fun onClick(view: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        val viewId = view?.id
        when (viewId) {
            CommonR.id.ivRateStar1 -> {
                setStars(1)
            }
            CommonR.id.ivRateStar2 -> {
                setStars(2)
            }
            CommonR.id.ivRateStar3 -> {
                setStars(3)
            }
            CommonR.id.ivRateStar4 -> {
                setStars(4)
            }
            CommonR.id.ivRateStar5 -> {
                setStars(5)
            }
        }
    }

    /**
     * Fills stars whose index is below the rating. For stars = 3, indices 0–2 get the filled
     * drawable and 3–4 the outline one. It then logs the choice and either finishes with the store
     * rating or asks about feedback.
     */
    fun setStars(stars: Int) {
        starCount = stars
        Toaster.cancel()
        starViews.forEachIndexed { index, star ->
            star.setImageResource(
                if (index < stars) {
                    R.drawable.ic_star_gp_filled
                } else {
                    R.drawable.ic_star_gp
                },
            )
        }
        AnalyticsAccess.analytics(AppServices).logEvent(
            "inAppRateStar",
            Bundle().apply {
                putString("from_scene", fromScene)
                putInt("star_count", stars)
            },
        )
        // Only an exact 5 takes this path; any other value, including 0 from a direct call, shows
        // the alert.
        if (stars == 5) {
            markRated()
            AppRating.launch(requireContext())
            dismissAllowingStateLoss()
        } else {
            // The listener captures stars so the button handler can log the same rating. Both
            // buttons set dismissOnClick.
            ActionAlert(
                context = requireContext(),
                title = getString(WordingR.string.common_thank_you_mark),
                message = getString(WordingR.string.in_app_rate_feekback_alert_desc),
                false,
                onClickListener = View.OnClickListener { view -> handleRateDialogClick(stars, view) },
            ).withButtons(
                arrayOf(
                    ActionAlert.Button(
                        id = R.id.common_cancel,
                        title = getString(WordingR.string.common_not_now),
                        dismissOnClick = true,
                    ),
                    ActionAlert.Button(
                        id = R.id.common_ok,
                        title = getString(WordingR.string.setting_feedback),
                        dismissOnClick = true,
                    ),
                ),
            ).show()
        }
    }

    /**
     * "Not now" only logs, without marking rated, so the sheet can return once a week has passed
     * since the saved show time. "Feedback" marks rated and opens the feedback link.
     */
    fun handleRateDialogClick(stars: Int, view: View) {
        when (view.id) {
            R.id.common_cancel -> {
                AnalyticsAccess.analytics(AppServices).logEvent(
                    "inAppRateDefer",
                    Bundle().apply {
                        putString("from_scene", fromScene)
                        putInt("star_count", stars)
                    },
                )
            }
            R.id.common_ok -> {
                markRated()
                AnalyticsAccess.analytics(AppServices).logEvent(
                    "inAppRateFeedback",
                    Bundle().apply {
                        putString("from_scene", fromScene)
                        putInt("star_count", stars)
                    },
                )
                // With no attached context this returns before the dismiss call below, after the
                // rated flag is already saved.
                val context = context ?: return
                openUrl(context, UserContext.feedbackLink())
            }
        }
        dismissAllowingStateLoss()
    }

    /**
     * isEligible reads this flag, so once it is set the sheet never passes eligibility again for
     * this user key.
     */
    fun markRated() {
        KvStorage.instance().putBoolean(UserContext.userKey("inAppRated"), true)
    }

    data class ShowInAppRateEvent(
        val fromScene: String,
    ) : TimedEvent

    companion object {
        /**
         * 一周内最多主动弹一次。
         */
        private const val ONE_WEEK_MILLIS = 1000L * 60 * 60 * 24 * 7

        /**
         * 是否符合应用内评分的触发前置条件：
         *  - 用户资料标记为不评分 → 永不弹；
         *  - 已标记 `inAppRated` → 永不弹；
         *  - 距上次展示不到 1 周 → 跳过。
         */
        /** Whether a screen opened now posts the rate sheet's show event when the user leaves it. */
        fun rateSource(): Boolean = isEligible()

        /**
         * If reading the profile throws, getOrNull gives null and rating counts as not disabled. A
         * missing timestamp defaults to 0, so a never-shown sheet passes the time check. The sheet
         * is not eligible if it was last shown six days ago, since six days is under the
         * 604,800,000 ms week.
         */
        fun isEligible(): Boolean {
            val ratingDisabled =
                runCatching { UserContext.profile().isRatingDisabled() }
                    .getOrNull() == true
            val rated =
                KvStorage.instance().getBoolean(UserContext.userKey("inAppRated"), false)
            val timestamp =
                KvStorage.instance().getLong(UserContext.userKey("rateSheetShownTimestamp"), 0)
            return !ratingDisabled && !rated && System.currentTimeMillis() - timestamp >= ONE_WEEK_MILLIS
        }

        /**
         * 满足条件就弹出评分 Sheet，否则静默跳过。
         *
         * @param fromScene 业务场景（用于埋点区分触发归因）。
         * @return 是否弹出了 Sheet。
         */
        fun showIfEligible(
            fm: FragmentManager,
            fromScene: String,
        ): Boolean {
            // Eligibility is checked when show is requested, but the show time is saved only
            // later, when the view is created.
            if (!isEligible()) {
                return false
            }
            val sheet =
                InAppRateSheet().apply {
                    arguments =
                        Bundle().apply {
                            putString("tag", fromScene)
                        }
                }
            // The fragment tag is the class's simple name, and true means the show was requested.
            sheet.show(fm, InAppRateSheet::class.java.simpleName)
            return true
        }
    }
}
