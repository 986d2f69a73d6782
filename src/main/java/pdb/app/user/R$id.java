/*
 * Maps each id name to one fixed int and holds no logic. All values share the upper half 0x7f0a.
 * That half differs from the 0x7f08 of the drawable constants and the 0x7f0d of the layout
 * constants, so no value here equals one in those two classes. Values rise strictly from
 * 0x7f0a000d to 0x7f0a0868 in ASCII order of the names, which puts uppercase letters before the
 * underscore and the underscore before lowercase letters. As compile-time constants they are
 * copied into callers, and because none repeats they can all be case labels of one switch without
 * a duplicate-label error.
 */
package pdb.app.user;

public final class R$id {
  /**
   * IRLAction holds the smallest value here because its first letter 'I' (0x49) sorts below every
   * lowercase first letter that follows, such as the 'a' (0x61) of actionAccessStatus.
   */
  public static final int IRLAction = 0x7f0a000d;

  /**
   * The low half jumps from 0x000d to 0x0044, a gap of 55. Numbers between two neighbouring fields
   * match no field of this class, so a loop over a numeric range would meet values that have no
   * name here.
   */
  public static final int actionAccessStatus = 0x7f0a0044;

  public static final int actionClearAllVote = 0x7f0a0045;

  public static final int actionContributorStatus = 0x7f0a0046;

  public static final int actionEditProfile = 0x7f0a0049;

  public static final int actionPdbStatus = 0x7f0a004c;

  public static final int actionSetCharacter = 0x7f0a004d;

  public static final int actionViewAllVote = 0x7f0a0050;

  public static final int actionVotingStatus = 0x7f0a0051;

  /**
   * The uppercase 'V' in actionVotingStatus sorts below the lowercase 's' of actionsContainer, so
   * this value (0x0065) comes after every actionX name and not among them.
   */
  public static final int actionsContainer = 0x7f0a0065;

  public static final int actionsLayout = 0x7f0a0066;

  public static final int aiFriendView = 0x7f0a0072;

  public static final int airPlaneCheck = 0x7f0a0077;

  public static final int allVoteDivider = 0x7f0a00a6;

  public static final int appBarShare = 0x7f0a00b1;

  public static final int appTopBar = 0x7f0a00b3;

  public static final int audioView = 0x7f0a00d5;

  public static final int avatarDivider = 0x7f0a00dc;

  public static final int badge = 0x7f0a00e0;

  public static final int balanceAction = 0x7f0a00e2;

  public static final int barContent = 0x7f0a00ed;

  public static final int barrier = 0x7f0a00ee;

  public static final int baseContent = 0x7f0a00f0;

  public static final int baseMainContainer = 0x7f0a00f1;

  /**
   * bg is a prefix of the names after it, so its 0x00f6 sits one below bgAllVote at 0x00f7.
   */
  public static final int bg = 0x7f0a00f6;

  public static final int bgAllVote = 0x7f0a00f7;

  public static final int bgBackImg = 0x7f0a00f8;

  public static final int bgBlur = 0x7f0a00fa;

  public static final int bgCloseBlur = 0x7f0a00fc;

  public static final int bgImageBadge = 0x7f0a00fe;

  public static final int bgImg = 0x7f0a00ff;

  /**
   * bgMBTI at 0x0101 sorts before bgPremium at 0x0106 because 'M' is below 'P'. The all-caps tail
   * does not move it ahead of lowercase second letters elsewhere, since the comparison stops at
   * the first differing character.
   */
  public static final int bgMBTI = 0x7f0a0101;

  public static final int bgPremium = 0x7f0a0106;

  public static final int bgProfile = 0x7f0a0107;

  public static final int bgReactionBlur = 0x7f0a0109;

  public static final int bgReactionLight = 0x7f0a010a;

  public static final int bgRegion = 0x7f0a010b;

  public static final int bgReplyGradient = 0x7f0a010d;

  public static final int bgStatusBar = 0x7f0a010f;

  public static final int bgTop = 0x7f0a0110;

  public static final int bgTypeBoom = 0x7f0a0111;

  public static final int bgTypeNormal = 0x7f0a0112;

  public static final int bgTypeSuper = 0x7f0a0113;

  public static final int bgVisitMask = 0x7f0a0116;

  public static final int bgVoice = 0x7f0a0117;

  public static final int bioAction = 0x7f0a0119;

  public static final int bioBlur = 0x7f0a011a;

