/*
 * Routes navigation inside the app. Each toX method builds a RouteNavigator request for one route
 * path, puts extras under string keys, and then calls navigate, navigateForResult or toFragment.
 * Most of these methods first call checkRouterInit, which caches a successful read of
 * RouteNavigator.routeTable. tryRoute turns a URL into one of these calls: whitelisted hosts open
 * in the system browser, foreign hosts open in the in-app web view or the browser, and pdb-scheme
 * or own-domain URLs are matched by their path segments. If the route table cannot be read yet,
 * the Uri is parked in pendingRouterUri, and retryLatestPendingUri replays it.
 */
package pdb.app.base.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import androidx.annotation.IntRange
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.parcelize.Parcelize

import pdb.app.base.common.SearchContext
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show as showToast
import pdb.app.base.web.WebBrowserActivity
import pdb.app.common.UserContext
import pdb.app.wording.R

import unnamed.ActivityProvider
import unnamed.AppContext
import unnamed.AppLog
import unnamed.RechargeScene
import unnamed.RouteNavigator
import unnamed.openInBrowser
import unnamed.RouteRequest

@Keep
object Router {
    const val TAG = "Router"
    /**
     * This flag only ever moves from false to true. Once set, checkRouterInit never reads the
     * route table again for the life of the process.
     */
    private var isRouterInitSuccess: Boolean = false

    /**
     * Holds at most one Uri. A later tryRoute that also finds the router not ready overwrites it.
     * retryLatestPendingUri clears it.
     */
    private var pendingRouterUri: Uri? = null

    /**
     * Returns whether RouteNavigator.routeTable can be read without throwing. The tag is used only
     * in the warning log.
     */
    fun checkRouterInit(tag: String? = null): Boolean {
        if (isRouterInitSuccess) {
            return true
        }
        // Only a successful read of RouteNavigator.routeTable is cached. A failure is not remembered, so every later
        // call tries again and logs the tag once more.
        return runCatching { RouteNavigator.routeTable }.isSuccess.also {
            if (it) {
                isRouterInitSuccess = true
            } else {
                AppLog.warn(message = "Router not init!! tag = $tag")
            }
        }
    }

    /**
     * Each constant is the path handed to RouteNavigator.build. INSTANT_CHAT_WAITING is the only
     * one without a leading slash, and it is passed through exactly as written.
     */
    const val INSTANT_CHAT_WAITING = "instant/chat/waiting"
    const val PERSONALITY = "/personality/planet"
    const val PROFILE_LIST = "/profile_list/detail"
    const val FOLLOW_LIST = "/user/followList"
    const val BOARD_DETAIL = "/board/detail"
    const val BOARD_EXPLORE = "/board/explore"
    const val POST_DETAIL = "/post/detail"
    const val POST_REPLY_DETAIL = "/post/reply/detail"
    const val COMMENT_DETAIL = "/comment/detail"
    const val COMMENT_REPLY_DETAIL = "/comment/reply/detail"
    const val ANALYSIS_EDIT = "/analysis/edit"
    const val CATEGORY = "/typology/category"
    const val ALL_CATEGORY = "/typology/category/all"
    const val PROFILE_DETAIL = "/user/profile"
    const val CHAT = "/chat/massaging"
    const val INBOX = "/inbox/list"
    const val HOME = "/pdb/home"
    const val LAUNCHER = "/app/launcher"
    const val CONFIRM_BIRTH = "/app/confirm_birth"
    const val USER_DATABASE = "/user/database"
    const val USER_PERSONALITY = "/user/personality"
    const val USER_FOLLOWS = "/user/follows"
    const val USER_COMMUNITY = "/user/community"
    const val ONBOARDING_CATEGORY = "/onboarding/category"

    const val STORY_EDITOR = "/story/editor"
    const val STORY_FEEDS = "/story/feeds"

    const val ONBOARDING_NEW = "/onboarding/new"
    const val COMMUNITY_EXPLORE = "/community/explore"

    const val AI_FRIEND_DETAIL = "/ai/friend/detail"
    const val AI_FRIEND_MANAGE = "/ai/friend/manage"

    /**
     * This is the request code that toSearch passes to navigateForResult, so the caller can pick
     * out the search result by this negative value.
     */
    const val RELATED_SEARCH_CODE = -100100

    const val TWEAKS = "/tweak/setting"


    const val LANGUAGE_PICKER = "/language/picker"

    // payment
    const val COIN_BUY = "/coins/buy"
    const val COIN_CONSUME = "/coins/consume"
    const val WINGS_PLANS = "/billing/getMyWings"
    const val RECOMMEND_GROUP_CHATS = "/chat/recommend_groups"

