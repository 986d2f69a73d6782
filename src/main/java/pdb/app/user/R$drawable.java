/*
 * Maps each drawable name to one fixed int and holds no logic; callers read the static fields
 * directly. Every value here lies between 0x7f0801e5 and 0x7f08056f, so all share the upper half
 * 0x7f08. The values rise with the field names in ASCII order. Each field is a static final int
 * set from a literal, so Java treats it as a compile-time constant: callers copy the number into
 * their own class files, and it can serve as a switch case label.
 */
package pdb.app.user;

public final class R$drawable {
  /**
   * Values are unique but not contiguous. This field and the next differ by 0x26a − 0x1e5 = 0x85,
   * which is 133, so no id should be worked out by adding an offset to another.
   */
  public static final int activity_icon_bg = 0x7f0801e5;

  public static final int backtrans_20_radius_8 = 0x7f08026a;

  public static final int bg_action_button = 0x7f080270;

  public static final int bg_add_with_ring = 0x7f080273;

  public static final int bg_black_tran_30_r55 = 0x7f080277;

  public static final int bg_get_my_wings_tips = 0x7f080289;

  public static final int bg_gradient_content_bt = 0x7f08028b;

  public static final int bg_irl_add = 0x7f080294;

  public static final int bg_irl_card_premium = 0x7f080295;

  public static final int bg_irl_feed_reply = 0x7f080296;

  public static final int bg_irl_switcher_border = 0x7f080297;

  public static final int bg_irl_view_arrow = 0x7f080298;

  public static final int bg_profile_line_dash = 0x7f0802ab;

  public static final int bg_story_reply = 0x7f0802b7;

  public static final int bg_summary_overlay = 0x7f0802b8;

  public static final int bg_user_profile_action_border = 0x7f0802bd;

  public static final int bg_visitor_mask = 0x7f0802c2;

  public static final int border_circle_1dp = 0x7f0802c7;

  public static final int border_user_character = 0x7f0802ca;

  public static final int fg_irl_feed_action = 0x7f0802fd;

  public static final int fg_irl_match = 0x7f0802fe;

  public static final int gradient_profile_bottom = 0x7f080304;

  public static final int gradient_profile_top = 0x7f080305;

  public static final int ic_default_cover = 0x7f080362;

  public static final int ic_default_cover_with_green = 0x7f080363;

  public static final int ic_irl_type_checked = 0x7f0803a5;

  public static final int ic_loading_story = 0x7f0803ae;

  /**
   * A name that is a prefix of another sorts first, so ic_music at 0x7f0803c4 sits just below
   * ic_music_off at 0x7f0803c5.
   */
  public static final int ic_music = 0x7f0803c4;

  public static final int ic_music_off = 0x7f0803c5;

  public static final int ic_others = 0x7f0803cf;

  public static final int ic_pdb_page_access = 0x7f0803d4;

  public static final int ic_pdb_page_write = 0x7f0803d5;

  public static final int ic_premium_check = 0x7f0803e2;

  public static final int ic_premium_checked = 0x7f0803e3;

  public static final int ic_profile_like = 0x7f0803e7;

  public static final int ic_profile_message = 0x7f0803e8;

  public static final int ic_shuffle = 0x7f080418;

  public static final int ic_style = 0x7f080428;

  public static final int ic_user_interest_dot = 0x7f080441;

  /**
   * The underscore (0x5F) sorts below lowercase letters, so ic_user_interest_dot at 0x7f080441
   * comes before icon at 0x7f080455. The gap between them is 0x14, or 20.
   */
  public static final int icon = 0x7f080455;

  public static final int icon__2_ = 0x7f080456;

  public static final int img_alert_report = 0x7f08045c;

  public static final int img_cd = 0x7f080461;

  public static final int img_create_pdb_page = 0x7f080465;

  public static final int img_dark_pdbpage = 0x7f080466;

  public static final int img_deezer = 0x7f080467;

  public static final int img_deezer_logo = 0x7f080468;

  public static final int img_light_pdbpage = 0x7f08046d;

  public static final int img_pa = 0x7f080476;

  public static final int img_story_loading = 0x7f08047c;

  public static final int irl_color_border = 0x7f080481;

  public static final int irl_profile_default_cover = 0x7f080482;

  public static final int iv_irl_type_uncheck = 0x7f080483;

  public static final int online_dot_no_border = 0x7f08056f;


  /**
   * The private constructor and the final class leave the static fields as the only usable
   * members, since no instance can be created from outside.
   */
  private R$drawable() {}
}
