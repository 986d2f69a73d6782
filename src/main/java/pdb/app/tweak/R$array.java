/*
 * Integer resource IDs for array resources: a value list and an entries list for each of the api,
 * cms and share domains.
 */
package pdb.app.tweak;

public final class R$array {
    public static final int api_domain = 2130903043;
    public static final int api_domain_entries = 2130903044;
    public static final int cms_domain = 2130903045;
    public static final int cms_domain_entries = 2130903046;
    public static final int share_domain = 2130903049;
    public static final int share_domain_entries = 2130903050;

    private R$array() {}
}