  public static final int bioSpace = 0x7f0a011b;

  public static final int blurBack = 0x7f0a0120;

  public static final int blurMore = 0x7f0a0123;

  public static final int blurPreview = 0x7f0a0124;

  public static final int blurSetting = 0x7f0a0125;

  public static final int blurShare = 0x7f0a0126;

  public static final int boardInfo = 0x7f0a0128;

  public static final int bottomBarrier = 0x7f0a012d;

  public static final int bottomSafeSpace = 0x7f0a0134;

  public static final int bottomSpace = 0x7f0a0135;

  public static final int checkSpace = 0x7f0a0175;

  public static final int chooseView = 0x7f0a0178;

  public static final int cognitive = 0x7f0a0180;

  public static final int coinBadge = 0x7f0a0182;

  public static final int commonBlock = 0x7f0a0188;

  public static final int commonUnblock = 0x7f0a0189;

  public static final int companyAction = 0x7f0a01a3;

  public static final int consensusLabels = 0x7f0a01a7;

  public static final int content = 0x7f0a01ab;

  public static final int contentLayout = 0x7f0a01ae;

  public static final int contentRoot = 0x7f0a01b0;

  public static final int createdCltStateLayout = 0x7f0a01bd;

  public static final int defaultGeoAction = 0x7f0a01c9;

  /**
   * degreeAction (0x01cb) precedes delete_account_30_days (0x01cc) because the third letters
   * differ, 'g' below 'l'.
   */
  public static final int degreeAction = 0x7f0a01cb;

  public static final int delete_account_30_days = 0x7f0a01cc;

  /**
   * delete_account_30_years is exactly one above delete_account_30_days, because the names first
   * differ at 'd' versus 'y' and no other name falls between them.
   */
  public static final int delete_account_30_years = 0x7f0a01cd;

  public static final int divider = 0x7f0a01e0;

  public static final int dot = 0x7f0a01e2;

  public static final int editBio = 0x7f0a01f3;

  public static final int editFrom = 0x7f0a01f4;

  public static final int editUsername = 0x7f0a01f5;

  public static final int editorContainer = 0x7f0a01f8;

  public static final int feedInputPanel = 0x7f0a021c;

  public static final int feedRefreshLayout = 0x7f0a021d;

  public static final int feedsPager = 0x7f0a021f;

  public static final int feedsRoot = 0x7f0a0220;

  public static final int flairsAction = 0x7f0a0230;

  public static final int followBlur = 0x7f0a0236;

  public static final int followView = 0x7f0a0238;

  public static final int friendsAction = 0x7f0a0240;

  public static final int geoAction = 0x7f0a0243;

  public static final int getMyWingsTips = 0x7f0a0245;

  public static final int graduationAction = 0x7f0a024e;

  public static final int hiAndFollow = 0x7f0a025b;

  /**
   * imgCd (0x028f) and imgPa (0x0291) are two apart even though they are neighbours here, so a
   * step of one from imgCd does not reach imgPa.
   */
  public static final int imgCd = 0x7f0a028f;

  public static final int imgPa = 0x7f0a0291;

  public static final int indicator = 0x7f0a029a;

  public static final int inputLayout = 0x7f0a029e;

  public static final int institutionAction = 0x7f0a02a3;

  public static final int irl_edit_music = 0x7f0a02a8;

  /**
   * irl_edit_music at 0x02a8 and ivAdd at 0x02b1 differ by 9; 'r' sorts below 'v' at the second
   * character.
   */
  public static final int ivAdd = 0x7f0a02b1;

  public static final int ivAddFolder = 0x7f0a02b2;

  public static final int ivAvatar = 0x7f0a02b5;

  public static final int ivAvatarArrow = 0x7f0a02b6;

  public static final int ivBack = 0x7f0a02b8;

  public static final int ivBg = 0x7f0a02ba;

  public static final int ivBgBlur = 0x7f0a02bb;

  public static final int ivBgImg = 0x7f0a02bc;

  public static final int ivBgImgArrow = 0x7f0a02bd;

  public static final int ivBio = 0x7f0a02be;

  public static final int ivBioQuote = 0x7f0a02bf;

  public static final int ivBlurBio = 0x7f0a02c0;

  public static final int ivBlurEdu = 0x7f0a02c2;

  public static final int ivBlurHobbies = 0x7f0a02c3;

  public static final int ivBlurWork = 0x7f0a02c4;

