/*
 * Lists layout resource IDs as int constants in a class that cannot be instantiated.
 * FragmentHomeTrendingSearchBinding inflates fragment_home_trending_search and
 * FragmentSearchingResultBinding inflates fragment_searching_result by these names. Each binding's
 * bind then expects the views of that layout.
 */
package pdb.app.search;

public final class R$layout {
  private R$layout() {}

  public static final int fragment_home_trending_search = 2131558517;
  /**
   * Spelled borad. Any code that inflates this layout must use the name exactly as written.
   */
  public static final int fragment_search_borad_result = 2131558563;
  public static final int fragment_search_profile_list = 2131558564;
  public static final int fragment_search_result_profile = 2131558565;
  public static final int fragment_search_result_top = 2131558566;
  public static final int fragment_search_users_result = 2131558567;
  public static final int fragment_searching_result = 2131558568;
  public static final int item_recent_search_record = 2131558680;
  public static final int item_search_hotword = 2131558683;
  public static final int item_search_recommend_keyword = 2131558684;
  public static final int item_search_top_result_profile = 2131558685;
  public static final int item_search_top_result_profile_list = 2131558686;
  public static final int view_top_no_result = 2131558943;
  public static final int view_trending_profile = 2131558945;
}
