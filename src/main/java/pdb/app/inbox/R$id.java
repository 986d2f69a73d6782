/*
 * Gives each view in the inbox layouts an int ID constant used to find that view at runtime, as
 * the binding classes here do through ViewBindings.findChildViewById. The names group by section,
 * with icon, label, badge and space IDs for followers, likes, replies and system, plus tab, list,
 * header and user-row IDs.
 */
package pdb.app.inbox;

public final class R$id {
    /**
     * appTopBar, coordinator, inboxFragmentContainer, notifyAction, scrollContent, tabLayout and
     * tabPager are the seven IDs FragmentInboxV2Binding requires, and FragmentInboxV3Binding
     * requires the last four of those except scrollContent; if any is absent from the inflated
     * tree, their bind methods throw.
     */
    public static final int appTopBar = 2131361971;
    public static final int badgeView = 2131362017;
    public static final int cbFilterChannel = 2131362141;
    public static final int cbFilterMessage = 2131362142;
    public static final int coordinator = 2131362230;
    public static final int divider = 2131362272;
    public static final int extendContainer = 2131362330;
    public static final int followerSpace = 2131362361;
    public static final int followersBadge = 2131362362;
    public static final int headerLoading = 2131362391;
    public static final int inboxAwardThank = 2131362451;
    public static final int inboxFragmentContainer = 2131362452;
    /**
     * The three inbox_tab_ IDs identify the all, replies-and-mentions and system tabs;
     * tab_chat_friends and tab_chat_request further down do the same for the chat tabs.
     */
    public static final int inbox_tab_all = 2131362453;
    public static final int inbox_tab_replies_mentions = 2131362454;
    public static final int inbox_tab_system = 2131362455;
    public static final int ivCover = 2131362524;
    /**
     * Each section uses an iv, tv, Badge and Space ID, for example ivFollowersInbox,
     * tvFollowersInbox, followersBadge and followerSpace; likes use ivLikeInbox, tvLikeInbox,
     * likeBadge and likeSpace.
     */
    public static final int ivFollowersInbox = 2131362539;
    public static final int ivIcon = 2131362549;
    public static final int ivLikeInbox = 2131362558;
    public static final int ivMainCover = 2131362564;
    public static final int ivMore = 2131362569;
    public static final int ivRepliesInbox = 2131362608;
    public static final int ivSecondCover = 2131362615;
    public static final int ivSystemInbox = 2131362627;
    /**
     * The four layoutInbox IDs cover the board, profile, subcategory and unknown variants.
     */
    public static final int layoutInboxBoard = 2131362667;
    public static final int layoutInboxProfile = 2131362668;
    public static final int layoutInboxSubcategory = 2131362669;
    public static final int layoutInboxUnknown = 2131362670;
    public static final int likeBadge = 2131362707;
    public static final int likeSpace = 2131362708;
    public static final int lottie = 2131362735;
    public static final int notifyAction = 2131363045;
    public static final int refreshLayout = 2131363151;
    public static final int repliesBadge = 2131363160;
    public static final int repliesSpace = 2131363161;
    public static final int rvChannels = 2131363197;
    public static final int rvChats = 2131363199;
    public static final int rvInbox = 2131363216;
    public static final int rvMessages = 2131363223;
    public static final int rvUsers = 2131363254;
    public static final int scrollContent = 2131363270;
    public static final int searchFilterGroup = 2131363276;
    public static final int searchInput = 2131363278;
    public static final int stateLayout = 2131363396;
    public static final int systemBadge = 2131363425;
    public static final int systemSpace = 2131363426;
    public static final int tabLayout = 2131363432;
    public static final int tabPager = 2131363434;
    public static final int tab_chat_friends = 2131363442;
    public static final int tab_chat_request = 2131363443;
    public static final int topBg = 2131363504;
    public static final int topSafeSpace = 2131363509;
    public static final int tvAddGroup = 2131363545;
    public static final int tvContent = 2131363597;
    public static final int tvDesc = 2131363612;
    public static final int tvFollowersInbox = 2131363635;
    public static final int tvIMConnectState = 2131363647;
    public static final int tvInboxMessageReferText = 2131363648;
    public static final int tvLikeInbox = 2131363671;
    public static final int tvName = 2131363692;
    public static final int tvReadMore = 2131363745;
    public static final int tvRepliesInbox = 2131363755;
    public static final int tvSubtitle = 2131363779;
    public static final int tvSystemInbox = 2131363785;
    public static final int tvTimestamp = 2131363790;
    public static final int tvTitle = 2131363792;
    public static final int tvUnknown = 2131363805;
    public static final int tvUpdate = 2131363810;
    public static final int tvUserSubtitle = 2131363814;
    public static final int tvUserTitle = 2131363815;
    public static final int unknownLayout = 2131363862;
    public static final int userBarrier = 2131363872;
    public static final int viewOnline = 2131363899;

    /**
     * The private constructor keeps the class from being instantiated, leaving only its static
     * constants for use.
     */
    private R$id() {
    }
}