  public static final int ivBoomCheck = 0x7f0a02c6;

  public static final int ivClose = 0x7f0a02d3;

  public static final int ivCoins = 0x7f0a02d5;

  public static final int ivCommentIcon = 0x7f0a02d8;

  public static final int ivCover = 0x7f0a02dc;

  public static final int ivEditorDeleteBin = 0x7f0a02e1;

  public static final int ivEdu = 0x7f0a02e2;

  public static final int ivFavorite = 0x7f0a02e4;

  public static final int ivFeedCover = 0x7f0a02e6;

  public static final int ivFeedMore = 0x7f0a02e7;

  public static final int ivFoot = 0x7f0a02ec;

  public static final int ivHeaderBg = 0x7f0a02f1;

  public static final int ivHobbies = 0x7f0a02f3;

  public static final int ivHolder = 0x7f0a02f4;

  public static final int ivIcon = 0x7f0a02f5;

  public static final int ivImage = 0x7f0a02f6;

  public static final int ivIntro = 0x7f0a02fb;

  /**
   * ivMBTI (0x0302) comes before ivMainCover (0x0304) because uppercase 'B' sorts below lowercase
   * 'a'.
   */
  public static final int ivMBTI = 0x7f0a0302;

  public static final int ivMainCover = 0x7f0a0304;

  public static final int ivMenu = 0x7f0a0307;

  public static final int ivMine = 0x7f0a0308;

  public static final int ivMore = 0x7f0a0309;

  public static final int ivMusic = 0x7f0a030a;

  public static final int ivNameArrow = 0x7f0a030d;

  public static final int ivNewPost = 0x7f0a0311;

  public static final int ivNormalCheck = 0x7f0a0315;

  public static final int ivOff = 0x7f0a0316;

  public static final int ivOn = 0x7f0a0317;

  public static final int ivOptions = 0x7f0a0318;

  public static final int ivOthers = 0x7f0a0319;

  public static final int ivPreviewing = 0x7f0a031e;

  public static final int ivProfile = 0x7f0a031f;

  public static final int ivProfileCatIcon = 0x7f0a0320;

  public static final int ivProfileCover = 0x7f0a0321;

  public static final int ivReaction = 0x7f0a032b;

  public static final int ivReply = 0x7f0a0331;

  public static final int ivSave = 0x7f0a0334;

  public static final int ivSelected = 0x7f0a0338;

  public static final int ivSetting = 0x7f0a033a;

  public static final int ivShare = 0x7f0a033b;

  public static final int ivSummaryIcon = 0x7f0a033e;

  public static final int ivSummaryMain = 0x7f0a033f;

  public static final int ivSummarySecond = 0x7f0a0340;

  public static final int ivSummaryThree = 0x7f0a0341;

  public static final int ivSuperCheck = 0x7f0a0342;

  public static final int ivTrackCover = 0x7f0a0345;

  public static final int ivTrackLoading = 0x7f0a0346;

  public static final int ivUserCover = 0x7f0a0347;

  public static final int ivViewArrow = 0x7f0a0348;

  public static final int ivVoiceArrow = 0x7f0a0349;

  public static final int ivVolumeMute = 0x7f0a034a;

  public static final int ivVoteIcon = 0x7f0a034c;

  public static final int ivWingText = 0x7f0a034e;

  public static final int ivWork = 0x7f0a034f;

  public static final int jobAction = 0x7f0a0351;

  public static final int labelHobbies = 0x7f0a0357;

  public static final int labelVotes = 0x7f0a0358;

  public static final int layoutBottom = 0x7f0a035e;

  public static final int layoutCreateBoard = 0x7f0a0364;

  public static final int layoutCreateCollection = 0x7f0a0365;

  public static final int layoutCreatePDBPage = 0x7f0a0366;

  public static final int layoutFilter = 0x7f0a036a;

  public static final int layoutLoading = 0x7f0a0374;

  public static final int layoutMainTop = 0x7f0a0375;

  public static final int layoutMeetFriends = 0x7f0a0376;

  public static final int layoutModeration = 0x7f0a0377;

  public static final int layoutPersonalityFeed = 0x7f0a037a;

  public static final int layoutUserWeeklySummary = 0x7f0a0385;

  public static final int likedCltStateLayout = 0x7f0a0395;

  public static final int loadFooter = 0x7f0a039d;

  public static final int loadHeader = 0x7f0a039e;

