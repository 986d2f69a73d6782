package unnamed

import pdb.app.repo.audios.Audio
import pdb.app.repo.post.ContentFunction
import pdb.app.repo.post.PostImage

/**
 * An edit of a post's or comment's text, images and audios, posted on the [EventBus] so that
 * every list holding the item ([targetId]) shows the new version. A null [functionList] keeps the
 * item's own.
 */
data class TitleContentUpdate(
    val boardId: String?,
    val postId: String?,
    val title: String?,
    val content: String = "",
    val postImages: List<PostImage>? = null,
    val audios: List<Audio>? = null,
    val functionList: List<ContentFunction>? = null,
) {
    /** The id of the edited item. */
    fun targetId(): String? = postId

    fun title(): String? = title

    fun content(): String = content

    fun images(): List<PostImage>? = postImages

    fun audios(): List<Audio>? = audios

    fun functionList(): List<ContentFunction>? = functionList
}
