/*
 * Maps each layout name to one fixed int and holds no logic. All values share the upper half
 * 0x7f0d and rise strictly in ASCII order of the names, from 0x7f0d0055 to 0x7f0d0225. These are
 * static final ints set from literals, so callers receive a copy of each number when they are
 * compiled.
 */
package pdb.app.user;

public final class R$layout {
  /**
   * fragment_app_setting holds the smallest value here, 0x7f0d0055. Neighbouring values are not
   * contiguous, so no layout id can be found by offset arithmetic.
   */
  public static final int fragment_app_setting = 0x7f0d0055;

  public static final int fragment_balance_setting = 0x7f0d0056;

  public static final int fragment_coin_transactions = 0x7f0d005d;

  public static final int fragment_database_profile_list_page = 0x7f0d0062;

  public static final int fragment_database_profile_page = 0x7f0d0063;

  public static final int fragment_follow_list = 0x7f0d006c;

  public static final int fragment_home_user_profile = 0x7f0d0076;

  public static final int fragment_irl_feed_preference = 0x7f0d0080;

  public static final int fragment_irl_friend_filter = 0x7f0d0081;

  public static final int fragment_irl_geo_filter = 0x7f0d0082;

  public static final int fragment_leave_user_audio = 0x7f0d0085;

  public static final int fragment_manage_account = 0x7f0d0086;

  public static final int fragment_manage_country = 0x7f0d0088;

  public static final int fragment_my_community_info = 0x7f0d008a;

  public static final int fragment_my_joined_community = 0x7f0d008b;

  public static final int fragment_pdb_page_contributors = 0x7f0d008e;

  public static final int fragment_pdb_page_contributors_pager = 0x7f0d008f;

  public static final int fragment_pdb_page_introduce = 0x7f0d0090;

  public static final int fragment_post_replies_of_user = 0x7f0d0095;

  public static final int fragment_posts_of_user = 0x7f0d0097;

  public static final int fragment_profile_bio_detail = 0x7f0d0098;

  public static final int fragment_profile_community = 0x7f0d0099;

  public static final int fragment_profile_detail = 0x7f0d009a;

  public static final int fragment_profile_edit_bio = 0x7f0d009b;

  public static final int fragment_profile_edit_from = 0x7f0d009c;

  public static final int fragment_profile_edit_username = 0x7f0d009d;

  public static final int fragment_profile_personality = 0x7f0d00a0;

  public static final int fragment_profile_pick_personality = 0x7f0d00a1;

  public static final int fragment_push_notify_manager = 0x7f0d00a2;

  public static final int fragment_setting_customize_tabs = 0x7f0d00a9;

  public static final int fragment_story_editor = 0x7f0d00b3;

  public static final int fragment_story_feeds = 0x7f0d00b4;

  /**
   * fragment_uesr_database_info (0x00b6) precedes fragment_user_education (0x00b7) because the
   * word after fragment_ compares 'e' below 's' at its second letter.
   */
  public static final int fragment_uesr_database_info = 0x7f0d00b6;

  public static final int fragment_user_education = 0x7f0d00b7;

  public static final int fragment_user_follow_list = 0x7f0d00b8;

  public static final int fragment_user_hobbies_tab = 0x7f0d00b9;

  public static final int fragment_user_irl_tab = 0x7f0d00ba;

  public static final int fragment_user_moments_tab = 0x7f0d00bb;

  public static final int fragment_user_profession = 0x7f0d00bc;

  public static final int fragment_user_profile_setting = 0x7f0d00bd;

  public static final int fragment_user_visit_status_list = 0x7f0d00be;

  /**
   * fragmnet_user_premium (0x00c2) sorts after every fragment_ name because its sixth character
   * 'n' is above 'e'. It lies 4 above fragment_user_visit_status_list at 0x00be.
   */
  public static final int fragmnet_user_premium = 0x7f0d00c2;

  public static final int item_add_profile_card = 0x7f0d00c8;

  public static final int item_image_profile_card = 0x7f0d00ed;

  public static final int item_irl_guide = 0x7f0d00f2;

  public static final int item_language_picker = 0x7f0d00f5;

  public static final int item_moment_removed = 0x7f0d00fa;

  public static final int item_pdb_page_save = 0x7f0d0102;

  public static final int item_pdb_page_vote = 0x7f0d0103;

  public static final int item_personality_feed = 0x7f0d0104;

  public static final int item_premium_list_content = 0x7f0d010d;

  public static final int item_premium_profile_card = 0x7f0d010e;

  public static final int item_profile_feed = 0x7f0d0112;

  public static final int item_profile_story = 0x7f0d0115;

  public static final int item_push_notifications = 0x7f0d0117;

  public static final int item_unknown_moment = 0x7f0d0125;

  public static final int item_user_activity_pdb_page = 0x7f0d0127;

  public static final int item_user_collection_folder = 0x7f0d0128;

  public static final int item_user_collection_folder_with_author = 0x7f0d0129;

  public static final int item_user_create_pdb_page = 0x7f0d012a;

  public static final int item_user_typing = 0x7f0d012b;

  public static final int item_user_weekly_info = 0x7f0d012d;

  public static final int layout_total_sort_and_list = 0x7f0d0130;

  /**
   * merge_profile_all_vote at 0x0185 is 0x55, or 85, above layout_total_sort_and_list at 0x0130.
   */
  public static final int merge_profile_all_vote = 0x7f0d0185;

  public static final int merge_profile_mbti_vote = 0x7f0d0186;

  /**
   * The sheet_ fields run 0x01d0, 0x01d1, then 0x01d5 to 0x01d8, so only some neighbours are one
   * apart.
   */
  public static final int sheet_degree_level = 0x7f0d01d0;

  public static final int sheet_graduation_year = 0x7f0d01d1;

  public static final int sheet_irl_feed_filter = 0x7f0d01d5;

  public static final int sheet_irl_like_upgrade = 0x7f0d01d6;

  public static final int sheet_irl_swither = 0x7f0d01d7;

  public static final int sheet_language_picker = 0x7f0d01d8;

  public static final int view_community_empty_to_create = 0x7f0d01fc;

  public static final int view_irl_be_friends = 0x7f0d0205;

  public static final int view_irl_reply_type_picker = 0x7f0d0206;

  public static final int view_pdb_page_action = 0x7f0d020c;

  public static final int view_pdb_page_created = 0x7f0d020d;

  public static final int view_pdb_page_not_created = 0x7f0d020e;

  public static final int view_player_user_info = 0x7f0d0210;

  public static final int view_profile_choose = 0x7f0d0213;

  public static final int view_profile_tab = 0x7f0d0214;

  public static final int view_story_match_info = 0x7f0d021b;

  public static final int view_user_collection_summary = 0x7f0d0223;

  public static final int view_user_moments_empty = 0x7f0d0224;

  /**
   * view_visiter_header holds the largest value here, 0x7f0d0225.
   */
  public static final int view_visiter_header = 0x7f0d0225;


  /**
   * As in the other two classes, the private constructor and final class mean only the static
   * fields are used, never an instance.
   */
  private R$layout() {}
}
