/*
 * Resource IDs for the inbox's fragment, item and header layouts, passed to a LayoutInflater to
 * build their view trees.
 */
package pdb.app.inbox;

public final class R$layout {
    public static final int fragment_expired_chats = 2131558506;
    public static final int fragment_inbox = 2131558520;
    public static final int fragment_inbox_chat_request_tab = 2131558521;
    public static final int fragment_inbox_chats = 2131558522;
    public static final int fragment_inbox_notify = 2131558523;
    public static final int fragment_inbox_pager = 2131558524;
    /**
     * fragment_inbox_v2 and fragment_inbox_v3 are the layouts FragmentInboxV2Binding and
     * FragmentInboxV3Binding inflate; each root must be a RelativeLayout, because each bind method
     * casts the root to that type.
     */
    public static final int fragment_inbox_v2 = 2131558525;
    public static final int fragment_inbox_v3 = 2131558526;
    public static final int fragment_sheet_inbox_user_list = 2131558572;
    public static final int item_inbox_base_mesasge = 2131558638;
    public static final int item_inbox_bubbiling_hint = 2131558639;
    public static final int item_inbox_history_divider = 2131558640;
    public static final int item_inbox_new_request = 2131558641;
    public static final int item_make_friend_banner = 2131558648;
    public static final int item_unknown_message = 2131558692;
    public static final int view_inbox_chats_header = 2131558915;

    private R$layout() {
    }
}