    const val POST_ADD_OR_UPDATE = "/post/addOrUpdate"

    const val COLLECTIONS = "/collections/detail"

    const val ONBOARDING_PLANT_CHECK_IN = "/onboarding/plant/checkin"

    const val USER_PROFILE_SETTING = "/user/profile/setting"
    const val USER_PROFILE = "/user/profile/detail"

    const val USER_BALANCE = "/user/balance"

    const val USER_AWARD_CENTER = "/user/award/center"

    const val SHARE_TO_INAPP = "/share/inapp"

    /**
     * Unlike most methods here, this one and several others (toAIFriendManage,
     * toUserProfileSetting, toUserAwardCenter, toBalance, toRecommendGroups, toNewOnboarding,
     * toExplore, toStoryEditor, toWonderChat) navigate without calling checkRouterInit.
     */
    fun toAIFriend(id: String) {
        RouteNavigator.build(AI_FRIEND_DETAIL)
            .putString("id", id)
            .navigate()
    }

    fun toAIFriendManage(id: String) {
        RouteNavigator.build(AI_FRIEND_MANAGE)
            .putString("id", id)
            .navigate()
    }

    /**
     * Parameter names do not match the extra keys. channelId goes under "id", targetUid under
     * "uid", tag under "token", robotName under "name" and groupId under "groupID". The default
     * CLEAR_TOP flag is replaced, not combined, when the caller passes flags.
     */
    fun toChat(
        channelType: String,
        channelId: String,
        targetUid: String?,
        tag: String? = null,
        robotName: String? = null,
        idCoverName: String? = null,
        planeId: String? = null,
        shareUrl: String? = null,
        shareContent: String? = null,
        groupId: String? = null,
        flags: Int = Intent.FLAG_ACTIVITY_CLEAR_TOP
    ) {
        // When the router is not ready, the call returns silently and nothing is queued. Only
        // tryRoute keeps a pending Uri.
        if (!checkRouterInit()) {
            return
        }
        RouteNavigator.build(CHAT)
            .putString("channelType", channelType)
            .putString("id", channelId)
            .putString("uid", targetUid)
            .putString("token", tag)
            .putString("name", robotName)
            .putString("id_cover_name", idCoverName)
            .putString("planeId", planeId)
            .putString("shareContent", shareContent)
            .putString("shareUrl", shareUrl)
            .putString("groupID", groupId)
            .withFlags(flags)
            .navigate()
    }

    fun toUserDatabase(info: BasicCoverNameInfo?) {
        if (!checkRouterInit()) {
            return
        }
        RouteNavigator.build(USER_DATABASE)
            .putParcelable("id_cover_name", info)
            .navigate()
    }

    fun toUserProfileSetting() {
        RouteNavigator.build(USER_PROFILE_SETTING).navigate()
    }

    fun toUserPersonality(info: BasicCoverNameInfo?) {
        if (!checkRouterInit()) {
            return
        }
        RouteNavigator.build(USER_PERSONALITY)
            .putParcelable("id_cover_name", info)
            .navigate()
    }

    /**
     * A null name becomes an empty string inside BasicCoverNameInfo. The user id is sent twice:
     * once as "uid" and once inside the "id_cover_name" parcelable.
     */
    fun toUserFollowList(userId: String, name: String?, coverImage: String?) {
        if (!checkRouterInit()) {
            return
        }
        val param = RouteNavigator.build(USER_FOLLOWS)
        param.putString("uid", userId)
        val infoObj = BasicCoverNameInfo(userId, name ?: "", coverImage)
        param.putParcelable("id_cover_name", infoObj)
        param.navigate()

    }

    fun toUserCommunity(info: BasicCoverNameInfo?) {
        if (!checkRouterInit()) {
            return
        }
        RouteNavigator.build(USER_COMMUNITY)
            .putParcelable("id_cover_name", info)
            .navigate()
    }

    /**
     * tryRoute uses this for "/profile/<id>" links and relies on the default replace of false.
     */
    fun toProfile(id: String, replace: Boolean = false) {
        if (!checkRouterInit()) {
            return
        }
        val param = RouteNavigator.build(PROFILE_DETAIL)
        param.putString("id", id)
        // the "tag" extra carries the replace flag
        param.putBoolean(
            "tag",
            replace
        )
        param.navigate()
    }

