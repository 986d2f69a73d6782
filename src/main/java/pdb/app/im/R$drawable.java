/*
 * Maps the chat-request, group-label and reaction icon drawables of the im package to int resource
 * IDs that callers pass to Android APIs taking a drawable resource.
 */
package pdb.app.im;

public final class R$drawable {
    /**
     * Each field is a static final int with a constant initializer, so referencing classes copy
     * the value into themselves at compile time; a changed value reaches them only after they are
     * rebuilt.
     */
    public static final int ic_chat_request = 2131231555;
    public static final int ic_chat_request_16 = 2131231556;
    public static final int ic_chat_request_16_light = 2131231557;
    public static final int ic_group_label = 2131231636;
    public static final int ic_reaction_cry = 2131231731;
    public static final int ic_reaction_fire = 2131231732;
    public static final int ic_reaction_gas = 2131231733;
    public static final int ic_reaction_like = 2131231734;
    public static final int ic_reaction_lol = 2131231735;
    public static final int ic_reaction_lol_rolling = 2131231736;
    public static final int ic_reaction_love_eyes = 2131231737;
    public static final int ic_reaction_love_smile = 2131231738;
    public static final int ic_reaction_sigh = 2131231739;
    public static final int ic_reaction_skull = 2131231740;
    public static final int ic_reaction_smile = 2131231741;
    public static final int ic_reaction_tears = 2131231742;
    public static final int ic_reaction_thank = 2131231743;
    public static final int ic_reaction_thumb_up = 2131231744;

    private R$drawable() {
    }
}
