/*
 * Holds the integer view IDs that the search screens use, one public static final constant per
 * view name, with the values rising down the list in name order. The two binding classes below
 * look up children by IDs with these same names and use the names in their missing-view errors.
 */
package pdb.app.search;

/**
 * Holds only static constants. The private constructor stops the class from being instantiated,
 * and final stops it from being subclassed.
 */
public final class R$id {
  private R$id() {}

  /**
   * Each value is a compile-time constant, so Java copies it into every class that reads it. A
   * changed value takes effect in those classes only once they are compiled again.
   */
  public static final int appTopBar = 2131361971;
  public static final int barrier = 2131362030;
  public static final int bgBlur = 2131362042;
  public static final int bgTop = 2131362064;
  public static final int bgVisitMask = 2131362070;
  public static final int boardStateLayout = 2131362089;
  public static final int btnCancel = 2131362114;
  public static final int btnSearchBoard = 2131362122;
  public static final int btnSearchUsers = 2131362123;
  public static final int btnTopResultViewAll = 2131362125;
  public static final int categoryFilters = 2131362140;
  public static final int contentContainer = 2131362221;
  public static final int footersView = 2131362363;
  public static final int gratitudeView = 2131362385;
  public static final int hintLayout = 2131362399;
  public static final int ivBlurCover = 2131362497;
  public static final int ivCatIcon = 2131362506;
  public static final int ivCover = 2131362524;
  public static final int ivHistory = 2131362546;
  public static final int ivIcon = 2131362549;
  public static final int ivRemove = 2131362607;
  public static final int layoutItemProfile = 2131362672;
  public static final int layoutRecommend = 2131362688;
  public static final int layoutSearchHint = 2131362689;
  public static final int layoutSearchRecord = 2131362690;
  /**
   * Spelled leanringView. FragmentHomeTrendingSearchBinding.bind looks up this exact name, so
   * renaming it means changing that lookup too.
   */
  public static final int leanringView = 2131362699;
  public static final int makeFriendsView = 2131362741;
  public static final int noResultRoot = 2131363036;
  public static final int planetsView = 2131363102;
  public static final int profileStateLayout = 2131363126;
  public static final int quizzesView = 2131363136;
  public static final int refreshLayout = 2131363151;
  public static final int resultsPager = 2131363165;
  public static final int rvBoards = 2131363192;
  public static final int rvCategory = 2131363196;
  public static final int rvProfileList = 2131363232;
  public static final int rvProfiles = 2131363234;
  public static final int rvRecommend = 2131363238;
  public static final int rvSearchContext = 2131363245;
  public static final int rvTopResultProfile = 2131363252;
  public static final int rvTopResults = 2131363253;
  public static final int rvUsers = 2131363254;
  public static final int searchInput = 2131363278;
  public static final int searchProfileRoot = 2131363279;
  /**
   * Spelled searchRecoreds. FragmentSearchingResultBinding.bind reads it into its searchRecords
   * field, so a rename must change that lookup as well.
   */
  public static final int searchRecoreds = 2131363280;
  public static final int searchStarterView = 2131363282;
  public static final int searchSubcategoryRoot = 2131363283;
  public static final int searchTopRoot = 2131363284;
  public static final int searchTopTab = 2131363285;
  public static final int searchUserRoot = 2131363286;
  /**
   * These five names use underscores, unlike the camel-case names around them. Code must refer to
   * them exactly as written.
   */
  public static final int search_result_tab_boards = 2131363295;
  public static final int search_result_tab_profile_lists = 2131363296;
  public static final int search_result_tab_profiles = 2131363297;
  public static final int search_result_tab_top = 2131363298;
  public static final int search_result_tab_users = 2131363299;
  public static final int todayPersonalityView = 2131363496;
  public static final int topAlign = 2131363501;
  public static final int translationSwitcher = 2131363527;
  public static final int trendingProfiles = 2131363529;
  public static final int tvDesc = 2131363612;
  public static final int tvKeyword = 2131363661;
  public static final int tvNoResult = 2131363699;
  public static final int tvNoResultContent = 2131363700;
  public static final int tvPowerServer = 2131363724;
  public static final int tvProfile = 2131363731;
  public static final int tvRecord = 2131363747;
  public static final int tvResultLabel = 2131363759;
  public static final int tvTitle = 2131363792;
  public static final int tvWord = 2131363849;
}
