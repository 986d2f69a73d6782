/*
 * Integer IDs of string resources: the tweaks screen title, plus titles and headers for the api,
 * cms and share domain settings and features.
 */
package pdb.app.tweak;

public final class R$string {
    public static final int title_activity_tweaks = 2132018725;
    public static final int tweak_api_title = 2132018887;
    public static final int tweak_cms_title = 2132018888;
    public static final int tweak_header_Share_domain = 2132018889;
    public static final int tweak_header_api_domain = 2132018890;
    public static final int tweak_header_features = 2132018891;
    public static final int tweak_share_title = 2132018892;

    private R$string() {}
}