  public static final int loadingView = 0x7f0a03a1;

  public static final int lottieView = 0x7f0a03b0;

  public static final int mainContent = 0x7f0a03b4;

  public static final int mask = 0x7f0a03b7;

  /**
   * mbti jumps from mask's 0x03b7 to 0x0487, a gap of 0xd0, or 208. This is the widest stretch
   * between neighbours in this part of the class, and those numbers match no field here.
   */
  public static final int mbti = 0x7f0a0487;

  public static final int mbtiBlur = 0x7f0a0488;

  public static final int mbtiDivider = 0x7f0a0489;

  public static final int mbtiGroup = 0x7f0a048a;

  public static final int mbtiLabels = 0x7f0a048b;

  public static final int mbtiStars = 0x7f0a048c;

  public static final int mbtiTypingHint = 0x7f0a048d;

  public static final int meetFriendLabel = 0x7f0a0490;

  public static final int meetFriendTips = 0x7f0a0491;

  public static final int moderationLabel = 0x7f0a04a0;

  public static final int nameDivider = 0x7f0a04c6;

  public static final int nameLayout = 0x7f0a04c7;

  public static final int openStatusAction = 0x7f0a04ee;

  public static final int openStatusLabel = 0x7f0a04ef;

  public static final int openStatusTips = 0x7f0a04f0;

  public static final int pager = 0x7f0a0504;

  public static final int pagerStateLayout = 0x7f0a0506;

  public static final int pdbPageContributorSaves = 0x7f0a0511;

  public static final int pdbPageContributorVotes = 0x7f0a0512;

  public static final int pdbPageTypingSwitcher = 0x7f0a0513;

  public static final int peek = 0x7f0a0514;

  public static final int peekContainer = 0x7f0a0515;

  public static final int peekTab = 0x7f0a0517;

  public static final int playerStatusView = 0x7f0a0520;

  public static final int playerTouchEventView = 0x7f0a0521;

  public static final int playerTouchParent = 0x7f0a0522;

  public static final int playerUserInfoView = 0x7f0a0523;

  public static final int premiumLottie = 0x7f0a052e;

  public static final int professionAction = 0x7f0a0533;

  public static final int profilePager = 0x7f0a0535;

  public static final int profileViewPager = 0x7f0a0538;

  public static final int reactionAnimView = 0x7f0a0548;

  public static final int reactionsGroup = 0x7f0a0549;

  public static final int recorderView = 0x7f0a054a;

  public static final int refreshLayout = 0x7f0a054f;

  public static final int regionState = 0x7f0a0550;

  public static final int regionSwitcher = 0x7f0a0551;

  public static final int relatedActingLayout = 0x7f0a0553;

  public static final int relatedInterestedLayout = 0x7f0a0555;

  public static final int relatedWorksLayout = 0x7f0a0556;

  public static final int rvBoards = 0x7f0a0578;

  public static final int rvCards = 0x7f0a057a;

  public static final int rvCharacters = 0x7f0a057e;

  public static final int rvCollections = 0x7f0a0581;

  public static final int rvCommunityFeeds = 0x7f0a0583;

  public static final int rvFilters = 0x7f0a0586;

  public static final int rvFollowList = 0x7f0a0588;

  public static final int rvGenders = 0x7f0a058a;

  public static final int rvGeos = 0x7f0a058b;

  public static final int rvLanguages = 0x7f0a0591;

  public static final int rvLevel = 0x7f0a0592;

  public static final int rvLikeCollections = 0x7f0a0593;

  /**
   * rvList (0x0594) comes directly after rvLikeCollections (0x0593), because their fifth
   * characters compare 'k' below 's'.
   */
  public static final int rvList = 0x7f0a0594;

  public static final int rvMoments = 0x7f0a0598;

  public static final int rvOptions = 0x7f0a059a;

  public static final int rvPersonalityFeeds = 0x7f0a059b;

  /**
   * rvPosts (0x059e) precedes rvPremiumContent (0x059f) since 'o' sorts below 'r'.
   */
  public static final int rvPosts = 0x7f0a059e;

  public static final int rvPremiumContent = 0x7f0a059f;

  public static final int rvProfileLists = 0x7f0a05a1;

  public static final int rvProfiles = 0x7f0a05a2;

  public static final int rvPrompt = 0x7f0a05a3;

  public static final int rvPronounOptions = 0x7f0a05a5;

