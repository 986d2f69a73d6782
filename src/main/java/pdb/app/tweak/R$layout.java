/*
 * Holds the settings screen's layout resource ID as one integer constant.
 */
package pdb.app.tweak;

public final class R$layout {
    public static final int settings_activity = 2131558860;

    private R$layout() {}
}
