/*
 * Provides shared chat channel actions for view models: deleting a channel after the user
 * confirms, and muting or unmuting it. Each action takes the first chat client from ChatManager's
 * flow, runs the client call on the IO dispatcher and waits for it. Any failure is reported from
 * the launched job's completion handler.
 */
package pdb.app.chat.channels

import android.content.Context
import android.view.View
import unnamed.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.withContext
import pdb.app.base.R
import pdb.app.common.UserViewModel
import pdb.app.common.track.Track
import pdb.app.wording.R as WordingR
import unnamed.ChatManager
import unnamed.ConfirmDialog
import unnamed.report as handleError
import unnamed.isRequest
import unnamed.otherMember

abstract class BaseChannelViewModel : UserViewModel() {

    fun deleteChannel(channel: ChatChannel) {
        launch {
            // take(1) limits the work to one client and lets the flow end, and the trailing
            // collect() is what makes the map step run at all.
            ChatManager.chatClientFlow().take(1).map {
                withContext(Dispatchers.IO) {
                    // Hides the channel for the current user and clears its history
                    it.hideChannel(channel.channel.type, channel.channel.id, true).await()
                    // Tracking happens only after the hide succeeds and only when another member
                    // is found; request channels are logged as leaving a request.
                    channel.channel.otherMember()?.let {
                        if (channel.channel.isRequest) {
                            Track.leaveRequest(it.id)
                        } else {
                            Track.leaveChat(it.id)
                        }
                    }
                }
            }.collect()
        }.invokeOnCompletion { it?.handleError() }
    }

    fun showDeleteDialog(context: Context, channel: ChatChannel) {
        ConfirmDialog(
            context = context,
            title = context.getString(WordingR.string.chat_delete_channel_alert_title),
            message = context.getString(WordingR.string.chat_delete_channel_alert_content),
            listener = { view ->
                if (view.id == R.id.common_delete) {
                    deleteChannel(channel)
                }
            }
        )
            .setButtons(
                arrayOf(
                    ConfirmDialog.Button(R.id.common_cancel, context.getString(WordingR.string.common_cancel)),
                    ConfirmDialog.Button(R.id.common_delete, context.getString(WordingR.string.common_delete), confirmButton = true)
                ),
                true
            )
            .show()
    }

    fun setChannelMuted(channel: ChatChannel, isMute: Boolean) {
        launch {
            ChatManager.chatClientFlow().take(1).map {
                withContext(Dispatchers.IO) {
                    (if (isMute) {
                        it.muteChannel(channel.channel.type, channel.channel.id)
                    } else {
                        it.unmuteChannel(channel.channel.type, channel.channel.id)
                    }).await()
                }
            }.collect()
        }.invokeOnCompletion { it?.handleError() }
    }
}