  public static final int rvRelatedActings = 0x7f0a05a7;

  public static final int rvRelatedInterested = 0x7f0a05a8;

  public static final int rvRelatedWorks = 0x7f0a05a9;

  public static final int rvResults = 0x7f0a05ab;

  public static final int rvSearchResult = 0x7f0a05af;

  public static final int rvStories = 0x7f0a05b2;

  public static final int rvVisitList = 0x7f0a05b7;

  public static final int rvWorks = 0x7f0a05ba;

  public static final int safeSpace = 0x7f0a05bb;

  public static final int saveLayout = 0x7f0a05be;

  public static final int scrollerLayout = 0x7f0a05cb;

  public static final int searchFilterView = 0x7f0a05cd;

  public static final int searchInput = 0x7f0a05ce;

  public static final int sectionLayout = 0x7f0a05e8;

  public static final int selectedBorder = 0x7f0a05ed;

  public static final int settingAIReplies = 0x7f0a05ef;

  public static final int settingBlockedUsers = 0x7f0a05f0;

  public static final int settingCaptiainTools = 0x7f0a05f1;

  public static final int settingChatTranslate = 0x7f0a05f2;

  public static final int settingCommunityReports = 0x7f0a05f3;

  public static final int settingCreatePdbAppVideo = 0x7f0a05f4;

  public static final int settingLanguage = 0x7f0a05f5;

  public static final int settingManagePrivacyGDPR = 0x7f0a05f6;

  public static final int settingManageSubscriber = 0x7f0a05f7;

  public static final int settingNotification = 0x7f0a05f8;

  public static final int settingPDBPage = 0x7f0a05f9;

  public static final int settingPolicy = 0x7f0a05fa;

  public static final int settingRatePDB = 0x7f0a05fb;

  public static final int settingSharePDB = 0x7f0a05fc;

  public static final int settingShowCountry = 0x7f0a05fd;

  /**
   * settingUserId at 0x05fe is the last of the camel-case setting names. Uppercase 'U' (0x55)
   * sorts below '_' (0x5F), so every settingX field comes before the setting_ fields.
   */
  public static final int settingUserId = 0x7f0a05fe;

  /**
   * setting_account_email opens the underscore group at 0x05ff, one above settingUserId. The
   * underscore group runs contiguously through setting_terms_service at 0x060a.
   */
  public static final int setting_account_email = 0x7f0a05ff;

  public static final int setting_appearance = 0x7f0a0600;

  public static final int setting_connect_google_account = 0x7f0a0601;

  public static final int setting_download_data = 0x7f0a0602;

  public static final int setting_edit_profile = 0x7f0a0603;

  public static final int setting_faq = 0x7f0a0604;

  public static final int setting_feedback = 0x7f0a0605;

  public static final int setting_help_how_to = 0x7f0a0606;

  public static final int setting_manage_account = 0x7f0a0607;

  public static final int setting_personal_info = 0x7f0a0608;

  public static final int setting_rules_guidelines = 0x7f0a0609;

  public static final int setting_terms_service = 0x7f0a060a;

  /**
   * showAgeAction at 0x0610 leaves a gap of 6 after setting_terms_service at 0x060a.
   */
  public static final int showAgeAction = 0x7f0a0610;

  public static final int sourceReport = 0x7f0a0628;

  public static final int spaceBarrier = 0x7f0a062a;

  public static final int stateLayout = 0x7f0a0644;

  public static final int storyEditorDisplay = 0x7f0a064e;

  public static final int storyEditorPanel = 0x7f0a064f;

  public static final int storyEditorTab = 0x7f0a0650;

  public static final int storyMaskEditor = 0x7f0a0651;

  public static final int summaryLists = 0x7f0a0658;

  public static final int summaryProfile = 0x7f0a0659;

  public static final int switchStatus = 0x7f0a065e;

  public static final int tabLayout = 0x7f0a0668;

  /**
   * tabUserHobbies through tabUserPremium take four consecutive values, 0x066c to 0x066f, in
   * alphabetical order of their suffixes: Hobbies, IRL, Moments, Premium.
   */
  public static final int tabUserHobbies = 0x7f0a066c;

  public static final int tabUserIRL = 0x7f0a066d;

  public static final int tabUserMoments = 0x7f0a066e;

  public static final int tabUserPremium = 0x7f0a066f;

