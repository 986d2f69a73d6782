package unnamed

/** Web addresses of the site's pages. */
object WebLinks {
    private const val SITE = "https://www.app-site.example"

    /** A user's page on the site. */
    fun userUrl(userId: String): String = "$SITE/user/$userId"
}
