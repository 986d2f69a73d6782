/*
 * Binds each chat item to a row with a name, a circular avatar, the latest message text, an unread
 * badge and a mute icon, and hands taps and long presses to the callbacks its owner supplies.
 * ListAdapter diffs each submitted list through Diff, matching rows by channel cid and rebinding a
 * row only when ChannelDiffUtils reports a change.
 */
package pdb.app.inbox

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.CircleCropTransformation
import pdb.app.chat.channels.ChannelDiffUtils
import pdb.app.chat.channels.ChatListItem
import pdb.app.inbox.databinding.ItemInboxChannelBinding
import unnamed.ChannelExtensionsKt

/** Rows of a chats list: the other user (or the channel's name), the latest message, the unread count. */
class InboxChannelsAdapter(
    private val onClick: (ChatListItem.ListChannel) -> Unit,
    private val onLongClick: (View, ChatListItem.ListChannel) -> Unit,
) : ListAdapter<ChatListItem.ListChannel, InboxChannelsAdapter.Holder>(Diff) {

    class Holder(val binding: ItemInboxChannelBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemInboxChannelBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        val b = holder.binding
        val channel = item.channel
        val other = ChannelExtensionsKt.getOtherUser(channel)
        /**
         * Falls back to the channel's own name, and below to its image, when getOtherUser gives
         * null.
         */
        b.tvName.text = other?.name ?: channel.name
        /**
         * takeIf passes null for an empty image string, so coil gets no address to request.
         */
        b.ivAvatar.load((other?.image ?: channel.image).takeIf { it.isNotEmpty() }) { transformations(CircleCropTransformation()) }
        val latest = ChannelExtensionsKt.getLatestMessage(channel)
        b.tvMessage.text = latest?.text.orEmpty()
        /**
         * The badge hides at zero, but its text is still set on every bind, so a recycled row
         * never keeps another chat's count.
         */
        b.tvUnread.visibility = if (item.unreadCount > 0) View.VISIBLE else View.GONE
        b.tvUnread.text = item.unreadCount.toString()
        b.ivMute.visibility = if (item.isMute()) View.VISIBLE else View.GONE
        /**
         * Listeners are set on each bind because holders are recycled and must call back with the
         * item now shown.
         */
        b.root.setOnClickListener { onClick(item) }
        /**
         * Returning true consumes the long press, so no click follows it.
         */
        b.root.setOnLongClickListener { onLongClick(it, item); true }
    }

    private object Diff : DiffUtil.ItemCallback<ChatListItem.ListChannel>() {
        override fun areItemsTheSame(a: ChatListItem.ListChannel, b: ChatListItem.ListChannel) = a.channel.cid == b.channel.cid
        override fun areContentsTheSame(a: ChatListItem.ListChannel, b: ChatListItem.ListChannel) = !ChannelDiffUtils.diff(a, b).hasChanges()
    }
}