  /**
   * tab_community_joined (0x0674) follows tabUserPremium (0x066f) because 'U' sorts below '_'. The
   * tab_ fields then run contiguously to 0x067b.
   */
  public static final int tab_community_joined = 0x7f0a0674;

  public static final int tab_community_posts = 0x7f0a0675;

  public static final int tab_community_replies = 0x7f0a0676;

  public static final int tab_database_profile = 0x7f0a0677;

  public static final int tab_database_profile_list = 0x7f0a0678;

  public static final int tab_personality_analysis = 0x7f0a0679;

  public static final int tab_personality_replies = 0x7f0a067a;

  public static final int tab_personality_typing = 0x7f0a067b;

  /**
   * thumb at 0x06a1 is 0x26, or 38, above tab_personality_typing at 0x067b.
   */
  public static final int thumb = 0x7f0a06a1;

  public static final int title = 0x7f0a06a4;

  public static final int topBar = 0x7f0a06ae;

  public static final int topSpace = 0x7f0a06b6;

  public static final int totalAndSort = 0x7f0a06b9;

  public static final int trackGroup = 0x7f0a06bb;

  public static final int transactionAction = 0x7f0a06bc;

  public static final int tvAccountDayIntro = 0x7f0a06ce;

  /**
   * tvActiingCount (0x06cf) sorts just before tvAction (0x06d0) because their sixth characters
   * compare 'i' below 'o'.
   */
  public static final int tvActiingCount = 0x7f0a06cf;

  public static final int tvAction = 0x7f0a06d0;

  public static final int tvActivityDesc = 0x7f0a06d4;

  public static final int tvAdd = 0x7f0a06d7;

  public static final int tvAddVoice = 0x7f0a06db;

  public static final int tvAge = 0x7f0a06de;

  public static final int tvAgeHint = 0x7f0a06df;

  public static final int tvApplyPDBPAgeTyping = 0x7f0a06e2;

  public static final int tvAvatar = 0x7f0a06e3;

  public static final int tvBack = 0x7f0a06e6;

  public static final int tvBgImg = 0x7f0a06e9;

  public static final int tvBgImgHint = 0x7f0a06ea;

  public static final int tvBio = 0x7f0a06eb;

  public static final int tvBoomEmoji = 0x7f0a06f0;

  public static final int tvBoomText = 0x7f0a06f1;

  public static final int tvCaption = 0x7f0a06f6;

  public static final int tvChoose = 0x7f0a0701;

  public static final int tvCollectionDesc = 0x7f0a0703;

  public static final int tvColors = 0x7f0a0704;

  public static final int tvCommentCount = 0x7f0a0707;

  public static final int tvCommunity = 0x7f0a0708;

  public static final int tvCommunityCount = 0x7f0a0709;

  public static final int tvConsensus = 0x7f0a070c;

  public static final int tvContent = 0x7f0a070d;

  public static final int tvCount = 0x7f0a070f;

  public static final int tvCountDes = 0x7f0a0710;

  public static final int tvCountInfo = 0x7f0a0711;

  public static final int tvData = 0x7f0a0716;

  public static final int tvDayLabels = 0x7f0a0717;

  public static final int tvDeleteAccount = 0x7f0a071a;

  public static final int tvDesc = 0x7f0a071c;

  public static final int tvDone = 0x7f0a0723;

  public static final int tvEditProfile = 0x7f0a0725;

  public static final int tvEditorDone = 0x7f0a0726;

  public static final int tvExtraInfo = 0x7f0a072b;

  public static final int tvFavoriteCount = 0x7f0a072c;

  public static final int tvFeedContent = 0x7f0a072d;

  public static final int tvFree = 0x7f0a0736;

  public static final int tvFreeValue = 0x7f0a0738;

  public static final int tvHi = 0x7f0a073b;

  /**
   * tvHi (0x073b) is a prefix of tvHighlightPrice, so it holds the lower value, one below.
   */
  public static final int tvHighlightPrice = 0x7f0a073c;

  public static final int tvIndicator = 0x7f0a0741;

  public static final int tvInstitutionInfo = 0x7f0a0742;

  public static final int tvInterested = 0x7f0a0743;

  public static final int tvIntroAccess = 0x7f0a0745;

  public static final int tvIntroOthers = 0x7f0a0746;

  public static final int tvIntroWrite = 0x7f0a0747;

  public static final int tvLabels = 0x7f0a074f;

  public static final int tvLengthHint = 0x7f0a0753;