    /**
     * flag is sent as an Int under "tag". A scene transition is added only when an activity is
     * given and at least one shared view has a transition name; otherwise a plain navigation is
     * done.
     */
    fun toUser(
        userId: String,
        activity: Activity? = null,
        toTabId: String? = null,
        flag: Int = 0,
        vararg sharedElements: View
    ) {
        if (!checkRouterInit()) {
            return
        }
        withShareElement(
            RouteNavigator.build(USER_PROFILE)
                .putString("id", userId)
                .putString("tabId", toTabId)
                .putInt("tag", flag),
            activity,
            *sharedElements
        ).navigate()
    }

    fun toUserAwardCenter(userId: String, name: String?, tabId: String? = null) {
        RouteNavigator.build(USER_AWARD_CENTER)
            .putString("uid", userId)
            .putString("name", name)
            .putString("tabId", tabId)
            .navigate()
    }

    fun toBalance() {
        RouteNavigator.build(USER_BALANCE)
            .navigate()
    }

    fun toCategory(id: String) {
        if (!checkRouterInit()) {
            return
        }
        RouteNavigator.build(CATEGORY)
            .putString("id", id)
            .navigate()
    }

    fun toAllCategory(title: String? = null) {
        if (!checkRouterInit()) {
            return
        }
        RouteNavigator.build(ALL_CATEGORY)
            .putString("title", title)
            .navigate()
    }


    fun toBoard(id: String) {
        if (!checkRouterInit()) {
            return
        }
        RouteNavigator.build(BOARD_DETAIL)
            .putString("id", id)
            .navigate()
    }

    fun toExploreBoard() {
        if (!checkRouterInit()) {
            return
        }
        RouteNavigator.build(BOARD_EXPLORE)
            .navigate()
    }

    fun toPost(id: String, boardId: String? = null, tag: String? = null, requestIme: Boolean = false, awardId: String? = null) {
        if (!checkRouterInit()) {
            return
        }
        RouteNavigator.build(POST_DETAIL)
            .putString("postId", id)
            .putString("boardId", boardId)
            .putString("tag", tag)
            .putBoolean("requestIme", requestIme)
            .putString("awardId", awardId)
            .navigate()
    }

    /**
     * The result comes back through navigateForResult with RELATED_SEARCH_CODE. The context or
     * fragment given decides which component receives it. The options bundle and searchContext are
     * attached only when they are non-null.
     */
    fun toSearch(context: Context, hotWord: String?, compat: ActivityOptionsCompat?, title: String? = null, fragment: Fragment? = null, searchContext: SearchContext? = null) {
        if (!checkRouterInit()) {
            return
        }
        val param = RouteNavigator.build("/search/result")
        param.putString("hotWord", hotWord)
        param.putString("title", title)
        if (compat != null) {
            param.withOptions(compat.toBundle())
        }
        if (searchContext != null) {
            param.putParcelable("searchContext", searchContext)
        }
        param.navigateForResult(context, fragment, RELATED_SEARCH_CODE)
    }

    /**
     * The two capability booleans are put only when non-null, so the target sees a missing key
     * rather than false. Mentions are copied into an ArrayList because
     * Bundle.putParcelableArrayList accepts only ArrayList.
     */
    fun toCreatePost(
        idInfo: BasicCoverNameInfo?,
        canPostImage: Boolean?,
        hint: String?,
        canPostAudio: Boolean?,
        imageUri: Uri? = null,
        scene: String? = null,
        mentions: List<Mention>? = null
    ) {
        if (!checkRouterInit()) {
            return
        }
        val param = RouteNavigator.build(POST_ADD_OR_UPDATE)
        param.putParcelable("id_cover_name", idInfo)
        if (canPostImage != null)
            param.putBoolean("canPostImages", canPostImage)
        if (canPostAudio != null)
            param.putBoolean("canPostAudio", canPostAudio)
        mentions?.let {
            param.withExtras { bundle ->
                val mentionList = ArrayList<Mention>()
                mentionList.addAll(it)

                bundle.putParcelableArrayList(
                    "mentions",
                    mentionList
                )
            }
        }
        param.putString("hint", hint)
            .putParcelable("uri", imageUri)
            .putString("scene", scene)
            .navigate()
    }

    /**
     * This shares POST_ADD_OR_UPDATE with toCreatePost and adds "postId" and the existing content.
     * Unlike toCreatePost, a null canPostImage is sent as false here. The three lists go into the
     * extras even when null.
     */
    fun toUpdatePost(
        idInfo: BasicCoverNameInfo,
        id: String,
        title: String?,
        content: String?,
        images: java.util.ArrayList<Parcelable>?,
        audios: java.util.ArrayList<Parcelable>?,
        canPostImage: Boolean?,
        functionList: java.util.ArrayList<Parcelable>?
    ) {
        if (!checkRouterInit()) {
            return
        }
        val param = RouteNavigator.build(POST_ADD_OR_UPDATE)
        param.withExtras {
            it.putParcelableArrayList(
                "images",
                images
            )
            it.putParcelableArrayList(
                "audios",
                audios
            )
            it.putParcelableArrayList(
                "functions",
                functionList
            )
        }
        param.putParcelable("id_cover_name", idInfo)
        param.putString("postId", id)
        param.putString("title", title)
            .putBoolean("canPostImages", (canPostImage ?: false))
            .putString("content", content)
            .navigate()
    }

