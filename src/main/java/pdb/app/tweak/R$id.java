/*
 * Integer IDs of the four views that the settings screen binding finds by ID.
 */
package pdb.app.tweak;

public final class R$id {
    public static final int appBar = 2131361968;
    public static final int settings = 2131363339;
    public static final int tvAdID = 2131363541;
    public static final int tvTestAd = 2131363787;

    private R$id() {}
}