  public static final int tvLetterLimit = 0x7f0a0754;

  public static final int tvLogout = 0x7f0a075e;

  /**
   * tvMBTI at 0x075f comes before tvMatchLevel at 0x0763 because 'B' is below 'a'. The gap between
   * them is 4.
   */
  public static final int tvMBTI = 0x7f0a075f;

  public static final int tvMatchLevel = 0x7f0a0763;

  public static final int tvName = 0x7f0a076c;

  public static final int tvNormalEmoji = 0x7f0a0776;

  public static final int tvNormalText = 0x7f0a0777;

  public static final int tvOff = 0x7f0a077d;

  public static final int tvOn = 0x7f0a077e;

  public static final int tvOnline = 0x7f0a077f;

  public static final int tvOverlay = 0x7f0a0781;

  public static final int tvPDBGo = 0x7f0a0782;

  public static final int tvPersonality = 0x7f0a0785;

  public static final int tvPersonalityCount = 0x7f0a0786;

  public static final int tvPremium = 0x7f0a078d;

  public static final int tvPremiumValue = 0x7f0a078e;

  public static final int tvPrimaryAction = 0x7f0a0791;

  public static final int tvProfileContent = 0x7f0a0794;

  public static final int tvProfileName = 0x7f0a0797;

  public static final int tvProfileSubCat = 0x7f0a0798;

  public static final int tvPrompt = 0x7f0a0799;

  public static final int tvPromptTab = 0x7f0a079b;

  public static final int tvProvider = 0x7f0a079c;

  public static final int tvReadMore = 0x7f0a07a1;

  public static final int tvRecharge = 0x7f0a07a2;

  public static final int tvRegionHint = 0x7f0a07a6;

  public static final int tvRegionValue = 0x7f0a07a7;

  public static final int tvRelation = 0x7f0a07aa;

  public static final int tvResourceRemoved = 0x7f0a07ae;

  public static final int tvSection = 0x7f0a07b5;

  public static final int tvSectionLabel = 0x7f0a07b6;

  public static final int tvShowMyRegion = 0x7f0a07ba;

  public static final int tvState = 0x7f0a07bd;

  public static final int tvStyleTab = 0x7f0a07c1;

  public static final int tvSubtitle = 0x7f0a07c3;

  public static final int tvSummary = 0x7f0a07c4;

  public static final int tvSummarySubtitle = 0x7f0a07c5;

  public static final int tvSummaryTitle = 0x7f0a07c6;

  public static final int tvSuperEmoji = 0x7f0a07c7;

  public static final int tvSuperText = 0x7f0a07c8;

  public static final int tvTime = 0x7f0a07cd;

  public static final int tvTimestamp = 0x7f0a07ce;

  public static final int tvTitle = 0x7f0a07d0;

  public static final int tvTotal = 0x7f0a07d2;

  public static final int tvTotalPrice = 0x7f0a07d4;

  public static final int tvTrackName = 0x7f0a07d5;

  public static final int tvTypeDesc = 0x7f0a07da;

  public static final int tvTypeLimit = 0x7f0a07db;

  public static final int tvUnknown = 0x7f0a07dd;

  public static final int tvUnlock = 0x7f0a07de;

  public static final int tvUnlocked = 0x7f0a07df;

  public static final int tvUpdate = 0x7f0a07e2;

  public static final int tvUpdateAirPlane = 0x7f0a07e3;

  public static final int tvUsername = 0x7f0a07e8;

  public static final int tvUsers = 0x7f0a07e9;

  public static final int tvVersion = 0x7f0a07ec;

  /**
   * tvViewALlPlans (0x07ed) sits between tvVersion (0x07ec) and tvVisit (0x07f0). The names are
   * compared character by character, so the mixed case inside it does not change where it falls.
   */
  public static final int tvViewALlPlans = 0x7f0a07ed;

  public static final int tvVisit = 0x7f0a07f0;

  public static final int tvVoiceCard = 0x7f0a07f2;

  public static final int tvVolume = 0x7f0a07f3;

  /**
   * The four tvVoteAllPercent fields run 0x07f4 to 0x07f7 in alphabetical order of their suffixes:
   * Four, One, Three, Two. Code that maps a position 1 to 4 onto these ids must list them one by
   * one rather than add an index to tvVoteAllPercentOne. For example, One + 1 gives 0x07f6, which
   * is Three.
   */
  public static final int tvVoteAllPercentFour = 0x7f0a07f4;