    /**
     * The reply's own id is sent as "replyId"; the post and board ids locate its parent.
     */
    fun toPostReply(id: String, postId: String, boardId: String, awardId: String? = null) {
        if (!checkRouterInit()) {
            return
        }
        RouteNavigator.build(POST_REPLY_DETAIL)
            .putString("boardId", boardId)
            .putString("postId", postId)
            .putString("replyId", id)
            .putString("awardId", awardId)
            .navigate()
    }

    /**
     * Opens COMMENT_DETAIL. The parameter awardID is sent under the key "awardId".
     */
    fun toAnalysis(
        id: String,
        profileId: String?,
        tag: String? = null,
        replyId: String? = null,
        primaryColor: Int? = null,
        content: String? = null,
        awardID: String? = null
    ) {
        if (!checkRouterInit()) {
            return
        }
        val param = RouteNavigator.build(COMMENT_DETAIL)
            .putString("profileId", profileId)
            .putString("id", id)
            .putString("tag", tag)
            .putString("content", content)
            .putString("awardId", awardID)
        // putInt needs a non-null Int, so the color is written only when given. The target then
        // sees no "primaryColor" key at all instead of a default value.
        primaryColor?.let {
            param.putInt("primaryColor", it)
        }
        param
            .putString("replyId", replyId)
            .navigate()
    }

    /**
     * Here the analysis id goes under "id" and the reply id under "replyId", the same key layout
     * toAnalysis uses.
     */
    fun toAnalysisReply(id: String, analysisId: String, profileId: String, awardId: String? = null) {
        if (!checkRouterInit()) {
            return
        }
        RouteNavigator.build(COMMENT_REPLY_DETAIL)
            .putString("profileId", profileId)
            .putString("replyId", id)
            .putString("id", analysisId)
            .putString("awardId", awardId)
            .navigate()
    }

    /**
     * functionList is written to the extras even when it is null.
     */
    fun toEditAnalysis(
        profileId: String,
        analysisId: String,
        content: String?,
        functionList: ArrayList<Parcelable>? = null
    ) {
        if (!checkRouterInit()) {
            return
        }
        RouteNavigator.build(ANALYSIS_EDIT)
            .putString("profileId", profileId)
            .putString("id", analysisId)
            .putString("content", content)
            .withExtras {
                it.putParcelableArrayList(
                    "functions",
                    functionList
                )
            }
            .navigate()
    }

    /**
     * CLEAR_TASK together with CLEAR_TOP leaves the launcher as the only activity in its task. The
     * log line runs before the init check, so it appears even when no navigation happens.
     */
    fun toLogin(code: String? = null) {
        AppLog.i("PDB", "launcher to login")
        if (!checkRouterInit()) {
            return
        }
        RouteNavigator.build(LAUNCHER)
            .withFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            .putString("codee", code)
            .navigate()
    }

    /**
     * tabId is written only when non-null, so the home screen can tell "no tab requested" apart
     * from tab 0.
     */
    fun toHome(tabId: Int? = null) {
        if (!checkRouterInit()) {
            return
        }
        val param = RouteNavigator.build(HOME)
        if (tabId != null) {
            param.putInt("tabId", tabId)
        }
        param
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .navigate()
    }

    /**
     * The deep link Uri and the onboarding bundle are forwarded as extras for the home screen to
     * handle. CLEAR_TASK is added to the request's flags through addFlags.
     */
    fun toHomeWithLink(uri: Uri?, bundle: Bundle? = null) {
        if (!checkRouterInit()) {
            return
        }
        RouteNavigator.build(HOME)
            .putParcelable("deeplinkUrl", uri)
            .putBundle("OnBoarding", bundle)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigate()
    }

    fun toOnboardingCategory() {
        if (!checkRouterInit()) {
            return
        }
        RouteNavigator.build(ONBOARDING_CATEGORY)
            .navigate()
    }

