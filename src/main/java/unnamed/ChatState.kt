package unnamed

import io.getstream.chat.android.client.models.Message
import pdb.app.repo.paperplane.PaperPlane

/** One update of the chat screen (ChatFragmentStateCollector); a null field leaves its part unchanged. */
data class ChatState(
    val deliveryError: Boolean? = null,
    val typing: Boolean? = null,
    val vipLimit: Any? = null,
    val plane: PaperPlane? = null,
    val hideReply: Boolean? = null,
    val requestSentLimit: Long? = null,
    val blockStatus: Boolean? = null,
    val presentText: String? = null,
    val username: String? = null,
    val resetState: AdLoadState? = null,
    val joinState: AdLoadState? = null,
    val bannerVisible: Boolean? = null,
    val promptsVisible: Boolean? = null,
)

/** The paper plane as a message carrying it. */
fun PaperPlane.toMessage(): Message = Message(attachments = mutableListOf(paperPlaneAttachment(this)))
