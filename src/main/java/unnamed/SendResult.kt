package unnamed

import pdb.app.profilebase.comment.SendInfo
import pdb.app.repo.audios.Audio
import pdb.app.repo.post.PostReply

/** An image attached to a comment being sent, at [url] once uploaded. */
data class SendImage(val url: String?)

/** What a comment input hands back on send: [info] with the typed content, and its attachments. */
data class SendResult(
    val info: SendInfo,
    val images: List<SendImage>? = null,
    val audios: List<Audio>? = null,
) {
    /** What was sent. */
    fun request(): SendInfo = info
}

/** How a send ended: [reply] as stored, or null when it failed. */
data class SendState(val info: SendInfo, val position: Int, val reply: PostReply?)

/** How editing a reply in place went: NONE while editing, then SUCCESS or ERROR. */
typealias EditStatus = AdLoadState
