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
import unnamed.l06
import unnamed.openInBrowser
import unnamed.sv3

@Keep
object Router {
    const val TAG = "Router"
    /**
     * Only ever flips from false to true, inside checkRouterInit. Nothing sets it back.
     */
    private var isRouterInitSuccess: Boolean = false

    /**
     * Holds only the latest URI that reached tryRoute before the router was ready. A newer one
     * overwrites it.
     */
    private var pendingRouterUri: Uri? = null

    fun checkRouterInit(tag: String? = null): Boolean {
        if (isRouterInitSuccess) {
            return true
        }
        // Only a successful read of l06.a_5 is cached. A failure is not remembered, so every later
        // call tries again and logs the tag once more.
        return runCatching { l06.a_5 }.isSuccess.also {
            if (it) {
                isRouterInitSuccess = true
            } else {
                AppLog.warn(message = "Router not init!! tag = $tag")
            }
        }
    }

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
     * Passed as the request code when opening search results in toSearch.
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

    fun toAIFriend(id: String) {
        l06.d(AI_FRIEND_DETAIL)
            .A("id", id)
            .r()
    }

    fun toAIFriendManage(id: String) {
        l06.d(AI_FRIEND_MANAGE)
            .A("id", id)
            .r()
    }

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
        if (!checkRouterInit()) {
            return
        }
        l06.d(CHAT)
            .A("channelType", channelType)
            .A("id", channelId)
            .A("uid", targetUid)
            .A("token", tag)
            .A("name", robotName)
            .A("id_cover_name", idCoverName)
            .A("planeId", planeId)
            .A("shareContent", shareContent)
            .A("shareUrl", shareUrl)
            .A("groupID", groupId)
            .v(flags)
            .r()
    }

    fun toUserDatabase(info: BasicCoverNameInfo?) {
        if (!checkRouterInit()) {
            return
        }
        l06.d(USER_DATABASE)
            .z("id_cover_name", info)
            .r()
    }

    fun toUserProfileSetting() {
        l06.d(USER_PROFILE_SETTING).r()
    }

    fun toUserPersonality(info: BasicCoverNameInfo?) {
        if (!checkRouterInit()) {
            return
        }
        l06.d(USER_PERSONALITY)
            .z("id_cover_name", info)
            .r()
    }

    fun toUserFollowList(userId: String, name: String?, coverImage: String?) {
        if (!checkRouterInit()) {
            return
        }
        val param = l06.d(USER_FOLLOWS)
        param.A("uid", userId)
        // A null name is stored as an empty string. A null cover image stays null.
        val infoObj = BasicCoverNameInfo(userId, name ?: "", coverImage)
        param.z("id_cover_name", infoObj)
        param.r()

    }

    fun toUserCommunity(info: BasicCoverNameInfo?) {
        if (!checkRouterInit()) {
            return
        }
        l06.d(USER_COMMUNITY)
            .z("id_cover_name", info)
            .r()
    }

    fun toProfile(id: String, replace: Boolean = false) {
        if (!checkRouterInit()) {
            return
        }
        val param = l06.d(PROFILE_DETAIL)
        param.A("id", id)
        // the "tag" extra carries the replace flag
        param.t(
            "tag",
            replace
        )
        param.r()
    }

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
            l06.d(USER_PROFILE)
                .A("id", userId)
                .A("tabId", toTabId)
                .w("tag", flag),
            activity,
            *sharedElements
        ).r()
    }

    fun toUserAwardCenter(userId: String, name: String?, tabId: String? = null) {
        l06.d(USER_AWARD_CENTER)
            .A("uid", userId)
            .A("name", name)
            .A("tabId", tabId)
            .r()
    }

    fun toBalance() {
        l06.d(USER_BALANCE)
            .r()
    }

    fun toCategory(id: String) {
        if (!checkRouterInit()) {
            return
        }
        l06.d(CATEGORY)
            .A("id", id)
            .r()
    }

    fun toAllCategory(title: String? = null) {
        if (!checkRouterInit()) {
            return
        }
        l06.d(ALL_CATEGORY)
            .A("title", title)
            .r()
    }


    fun toBoard(id: String) {
        if (!checkRouterInit()) {
            return
        }
        l06.d(BOARD_DETAIL)
            .A("id", id)
            .r()
    }

    fun toExploreBoard() {
        if (!checkRouterInit()) {
            return
        }
        l06.d(BOARD_EXPLORE)
            .r()
    }

    fun toPost(id: String, boardId: String? = null, tag: String? = null, requestIme: Boolean = false, awardId: String? = null) {
        if (!checkRouterInit()) {
            return
        }
        l06.d(POST_DETAIL)
            .A("postId", id)
            .A("boardId", boardId)
            .A("tag", tag)
            .t("requestIme", requestIme)
            .A("awardId", awardId)
            .r()
    }

    fun toSearch(context: Context, hotWord: String?, compat: ActivityOptionsCompat?, title: String? = null, fragment: Fragment? = null, searchContext: SearchContext? = null) {
        if (!checkRouterInit()) {
            return
        }
        val param = l06.d("/search/result")
        param.A("hotWord", hotWord)
        param.A("title", title)
        if (compat != null) {
            param.y(compat.toBundle())
        }
        if (searchContext != null) {
            param.z("searchContext", searchContext)
        }
        param.s(context, fragment, RELATED_SEARCH_CODE)
    }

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
        val param = l06.d(POST_ADD_OR_UPDATE)
        param.z("id_cover_name", idInfo)
        // A null flag leaves the extra out rather than writing false.
        if (canPostImage != null)
            param.t("canPostImages", canPostImage)
        if (canPostAudio != null)
            param.t("canPostAudio", canPostAudio)
        mentions?.let {
            param.i { bundle ->
                val mentionList = ArrayList<Mention>()
                mentionList.addAll(it)

                bundle.putParcelableArrayList(
                    "mentions",
                    mentionList
                )
            }
        }
        param.A("hint", hint)
            .z("uri", imageUri)
            .A("scene", scene)
            .r()
    }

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
        val param = l06.d(POST_ADD_OR_UPDATE)
        param.i {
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
        param.z("id_cover_name", idInfo)
        param.A("postId", id)
        param.A("title", title)
            .t("canPostImages", (canPostImage ?: false))
            .A("content", content)
            .r()
    }

    fun toPostReply(id: String, postId: String, boardId: String, awardId: String? = null) {
        if (!checkRouterInit()) {
            return
        }
        l06.d(POST_REPLY_DETAIL)
            .A("boardId", boardId)
            .A("postId", postId)
            .A("replyId", id)
            .A("awardId", awardId)
            .r()
    }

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
        val param = l06.d(COMMENT_DETAIL)
            .A("profileId", profileId)
            .A("id", id)
            .A("tag", tag)
            .A("content", content)
            .A("awardId", awardID)
        // The color extra is added only when a value is given.
        primaryColor?.let {
            param.w("primaryColor", it)
        }
        param
            .A("replyId", replyId)
            .r()
    }

    fun toAnalysisReply(id: String, analysisId: String, profileId: String, awardId: String? = null) {
        if (!checkRouterInit()) {
            return
        }
        l06.d(COMMENT_REPLY_DETAIL)
            .A("profileId", profileId)
            .A("replyId", id)
            .A("id", analysisId)
            .A("awardId", awardId)
            .r()
    }

    fun toEditAnalysis(
        profileId: String,
        analysisId: String,
        content: String?,
        functionList: ArrayList<Parcelable>? = null
    ) {
        if (!checkRouterInit()) {
            return
        }
        l06.d(ANALYSIS_EDIT)
            .A("profileId", profileId)
            .A("id", analysisId)
            .A("content", content)
            .i {
                it.putParcelableArrayList(
                    "functions",
                    functionList
                )
            }
            .r()
    }

    fun toLogin(code: String? = null) {
        AppLog.i("PDB", "launcher to login")
        if (!checkRouterInit()) {
            return
        }
        l06.d(LAUNCHER)
            .v(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            .A("codee", code)
            .r()
    }

    fun toHome(tabId: Int? = null) {
        if (!checkRouterInit()) {
            return
        }
        val param = l06.d(HOME)
        // The tab extra is added only when a value is given.
        if (tabId != null) {
            param.w("tabId", tabId)
        }
        param
            .v(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .r()
    }

    fun toHomeWithLink(uri: Uri?, bundle: Bundle? = null) {
        if (!checkRouterInit()) {
            return
        }
        l06.d(HOME)
            .z("deeplinkUrl", uri)
            .u("OnBoarding", bundle)
            .g(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .r()
    }

    fun toOnboardingCategory() {
        if (!checkRouterInit()) {
            return
        }
        l06.d(ONBOARDING_CATEGORY)
            .r()
    }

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
        l06.d(PERSONALITY)
            .A("id", id)
            .A("name", typeName)
            .A("pid", pid)
            .A("cid", cid)
            .t("tag", sendRateEventOnBack)
            .t("fromOnboarding", fromOnBoarding)
            .i {
                it.putParcelableArray("filters", filters)
            }
            .r()
    }

    fun toInbox() {
        if (!checkRouterInit()) {
            return
        }
        l06.d(INBOX).r()
    }

    fun toConfirmBirth() {
        if (!checkRouterInit()) {
            return
        }
        l06.d(CONFIRM_BIRTH)
            .r()
    }

    fun shareTo(): BottomSheetDialogFragment {
        val builder = l06.d(SHARE_TO_INAPP)
        // Casts to a non-null type, so a null result or another fragment type throws.
        val fragment = builder.h() as BottomSheetDialogFragment
        return fragment
    }

    fun showBuyCoins(): Boolean {
        val activity = ActivityProvider.currentActivity()
        // The sheet is shown through the top activity's supportFragmentManager, so another
        // activity type cannot host it.
        if (activity !is AppCompatActivity) {
            return false
        }
        val builder = l06.d(COIN_BUY)
        // Casts to a nullable type. A null result returns early, but a non-null fragment of
        // another type throws ClassCastException here.
        val fragment = builder.h() as BottomSheetDialogFragment? ?: return true
        fragment.show(
            activity.supportFragmentManager,
            "BuyCoinSheet"
        )
        return true
    }

    fun showRechargeCoin(type: String, requestId: String): Boolean {
        // The type must equal the key of some RechargeScene. Otherwise a toast is shown and the
        // result is false. Past this check the result is always true, whether or not a sheet
        // appears.
        if (RechargeScene.values().none { it.key == type }) {
            AppToast.showToast(AppContext.get().getString(R.string.default_app_not_compatible_toast))
            return false
        }
        val activity = ActivityProvider.currentActivity()
        if (activity is AppCompatActivity) {
            val fragment = l06.d(COIN_CONSUME)
                .A("scene", type)
                .A("id", requestId)
                .h() as BottomSheetDialogFragment? ?: return true
            fragment.show(
                activity.supportFragmentManager,
                "RechargeCoinSheet"
            )
            return true
        }
        return true
    }

    private var isInAppWebEnable = true

    fun setInAppWebEnable(isInAppWebEnable: Boolean) {
        Router.isInAppWebEnable = isInAppWebEnable
    }

    fun isInAppWebEnable() = isInAppWebEnable

    private val whiteListHost = arrayOf(
        "play.google.com", "tiktok.com", "www.tiktok.com", "instagram.com", "www.instagram.com"
    )

    /**
     * The leading dot keeps look-alike names out. "a.pdbcommunity.com" matches, but
     * "xpdbcommunity.com" does not.
     */
    private fun isDomainOrSubdomain(host: String, domain: String): Boolean {
        return host == domain || host.endsWith(".$domain")
    }

    fun retryLatestPendingUri() {
        pendingRouterUri?.apply {
            AppLog.e(message = "retryLatestPendingUri $this")
            tryRoute(this)
        }
        // Cleared after the retry has run, so a URI that the retry parks again is dropped too.
        // Each parked URI gets one retry.
        pendingRouterUri = null
    }

    fun tryRoute(uri: Uri): Boolean {
        return tryRoute(uri.toString())
    }

    fun tryRoute(
        url: String,
        routerFallbackToBrowser: Boolean = true,
        forceViewUrl: Boolean = false,
        isInAppWebEnable: Boolean = Router.isInAppWebEnable()
    ): Boolean {
        // Every path below returns from tryRoute directly. Any exception thrown while routing,
        // including one from a target call or a failed fragment cast, ends as false.
        runCatching {
            val uri = Uri.parse(url) ?: return false
            val host = uri.host
            // Exact host match only, so "m.tiktok.com" does not match and falls through to the
            // checks below. A null host never matches. Listed hosts always open externally and
            // return false, whatever forceViewUrl or routerFallbackToBrowser say.
            if (whiteListHost.contains(host)) {
                // 默认打开外部的
                AppContext.get().openInBrowser(url)
                return false
            }
            val schema = uri.scheme
            // This handles links that are neither the pdb scheme nor one of the app's own domains.
            // The in-app browser returns true. The external browser returns false even though it
            // opened the page.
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
                pendingRouterUri = uri
                return false
            }

            // Compares the encoded path exactly, so "/profile/" and "/profile/123" skip this and
            // reach the segment checks below. The order of the query checks is personality, then
            // sub_cat_id, then pid plus cid.
            if (rawPath == "/profile") {
                // The suffix test runs on the whole string, so "#in_app" must be the last thing in
                // the URL for it to count.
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
                // Needs exactly two query names. "?pid=1&cid=2" opens category "2".
                // "?pid=1&cid=2&x=3" opens nothing but still returns true.
                if (uri.queryParameterNames.size == 2 && !pid.isNullOrEmpty() && !cid.isNullOrEmpty()) {
                    toCategory(cid)
                }
                return true
            }
            // Branch order matters. Exact "/profile" is taken above, before the "profile/<id>"
            // form here.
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
            // Needs exactly two segments. "/post/1/x" falls through to the web handling at the
            // end. The query names "boardID" and "awardID" differ in case from the extra keys.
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
            // The third segment, if present, is ignored. source is null here, so toCollection's
            // userId check always passes.
            if (pathSegments.size in 2..3 && pathSegments.first() == "collection") {
                return toCollection(null, null, pathSegments[1])
            }

            // Needs at least four segments. The uid comes from the fifth segment, for example
            // "/chat_notify/a/b/c/u" gives type "a", id "b" and uid "u". It is null when there is
            // no fifth segment.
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

            // The plan index comes from the second segment. "/membership/3" gives 3, and a missing
            // or non-numeric value gives 0. Returns true even when no sheet is shown.
            if (pathSegments.size >= 1 && (pathSegments.first() == "get_my_wings" || pathSegments.first() == "membership")) {
                val it = ActivityProvider.currentActivity()
                if (it is AppCompatActivity) {
                    val fragment = l06.d(WINGS_PLANS)
                        .w("index", pathSegments.getOrNull(1)?.toIntOrNull() ?: 0)
                        .h() as BottomSheetDialogFragment?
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

            // Needs a signed-in uid. The result is false when there is no supplier or it yields
            // null.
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

            if (pathSegments.size >= 2 && pathSegments.first() == "recharge") {
                // The request id is always "0" for links. Whether the scene is valid is decided in
                // showRechargeCoin.
                return showRechargeCoin(pathSegments.getOrNull(1) ?: return false, "0")
            }

            if (pathSegments.size >= 1 && pathSegments.first() == "get_premium") {
                val it = ActivityProvider.currentActivity()
                if (it is AppCompatActivity) {
                    val fragment = l06.d(WINGS_PLANS)
                        .A("id", pathSegments.getOrNull(1))
                        .h() as BottomSheetDialogFragment?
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
            // The second segment is "<type>:<id>", for example "/chat/group:42" gives type "group"
            // and id "42". A segment without a colon returns false, and any parts after the second
            // are ignored.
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
            if (pathSegments.size >= 2 && (pathSegments.first() == "groupChats" || pathSegments.first() == "groupchat")) {
                // Empty channel type and id, with the group carried in groupId. NEW_TASK replaces
                // toChat's default CLEAR_TOP.
                toChat("", "", null, flags = Intent.FLAG_ACTIVITY_NEW_TASK, groupId = pathSegments[1])
                return true
            }

            if (pathSegments.size >= 1 && pathSegments.first() == "join_group") {
                val groupCedName = uri.getQueryParameter("cid")
                val groupID = uri.getQueryParameter("id")
                // The group id comes from the "id" query parameter and is null when that parameter
                // is absent.
                toChat("", "", null, flags = Intent.FLAG_ACTIVITY_NEW_TASK, groupId = groupID)
                return true
            }

            // Own-domain paths that matched nothing open like any web link. An unmatched
            // pdb-scheme link opens nothing and returns false.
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

    fun toTweaks(activity: Activity, requestCode: Int) {
        if (!checkRouterInit()) {
            return
        }
        l06.d(TWEAKS).q(activity, requestCode)
    }

    fun toSubcategory(id: String, replace: Boolean = false) {
        if (!checkRouterInit()) {
            return
        }
        val param = l06.d(PROFILE_LIST)
        param.A("id", id)
        // the "tag" extra carries the replace flag
        param.t(
            "tag",
            replace
        )
        param.r()
    }

    fun toCollection(userId: String?, source: String?, id: String): Boolean {
        // A non-empty source needs a userId. With a null or empty source the userId may be
        // missing.
        if (source.isNullOrEmpty().not() && userId.isNullOrEmpty()) {
            AppLog.error(tag = TAG, message = "Collection userId isNullOrEmpty for $source")
            return false
        }
        if (!checkRouterInit()) {
            return false
        }
        l06.d(COLLECTIONS)
            .A("uid", userId)
            .A("tag", source)
            .A("id", id)
            .r()
        return true
    }

    /**
     * Goes through the get_my_wings link branch. The index becomes the second path segment.
     */
    fun toGetWind(@IntRange(from = 0, to = 5) index: Int): Boolean {
        return tryRoute("pdb:///get_my_wings/$index")
    }

    fun toRecommendGroups() {
        l06.d(RECOMMEND_GROUP_CHATS)
            .r()
    }

    fun toNewOnboarding(userOnboarding: Parcelable){
        l06.d(ONBOARDING_NEW)
            .z("userOnboarding", userOnboarding)
            .r()
    }

    fun toExplore() {
        l06.d(COMMUNITY_EXPLORE)
            .r()
    }

    fun toStoryEditor(imageUri: Uri?, id: String? = null, fromOnBoarding: Boolean= false, pickImage: Boolean = false, uid : String? = null, track: Parcelable? = null) {
        l06.d(STORY_EDITOR)
            .z("uri", imageUri)
            .t("OnBoarding", fromOnBoarding)
            .t("scene", pickImage)
            .A("id", id)
            .A("uid", uid)
            .z("track", track)
            .r()
    }

    fun toWonderChat() {
        l06.d(INSTANT_CHAT_WAITING)
            .r()
    }

    /**
     * Views without a transitionName are dropped. If activity is null or no views remain, param is
     * returned without options.
     */
    private fun withShareElement(
        param: sv3,
        activity: Activity? = null,
        vararg sharedElements: View
    ): sv3 {
        var result = param
        if (activity != null && sharedElements.isNotEmpty()) {

            val pairElements: Array<Pair<View, String>> = sharedElements
                .filter { it.transitionName.isNullOrEmpty().not() }
                .map {
                    Pair(it, it.transitionName)
                }.toTypedArray()
            if(pairElements.isNotEmpty()){
                result = param.y(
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
