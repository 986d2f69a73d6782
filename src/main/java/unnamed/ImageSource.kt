package unnamed

/**
 * The kind of content an image, award, share link, saved event or report belongs to; [text] is the value
 * the server uses for it.
 */
/** The kinds of content, by the same texts. */
typealias JobType = ImageSource

/** The source an online-users list belongs to ([pdb.app.profilebase.widgets.OnlineUsersView]), by its text. */
typealias SourceType = ImageSource

enum class ImageSource(val text: String) {
    PROFILE("profile"),
    SUBCATEGORY("subcategory"),
    POST("post"),
    POST_REPLY("post_reply"),
    ANALYSIS("analysis"),
    ANALYSIS_REPLY("analysis_reply"),
    BOARD("board"),
    USER("user"),
    INSTANT_CHAT("instant_chat"),
}