  public static final int tvVoteAllPercentOne = 0x7f0a07f5;

  public static final int tvVoteAllPercentThree = 0x7f0a07f6;

  public static final int tvVoteAllPercentTwo = 0x7f0a07f7;

  /**
   * tvVoteB, tvVoteI, tvVoteM and tvVoteT are not evenly spaced: 0x07f8, 0x07fa, 0x07ff and 0x0804
   * give steps of 2, 5 and 5. Other names fall between them.
   */
  public static final int tvVoteB = 0x7f0a07f8;

  public static final int tvVoteCount = 0x7f0a07f9;

  public static final int tvVoteI = 0x7f0a07fa;

  public static final int tvVoteLetterFour = 0x7f0a07fb;

  /**
   * tvVoteLetterOne (0x07fc) lies one above tvVoteLetterFour (0x07fb), following the same Four,
   * One, Three, Two order as the AllPercent group.
   */
  public static final int tvVoteLetterOne = 0x7f0a07fc;

  public static final int tvVoteLetterThree = 0x7f0a07fd;

  public static final int tvVoteLetterTwo = 0x7f0a07fe;

  public static final int tvVoteM = 0x7f0a07ff;

  public static final int tvVotePercentFour = 0x7f0a0800;

  /**
   * tvVotePercentOne is 0x0801 and tvVotePercentTwo is 0x0803. A step from One to Two is +2, and
   * One + 1 lands on tvVotePercentThree.
   */
  public static final int tvVotePercentOne = 0x7f0a0801;

  public static final int tvVotePercentThree = 0x7f0a0802;

  public static final int tvVotePercentTwo = 0x7f0a0803;

  public static final int tvVoteT = 0x7f0a0804;

  public static final int tvWhatYouGet = 0x7f0a0806;

  public static final int tvWorkInfo = 0x7f0a080a;

  public static final int tvWorksCount = 0x7f0a080b;

  public static final int typingLabels = 0x7f0a080e;

  public static final int unknownLayout = 0x7f0a0816;

  public static final int unlockGroup = 0x7f0a0818;

  public static final int userAudioBlur = 0x7f0a081e;

  public static final int userAudioView = 0x7f0a081f;

  public static final int userClickSpace = 0x7f0a0821;

  public static final int userCollectionSummary = 0x7f0a0822;

  /**
   * The four userStat fields take 0x0824 to 0x0827 in a row. userStats follows at 0x0829 rather
   * than 0x0828, so a range check up to userStats would also cover 0x0828, which has no name here.
   */
  public static final int userStatAward = 0x7f0a0824;

  public static final int userStatFriend = 0x7f0a0825;

  public static final int userStatRank = 0x7f0a0826;

  public static final int userStatVisitor = 0x7f0a0827;

  public static final int userStats = 0x7f0a0829;

  /**
   * userTabCollections through userTabPager are contiguous, 0x082a to 0x082d, like the tabUser
   * group but 0x1bb higher.
   */
  public static final int userTabCollections = 0x7f0a082a;

  public static final int userTabHobbies = 0x7f0a082b;

  public static final int userTabMoments = 0x7f0a082c;

  public static final int userTabPager = 0x7f0a082d;

  public static final int usersLabels = 0x7f0a082f;

  public static final int viewBioDegreeBg = 0x7f0a0834;

  public static final int viewDragIndicator = 0x7f0a0839;

  /**
   * viewPager (0x083c) and viewPanelTabs (0x083d) are adjacent; 'g' sorts below 'n' at the sixth
   * character.
   */
  public static final int viewPager = 0x7f0a083c;

  public static final int viewPanelTabs = 0x7f0a083d;

  public static final int voiceBadge = 0x7f0a0849;

  public static final int voiceOverlay = 0x7f0a084a;

  public static final int votesLabel = 0x7f0a084c;

  public static final int vsCreated = 0x7f0a084f;

  public static final int vsNotCreated = 0x7f0a0850;

  public static final int waveView = 0x7f0a0851;

  /**
   * yearWheel holds the largest value here, 0x7f0a0868. Every field of this class lies from
   * 0x7f0a000d up to this value.
   */
  public static final int yearWheel = 0x7f0a0868;


  /**
   * The private constructor and the final class leave the static fields as the only usable
   * members, since no instance can be made from outside.
   */
  private R$id() {}
}
