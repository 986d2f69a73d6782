package pdb.app.common.giphy

/** A GIF picked for a chat message: its address, its still and its size. */
data class GiphyContent(
    val url: String,
    val previewUrl: String? = null,
    val originalWidth: Int? = null,
    val originalHeight: Int? = null,
) {
    /** The small (or still) picture, else the GIF itself. */
    fun thumbUrl(small: Boolean): String = previewUrl ?: url
}