    /**
     * sendRateEventOnBack is sent under the key "tag". The filters array goes through withExtras
     * because it is a Parcelable array.
     */
    fun toPersonality(
        id: String,
        typeName: String?,
        pid: String? = null,
        cid: String? = null,
        sendRateEventOnBack: Boolean = false,
        fromOnBoarding: Boolean = false,
        filters: Array<Parcelable>? = null
    ) {
        if (!checkRouterInit()) {
            return
        }
        RouteNavigator.build(PERSONALITY)
            .putString("id", id)
            .putString("name", typeName)
            .putString("pid", pid)
            .putString("cid", cid)
            .putBoolean("tag", sendRateEventOnBack)
            .putBoolean("fromOnboarding", fromOnBoarding)
            .withExtras {
                it.putParcelableArray("filters", filters)
            }
            .navigate()
    }

    fun toInbox() {
        if (!checkRouterInit()) {
            return
        }
        RouteNavigator.build(INBOX).navigate()
    }

    fun toConfirmBirth() {
        if (!checkRouterInit()) {
            return
        }
        RouteNavigator.build(CONFIRM_BIRTH)
            .navigate()
    }

    /**
     * Builds the share sheet and returns it unshown; the caller must show it with its own
     * FragmentManager.
     */
    fun shareTo(): BottomSheetDialogFragment {
        val builder = RouteNavigator.build(SHARE_TO_INAPP)
        val fragment = builder.toFragment() as BottomSheetDialogFragment
        return fragment
    }

    /**
     * Returns false only when the current activity is not an AppCompatActivity. If no fragment is
     * built, it still returns true without showing anything.
     */
    fun showBuyCoins(): Boolean {
        val activity = ActivityProvider.currentActivity()
        if (activity !is AppCompatActivity) {
            return false
        }
        val builder = RouteNavigator.build(COIN_BUY)
        val fragment = builder.toFragment() as BottomSheetDialogFragment? ?: return true
        fragment.show(
            activity.supportFragmentManager,
            "BuyCoinSheet"
        )
        return true
    }

    fun showRechargeCoin(type: String, requestId: String): Boolean {
        // type must equal the key of some RechargeScene. Any other value shows the "not
        // compatible" toast and returns false before any activity lookup.
        if (RechargeScene.values().none { it.key == type }) {
            AppToast.showToast(AppContext.get().getString(R.string.default_app_not_compatible_toast))
            return false
        }
        val activity = ActivityProvider.currentActivity()
        // Returns true in every remaining case, including when the activity is not an
        // AppCompatActivity and nothing is shown.
        if (activity is AppCompatActivity) {
            val fragment = RouteNavigator.build(COIN_CONSUME)
                .putString("scene", type)
                .putString("id", requestId)
                .toFragment() as BottomSheetDialogFragment? ?: return true
            fragment.show(
                activity.supportFragmentManager,
                "RechargeCoinSheet"
            )
            return true
        }
        return true
    }

    /**
     * tryRoute's isInAppWebEnable parameter defaults to this value. That default is read at each
     * call, so a change through setInAppWebEnable affects later routes.
     */
    private var isInAppWebEnable = true

    fun setInAppWebEnable(isInAppWebEnable: Boolean) {
        Router.isInAppWebEnable = isInAppWebEnable
    }

    fun isInAppWebEnable() = isInAppWebEnable

    private val whiteListHost = arrayOf(
        "play.google.com", "tiktok.com", "www.tiktok.com", "instagram.com", "www.instagram.com"
    )

    /**
     * The leading dot keeps look-alike hosts out. "a.pdbcommunity.com" and "pdbcommunity.com"
     * match, while "xpdbcommunity.com" does not.
     */
    private fun isDomainOrSubdomain(host: String, domain: String): Boolean {
        return host == domain || host.endsWith(".$domain")
    }

    /**
     * tryRoute runs before the field is cleared. So if the router is still not ready, the Uri it
     * stores again is wiped right after, and the retry is not kept.
     */
    fun retryLatestPendingUri() {
        pendingRouterUri?.apply {
            AppLog.e(message = "retryLatestPendingUri $this")
            tryRoute(this)
        }
        pendingRouterUri = null
    }

    /**
     * Uses tryRoute's defaults: browser fallback on, in-app web view as currently enabled.
     */
    fun tryRoute(uri: Uri): Boolean {
        return tryRoute(uri.toString())
    }

