package unnamed

/** What a banner shows: a title, a line of content, an optional icon and the link it opens. */
interface BannerContent {
    val title: String
    val content: String
    val link: String
    val iconUrl: String?
}
