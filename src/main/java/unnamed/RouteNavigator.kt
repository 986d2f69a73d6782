package unnamed

import android.app.Application
import android.content.Context
import pdb.app.base.router.Router

/**
 * The app's router. [build] makes a request ([RouteRequest]) for a [Router] path; the
 * route table below names the screen of every path by its class name, resolved when a request is
 * sent, so a screen that is not in the build yet only makes that request log and fail. A fragment
 * screen opened as a page goes through its host activity, which hands its extras to the fragment.
 * [routeTable] is the readiness probe that Router.checkRouterInit reads: it throws until [init] has run.
 * Screens that the code only names (by import, layout or binding) keep those names; they and the
 * hosts of fragment pages are in the manifest.
 */
object RouteNavigator {
    const val TAG = "RouteNavigator"

    /** [screen] is an activity, or a fragment (a sheet when shown by toFragment()); [host] hosts a fragment page. */
    data class Route(val screen: String, val host: String? = null)

    private val routes: Map<String, Route> = mapOf(
        Router.INSTANT_CHAT_WAITING to Route("pdb.app.chat.instant.InstantChatWaitingActivity"),
        Router.PERSONALITY to Route("pdb.app.personality.PersonalityActivity"),
        Router.PROFILE_LIST to Route("pdb.app.profilebase.listdetail.ProfileListDetailFragment", "pdb.app.profilebase.listdetail.ProfileListDetailActivity"),
        Router.FOLLOW_LIST to Route("pdb.app.user.follow.FollowListFragment", "pdb.app.user.follow.FollowListActivity"),
        Router.BOARD_DETAIL to Route("pdb.app.profilebase.board.BoardDetailActivity"),
        Router.BOARD_EXPLORE to Route("pdb.app.community.CommunityExploreActivity"),
        Router.POST_DETAIL to Route("pdb.app.profilebase.post.PostDetailActivity"),
        Router.POST_REPLY_DETAIL to Route("pdb.app.profilebase.post.PostReplyDetailActivity"),
        Router.COMMENT_DETAIL to Route("pdb.app.profilebase.comment.CommentDetailFragment", "pdb.app.profilebase.comment.CommentDetailActivity"),
        Router.COMMENT_REPLY_DETAIL to Route("pdb.app.profilebase.comment.CommentReplyDetailActivity"),
        Router.ANALYSIS_EDIT to Route("pdb.app.profilebase.analysis.AnalysisVoteEditMainFragment", "pdb.app.profilebase.analysis.AnalysisEditActivity"),
        Router.CATEGORY to Route("pdb.app.profilebase.category.CategoryFragment", "pdb.app.profilebase.category.CategoryActivity"),
        Router.ALL_CATEGORY to Route("pdb.app.profilebase.category.AllCategoriesActivity"),
        Router.PROFILE_DETAIL to Route("pdb.app.user.profile.ProfileDetailActivity"),
        Router.CHAT to Route("pdb.app.chat.ChatFragment", "pdb.app.chat.ChatActivity"),
        Router.INBOX to Route("pdb.app.inbox.InboxV3Fragment", "pdb.app.inbox.InboxActivity"),
        Router.HOME to Route("pdb.app.HomeActivity"),
        Router.LAUNCHER to Route("pdb.app.login.LauncherActivity"),
        Router.CONFIRM_BIRTH to Route("pdb.app.im.birth.BirthConfirmActivity"),
        Router.USER_DATABASE to Route("pdb.app.user.database.UserDatabaseInfoFragment", "pdb.app.user.database.UserDatabaseInfoActivity"),
        Router.USER_PERSONALITY to Route("pdb.app.user.database.DatabaseProfilePageFragment", "pdb.app.user.database.DatabaseProfilePageActivity"),
        Router.USER_FOLLOWS to Route("pdb.app.user.follow.UserFollowListFragment", "pdb.app.user.follow.UserFollowListActivity"),
        Router.USER_COMMUNITY to Route("pdb.app.user.activity.joined.MyJoinedCommunityFragment", "pdb.app.user.activity.MyCommunityInfoActivity"),
        Router.ONBOARDING_CATEGORY to Route("pdb.app.onboarding.OnboardingActivity"),
        Router.STORY_EDITOR to Route("pdb.app.user.irl.editor.StoryEditorActivity"),
        Router.STORY_FEEDS to Route("pdb.app.user.irl.feed.StoryFeedsFragment", "pdb.app.user.irl.feed.StoryFeedsActivity"),
        Router.ONBOARDING_NEW to Route("pdb.app.onboarding.OnboardingActivity"),
        Router.COMMUNITY_EXPLORE to Route("pdb.app.community.CommunityExploreActivity"),
        Router.AI_FRIEND_DETAIL to Route("pdb.app.fundation.ai.AIFriendDetailActivity"),
        Router.AI_FRIEND_MANAGE to Route("pdb.app.fundation.ai.ManageAIFriendFragment", "pdb.app.fundation.ai.ManageAIFriendsActivity"),
        Router.TWEAKS to Route("pdb.app.tweak.SettingsActivity"),
        Router.LANGUAGE_PICKER to Route("pdb.app.fundation.LanguagePickerSheet"),
        Router.COIN_BUY to Route("pdb.app.user.coins.BuyCoinSheet"),
        Router.COIN_CONSUME to Route("pdb.app.user.coins.RechargeCoinSheet"),
        Router.WINGS_PLANS to Route("pdb.app.billing.BillingSubscriberFragment"),
        Router.RECOMMEND_GROUP_CHATS to Route("pdb.app.chat.groups.RecommendGroupChatActivity"),
        Router.POST_ADD_OR_UPDATE to Route("pdb.app.profilebase.post.CreatePostActivity"),
        Router.COLLECTIONS to Route("pdb.app.collections.CollectionDetailFragment", "pdb.app.collections.CollectionDetailActivity"),
        Router.ONBOARDING_PLANT_CHECK_IN to Route("pdb.app.onboarding.OnboardingActivity"),
        Router.USER_PROFILE_SETTING to Route("pdb.app.user.setting.UserProfileSettingActivity"),
        Router.USER_PROFILE to Route("pdb.app.user.UserProfileFragment", "pdb.app.user.UserProfileActivity"),
        Router.USER_BALANCE to Route("pdb.app.user.coins.CoinsEngageActivity"),
        Router.USER_AWARD_CENTER to Route("pdb.app.user.award.UserAwardCenterActivity"),
        Router.SHARE_TO_INAPP to Route("pdb.app.profilebase.share.ShareToSheet"),
        "/search/result" to Route("pdb.app.search.result.SearchingResultFragment", "pdb.app.search.result.SearchingResultActivity"),
    )

    @Volatile
    private var table: Map<String, Route>? = null

    /** The route table once [init] has run; reading it earlier throws. */
    val routeTable: Map<String, Route>
        get() = table ?: throw IllegalStateException("RouteNavigator.init(context) has not been called")

    fun init(context: Context) {
        AppContext.attach(context.applicationContext as Application)
        table = routes
    }

    fun build(path: String): RouteRequest = RouteRequest(path)

    /** The loadable class of [path]'s screen (or of its host when [page]), or null, logged. */
    internal fun resolve(path: String, page: Boolean): Class<*>? {
        val route = runCatching { routeTable[path] }.getOrNull()
        if (route == null) {
            AppLog.warn(tag = TAG, message = "No route for $path")
            return null
        }
        val name = if (page) route.host ?: route.screen else route.screen
        return runCatching { Class.forName(name) }.getOrElse {
            AppLog.warn(tag = TAG, message = "Screen $name of $path is not in the build")
            null
        }
    }
}