    /**
     * Returns true when something inside the app handled the URL, including the in-app web view.
     * It returns false when the URL was handed to the external browser, was dropped, or threw an
     * exception.
     */
    fun tryRoute(
        url: String,
        routerFallbackToBrowser: Boolean = true,
        forceViewUrl: Boolean = false,
        isInAppWebEnable: Boolean = Router.isInAppWebEnable()
    ): Boolean {
        runCatching {
            val uri = Uri.parse(url) ?: return false
            val host = uri.host
            // Returns false even though the browser was opened, because the app itself did not
            // handle the link.
            if (whiteListHost.contains(host)) {
                // 默认打开外部的
                AppContext.get().openInBrowser(url)
                return false
            }
            val schema = uri.scheme
            // A URL is treated as the app's own only when its scheme is "pdb" or its host is one
            // of the two domains or their subdomains. Any other URL opens in the in-app web view,
            // unless forceViewUrl is set or in-app web is disabled. In that case it goes to the
            // browser only if routerFallbackToBrowser is true.
            if (
                schema != "pdb" &&
                !(host != null && (isDomainOrSubdomain(host, "pdbcommunity.com") || isDomainOrSubdomain(host, "personality-database.com")))
            ) {
                if (!forceViewUrl && isInAppWebEnable) {
                    WebBrowserActivity.launch(
                        ActivityProvider.currentActivity() ?: AppContext.get(), url
                    )
                    return true
                }
                if (routerFallbackToBrowser) {
                    AppContext.get().openInBrowser(url)
                }
                return false
            }
            val rawPath = uri.encodedPath
            val pathSegments = uri.pathSegments
            if (pathSegments.isEmpty() || pathSegments.first().isEmpty()) {
                if (!forceViewUrl && isInAppWebEnable && schema != "pdb") {
                    WebBrowserActivity.launch(
                        ActivityProvider.currentActivity() ?: AppContext.get(), url
                    )
                    return true
                }
                if (routerFallbackToBrowser && schema != "pdb") {
                    AppContext.get().openInBrowser(url)
                }
                return false
            }
            AppLog.i(TAG, "tryRoute  $url -> ${pathSegments.joinToString()}")

            //判断是否初始化Route
            if (!checkRouterInit()) {
                // The Uri is parked only after the host and path checks pass, so only URLs that
                // could be routed are kept for retryLatestPendingUri.
                pendingRouterUri = uri
                return false
            }

            // The exact encoded path "/profile" is read by its query. personality wins first, then
            // sub_cat_id (even an empty one, since only null is checked), then category. The
            // category branch needs exactly two query parameters with pid and cid both non-empty.
            // For example, "?pid=1&cid=7" opens category "7". The method returns true even when no
            // branch matched.
            if (rawPath == "/profile") {
                // A URL ending in "#in_app" returns false without opening a web view or the
                // browser.
                if (url.endsWith("#in_app")) {
                    return false
                }
                val personality = uri.getQueryParameter("personality")
                val pid = uri.getQueryParameter("pid")
                val cid = uri.getQueryParameter("cid")
                if (!personality.isNullOrEmpty()) {
                    toPersonality(personality, null, pid, cid)
                    return true
                }
                val sub_cat_id = uri.getQueryParameter("sub_cat_id")
                if (sub_cat_id != null) {
                    toSubcategory(sub_cat_id)
                    return true
                }
                if (uri.queryParameterNames.size == 2 && !pid.isNullOrEmpty() && !cid.isNullOrEmpty()) {
                    toCategory(cid)
                }
                return true
            }
            // "/user/<id>" opens that user's profile. Any segments after the id are ignored.
            if (pathSegments.size >= 2 && pathSegments.first() == "user") {
                toUser(pathSegments[1])
                return true
            }
            if (pathSegments.size >= 2 && pathSegments.first() == "topic") {
                toBoard(pathSegments[1])
                return true
            }
            if (pathSegments.size >= 2 && pathSegments.first() == "profile") {
                if (url.endsWith("#in_app")) {
                    return false
                }
                toProfile(pathSegments[1])
                return true
            }
            // Needs exactly two segments, so "/post/<id>/x" is not handled here. The query keys
            // "boardID" and "awardID" are read in this casing.
            if (pathSegments.size == 2 && pathSegments.first() == "post") {
                val boardId = uri.getQueryParameter("boardID")
                val postId = pathSegments[1]
                val awardId = uri.getQueryParameter("awardID")
                toPost(postId, boardId, awardId = awardId)
                return true
            }
            if (pathSegments.size == 2 && pathSegments.first() == "comment") {
                val profileId = uri.getQueryParameter("profileID")
                val awardId = uri.getQueryParameter("awardID")
                val commentId = pathSegments[1]
                toAnalysis(commentId, profileId, awardID = awardId)
                return true
            }
            // Two or three segments are accepted, and only the second is used. source is null, so
            // toCollection skips its userId requirement, and its Boolean becomes the result.
            if (pathSegments.size in 2..3 && pathSegments.first() == "collection") {
                return toCollection(null, null, pathSegments[1])
            }

            // At least four segments are required, but the target uid is read from index 4, the
            // fifth segment. For "/chat_notify/a/b/c" the type is "a", the channel is "b" and the
            // uid is null.
            if (pathSegments.size >= 4 && pathSegments.first() == "chat_notify") {
                AppLog.log(TAG) {
                    "channelType=${pathSegments[1]} channelId=${pathSegments[2]} targetUid=${
                        pathSegments.getOrNull(
                            4
                        )
                    }"
                }
                val channelType = pathSegments[1]
                val channelId = pathSegments[2]
                toChat(channelType, channelId, pathSegments.getOrNull(4))
                return true
            }

            // The second segment is parsed as an Int plan index. A missing or non-numeric segment
            // gives 0, so "/membership/3" opens index 3 and "/membership/x" opens index 0. Returns
            // true even when no sheet can be shown.
            if (pathSegments.size >= 1 && (pathSegments.first() == "get_my_wings" || pathSegments.first() == "membership")) {
                val it = ActivityProvider.currentActivity()
                if (it is AppCompatActivity) {
                    val fragment = RouteNavigator.build(WINGS_PLANS)
                        .putInt("index", pathSegments.getOrNull(1)?.toIntOrNull() ?: 0)
                        .toFragment() as BottomSheetDialogFragment?
                        ?: return true
                    fragment.show(
                        it.supportFragmentManager,
                        "BillingSubscriberFragment"
                    )
                }
                return true
            }

            if (pathSegments.size >= 1 && pathSegments.first() == "buycoins") {
                return showBuyCoins()
            }

            if (pathSegments.size >= 1 && pathSegments.first() == "balance") {
                toBalance()
                return true
            }

            // Requires a non-empty current user id. Without one it returns false so the link
            // counts as unhandled.
            if (pathSegments.size >= 1 && pathSegments.first() == "awardsreceived") {
                val userId = UserContext.currentUserId().takeIf { it.isNotEmpty() }
                if (userId != null) {
                    toUserAwardCenter(userId, null, "received")
                } else {
                    return false
                }
                return true
            }


            if (pathSegments.size >= 1 && pathSegments.first() == "notifications") {
                toInbox()
                return true
            }

            // The second segment is the recharge scene key, checked by showRechargeCoin. The
            // request id is always the literal "0".
            if (pathSegments.size >= 2 && pathSegments.first() == "recharge") {
                return showRechargeCoin(pathSegments.getOrNull(1) ?: return false, "0")
            }

            // Unlike get_my_wings, the second segment is passed as a String "id" instead of a
            // parsed Int index.
            if (pathSegments.size >= 1 && pathSegments.first() == "get_premium") {
                val it = ActivityProvider.currentActivity()
                if (it is AppCompatActivity) {
                    val fragment = RouteNavigator.build(WINGS_PLANS)
                        .putString("id", pathSegments.getOrNull(1))
                        .toFragment() as BottomSheetDialogFragment?
                        ?: return true
                    fragment.show(
                        it.supportFragmentManager,
                        "BillingSubscriberFragment"
                    )
                }
                return true
            }

            if (pathSegments.size >= 1 && (pathSegments.first() == "confirmbirth" || pathSegments.first() == "confirmBirth")) {
                toConfirmBirth()
                return true
            }
            // The second segment holds "<channelType>:<channelId>". For example, "/chat/dm:42"
            // opens type "dm" with id "42". A segment without a colon returns false, and parts
            // after the second colon are ignored.
            if (pathSegments.size >= 2 && pathSegments.first() == "chat") {
                val ids = pathSegments[1].split(":")
                val planeId = uri.getQueryParameter("planeId")
                toChat(
                    ids.getOrNull(0) ?: return false,
                    ids.getOrNull(1) ?: return false,
                    null,
                    planeId = planeId
                )
                return true
            }
            // Group chats pass empty channel fields and identify the chat only by groupId.
            // NEW_TASK replaces toChat's default CLEAR_TOP.
            if (pathSegments.size >= 2 && (pathSegments.first() == "groupChats" || pathSegments.first() == "groupchat")) {
                toChat("", "", null, flags = Intent.FLAG_ACTIVITY_NEW_TASK, groupId = pathSegments[1])
                return true
            }

            if (pathSegments.size >= 1 && pathSegments.first() == "join_group") {
                val groupCedName = uri.getQueryParameter("cid")
                val groupID = uri.getQueryParameter("id")
                // The group id comes from the "id" query parameter and may be null, which toChat
                // forwards as-is.
                toChat("", "", null, flags = Intent.FLAG_ACTIVITY_NEW_TASK, groupId = groupID)
                return true
            }

            // An own-domain https URL that matched no path falls back to the in-app web view or
            // the browser. A pdb-scheme URL that matched nothing returns false and opens nothing.
            if (!forceViewUrl && isInAppWebEnable && schema != "pdb") {
                WebBrowserActivity.launch(
                    ActivityProvider.currentActivity() ?: AppContext.get(), url
                )
                return true
            }
            if (routerFallbackToBrowser && schema != "pdb") {
                AppContext.get().openInBrowser(url)
            }
            return false

        }.onFailure {
            return false
        }.onSuccess {
            return it
        }
        return false
    }

    /**
     * The result goes back to the given activity under requestCode.
     */
    fun toTweaks(activity: Activity, requestCode: Int) {
        if (!checkRouterInit()) {
            return
        }
        RouteNavigator.build(TWEAKS).navigateForResult(activity, requestCode)
    }

    /**
     * Opens PROFILE_LIST. tryRoute calls this for a "/profile" link that carries a sub_cat_id
     * query.
     */
    fun toSubcategory(id: String, replace: Boolean = false) {
        if (!checkRouterInit()) {
            return
        }
        val param = RouteNavigator.build(PROFILE_LIST)
        param.putString("id", id)
        // the "tag" extra carries the replace flag
        param.putBoolean(
            "tag",
            replace
        )
        param.navigate()
    }

    /**
     * When a non-empty source is given, a userId is required; without one the method logs and
     * returns false. With no source, userId may be null. Returns true once navigate is called.
     */
    fun toCollection(userId: String?, source: String?, id: String): Boolean {
        if (source.isNullOrEmpty().not() && userId.isNullOrEmpty()) {
            AppLog.error(tag = TAG, message = "Collection userId isNullOrEmpty for $source")
            return false
        }
        if (!checkRouterInit()) {
            return false
        }
        RouteNavigator.build(COLLECTIONS)
            .putString("uid", userId)
            .putString("tag", source)
            .putString("id", id)
            .navigate()
        return true
    }

    fun toGetWind(@IntRange(from = 0, to = 5) index: Int): Boolean {
        return tryRoute("pdb:///get_my_wings/$index")
    }

    fun toRecommendGroups() {
        RouteNavigator.build(RECOMMEND_GROUP_CHATS)
            .navigate()
    }

    /**
     * The onboarding data is passed whole under "userOnboarding". The router is not checked first.
     */
    fun toNewOnboarding(userOnboarding: Parcelable){
        RouteNavigator.build(ONBOARDING_NEW)
            .putParcelable("userOnboarding", userOnboarding)
            .navigate()
    }

    fun toExplore() {
        RouteNavigator.build(COMMUNITY_EXPLORE)
            .navigate()
    }

    /**
     * pickImage is sent under the key "scene" and fromOnBoarding under "OnBoarding". The null ids
     * and parcelables are forwarded as given.
     */
    fun toStoryEditor(imageUri: Uri?, id: String? = null, fromOnBoarding: Boolean= false, pickImage: Boolean = false, uid : String? = null, track: Parcelable? = null) {
        RouteNavigator.build(STORY_EDITOR)
            .putParcelable("uri", imageUri)
            .putBoolean("OnBoarding", fromOnBoarding)
            .putBoolean("scene", pickImage)
            .putString("id", id)
            .putString("uid", uid)
            .putParcelable("track", track)
            .navigate()
    }

    fun toWonderChat() {
        RouteNavigator.build(INSTANT_CHAT_WAITING)
            .navigate()
    }

    /**
     * Views without a transition name are dropped. For example, three views of which one is named
     * yield a single pair. If none remain, or no activity is given, param is returned with no
     * options added.
     */
    private fun withShareElement(
        param: RouteRequest,
        activity: Activity? = null,
        vararg sharedElements: View
    ): RouteRequest {
        var result = param
        if (activity != null && sharedElements.isNotEmpty()) {

            val pairElements: Array<Pair<View, String>> = sharedElements
                .filter { it.transitionName.isNullOrEmpty().not() }
                .map {
                    Pair(it, it.transitionName)
                }.toTypedArray()
            if(pairElements.isNotEmpty()){
                result = param.withOptions(
                    ActivityOptionsCompat
                        .makeSceneTransitionAnimation(activity, *pairElements)
                        .toBundle()
                )
            }
        }
        return result
    }


    @Parcelize
    data class SearchResult(val id: String, val name: String, val type: String):Parcelable
}
