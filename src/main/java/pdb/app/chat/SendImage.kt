/*
 * Sends one image to a channel, either a new one from uri or one already held as a
 * LocalMessage.Image. It checks the image type, then stores an entry in the view model's pending
 * attachments under the message id. Unless that entry is already uploaded, it runs
 * uploadLocalImage on the IO dispatcher. It fills in the size when the stored width is at most 1,
 * then passes the id to sendImageMessageOf. Each later step looks the entry up again by messageId.
 */
package pdb.app.chat

import android.content.Context
import android.net.Uri
import com.bumptech.glide.load.ImageHeaderParser
import io.getstream.chat.android.client.models.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pdb.app.base.common.Cache
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show
import pdb.app.base.toast.showError
import pdb.app.wording.R
import unnamed.ChatChannel
import unnamed.LocalMessage
import unnamed.UploadState
import unnamed.detectImageType
import unnamed.fileExtension
import unnamed.randomId

suspend fun sendImage(
    localImageMessage: LocalMessage.Image?, uri: Uri, context: Context, viewModel: ChatViewModel, channel: ChatChannel, replyMessage: Message?
) {
    // A given local message supplies its stored type, so type detection runs only for a new image.
    val imageType = localImageMessage?.type() ?: detectImageType(uri, context, uri)
    if (imageType == null || imageType == ImageHeaderParser.ImageType.UNKNOWN) {
        AppToast.show(context.getString(R.string.image_unknown_type))
        return
    }
    // These types are recognised but refused, so the send ends with a toast before anything is
    // stored.
    if (imageType == ImageHeaderParser.ImageType.RAW || imageType == ImageHeaderParser.ImageType.AVIF) {
        AppToast.show(context.getString(R.string.image_unsupported_type))
        return
    }

    // A new image gets an UPLOAD cache file named from the current time in milliseconds plus the
    // extension for imageType. A given message keeps its own localUri.
    val instantAppLocalUri =
        localImageMessage?.localUri() ?: Uri.fromFile(
            Cache.file(
                Cache.Type.UPLOAD, System.currentTimeMillis().toString() + fileExtension(imageType)
            )
        )
    val messageId = localImageMessage?.id() ?: randomId()

    // A given message is stored again as a copy marked IN_PROGRESS with its other fields kept. A
    // new image gets a fresh entry holding both the source uri and the cache uri.
    viewModel.pendingAttachmentsOf()[messageId] = localImageMessage?.copy(
        state = UploadState.IN_PROGRESS
    ) ?: LocalMessage.Image(
        id = messageId,
        uri = uri,
        localUri = instantAppLocalUri,
        type = imageType,
        replyMessage = replyMessage,
    )
    // Publishes the map's values as a list, so observers see the new or reset entry before the
    // upload starts.
    viewModel.pendingAttachmentsStateOf().value = viewModel.pendingAttachmentsOf().values.toList()

    // Skips the upload when the entry already reports isUploaded, so that entry goes straight to
    // the size and send steps.
    if (viewModel.pendingAttachmentsOf()[messageId]?.isUploaded() != true) {
        val uploadSucceed = withContext(Dispatchers.IO) {
            uploadLocalImage(context, uri, instantAppLocalUri)
        }

        // On failure the entry stays in the map marked UPLOAD_FAILED and nothing is sent.
        if (!uploadSucceed) {
            AppToast.showError()
            viewModel.updatePendingAttachmentOf(messageId) { copy(state = UploadState.UPLOAD_FAILED) }
            return
        }

        viewModel.updatePendingAttachmentOf(messageId) { copy(state = UploadState.UPLOAD_DONE) }
    }

    // The image size is read from the file while the stored width is at most 1
    if (viewModel.pendingAttachmentsOf()[messageId]?.let { it.width() <= 1 } == true) {
        val size = withContext(Dispatchers.IO) {
            instantAppLocalUri.readImageSize()
        }

        // A null size leaves the stored width and height as they were. Otherwise index 0 is taken
        // as width and index 1 as height.
        if (size != null) {
            viewModel.updatePendingAttachmentOf(messageId) {
                copy(width = size[0], height = size[1])
            }
        }
    }

    viewModel.sendImageMessageOf(messageId, channel, replyMessage)
}
