/*
 * Shows a music track message in a rounded MessageItemContainer with album cover, title, artist
 * and a play control. Every track field is read by getMusicTrackValue from the message's extraData
 * entry musicTrack. Binding colours the background, the control and the text by whether the
 * current user sent the message. A click on the play control toggles playback of the track's
 * previewURL through the shared AudioPlayer instance.
 */
package pdb.app.chat.message.holder

import android.net.Uri
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import io.getstream.chat.android.client.models.Message
import pdb.app.base.R
import pdb.app.base.wigets.PlayStateView
import pdb.app.chat.R as ChatR
import pdb.app.chat.databinding.ItemChatMusicMessageBinding
import pdb.app.chat.message.ChatMassageAdapter
import pdb.app.chat.widgets.MessageItemContainer
import unnamed.AudioPlayer as MediaPlayerManager
import unnamed.ChatListItem as MessageListItem
import unnamed.ViewUtils

@StabilityInferred(parameters = 0)
class MusicMessageViewHolder(
    private val binding: ItemChatMusicMessageBinding,
    private val adapter: ChatMassageAdapter
) : BaseMessageViewHolder(createContainer(binding), adapter) {
    companion object {
        private fun createContainer(binding: ItemChatMusicMessageBinding): MessageItemContainer {
            val container = MessageItemContainer(binding.root.context)
            ViewUtils.roundCorners(binding.root, 18)
            container.setContent(binding.root)
            return container
        }
    }

    init {
        bindClickListener(binding.playState)
    }

    override fun onItemClick(view: View, position: Int) {
        super.onItemClick(view, position)
        if (view.id == ChatR.id.playState) {
            val item = adapter.getItem(position) as MessageListItem.MessageItem
            // Without a previewURL string the click does nothing; otherwise the control receives
            // the URL before the player state changes.
            val previewURL = getMusicTrackValue(item.message, "previewURL") ?: return

            (view as? PlayStateView)?.setSource(previewURL)

            // The checks run in this order: a playing URL is paused, a paused one is resumed, and
            // any other state starts fresh playback of the parsed URI.
            if (MediaPlayerManager.get().isPlaying(previewURL)) {
                MediaPlayerManager.get().pause(previewURL)
            } else if (MediaPlayerManager.get().isPaused(previewURL)) {
                MediaPlayerManager.get().resume(previewURL)
            } else {
                MediaPlayerManager.get().play(Uri.parse(previewURL))
            }
        }
    }

    override fun onBindPayloads(item: MessageListItem, position: Int, payloads: List<Any?>?) {
        super.onBindPayloads(item, position, payloads)

        item as MessageListItem.MessageItem

        val textColor: Int
        // Own messages use bg_02 with a pbdgreen_04 control and gray_02 text; other messages use
        // bubble with a white control and white text.
        if (currentUser.isMine()) {
            binding.root.setBackgroundResource(R.color.bg_02)
            binding.playState.setColor(ViewUtils.getColor(itemContext, R.color.pbdgreen_04))
            textColor = ViewUtils.getColor(itemContext, R.color.gray_02)
        } else {
            binding.root.setBackgroundResource(R.color.bubble)
            binding.playState.setColor(ViewUtils.getColor(itemContext, R.color.white))
            textColor = ViewUtils.getColor(itemContext, R.color.white)
        }

        binding.tvTitle.setTextColor(textColor)
        binding.tvTrackSubtitle.setTextColor(textColor)

        adapter.imageLoader.load(getMusicTrackValue(item.message, "albumCover"))
            .placeholder(R.color.bg_03)
            .into(binding.ivAlbumCover)

        binding.tvTitle.text = getMusicTrackValue(item.message, "title")
        ViewUtils.setText(binding.tvTrackSubtitle, getMusicTrackValue(item.message, "artistName"))
    }

    fun getMusicTrackValue(message: Message, key: String): String? {
        // Returns null when the entry is missing, is not a map, or holds a value for key that is
        // not a String, so malformed data yields null rather than a cast failure.
        val musicMap = message.extraData["musicTrack"] ?: return null
        return (musicMap as? Map<*, *>)?.get(key) as? String
    }
}
