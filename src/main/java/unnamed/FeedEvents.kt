package unnamed

/**
 * The post [id] (of kind [source], an [ImageSource] text) was deleted, so the lists leave it out.
 * Posted on the [EventBus].
 */
open class DeleteEvent(
    private val id: String,
    private val source: String = ImageSource.POST.text,
) {
    fun id(): String = id

    fun postId(): String = id

    fun source(): String = source
}

/**
 * The post [id] was edited to [content]; null or empty when its text was emptied (the lists then
 * show it with no title or text). Posted on the [EventBus].
 */
class EmptyEvent(
    private val id: String,
    private val content: String? = null,
) {
    fun id(): String = id

    fun postId(): String = id

    fun content(): String? = content
}
