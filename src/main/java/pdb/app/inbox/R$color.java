/*
 * Color resource IDs for the background and text of selectable inbox tabs.
 */
package pdb.app.inbox;

public final class R$color {
    public static final int text_selectable_tab_bg_color = 2131100680;
    public static final int text_selectable_tab_color = 2131100681;

    private R$color() {
    }
}
