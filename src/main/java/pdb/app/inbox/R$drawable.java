/*
 * Resource IDs for inbox drawables: two border backgrounds, a contacts background and icons for
 * the followers, likes, replies and system sections.
 */
package pdb.app.inbox;

public final class R$drawable {
    public static final int bg_border_1_gray5_fill = 2131231353;
    public static final int bg_border_1_gray6 = 2131231354;
    public static final int bg_inbox_contacts = 2131231378;
    public static final int ic_followers_inbox = 2131231628;
    public static final int ic_likes_inbox = 2131231659;
    public static final int ic_replies_inbox = 2131231754;
    public static final int ic_system_inbox = 2131231792;

    private R$drawable() {
    }
}
