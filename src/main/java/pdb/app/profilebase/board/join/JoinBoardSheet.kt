/*
 * A bottom sheet built in code: the board's name and one button whose text and color follow the
 * joined flag it was opened with. show() puts the board id, name, join state and list position
 * into the arguments, and onCreateView reads them back by the same keys. A tap sends the opposite
 * of that flag to the server through JoinBoardApi; only when the call succeeds does the sheet post
 * a JoinStateChangedEvent and close, so lists change only after the server accepted it. A failure
 * is logged and the sheet stays open.
 */
package pdb.app.profilebase.board.join

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pdb.app.base.R
import pdb.app.base.ui.BaseBottomSheetDialogFragment
import pdb.app.common.UserContext
import pdb.app.network.bean.NoDataResult
import pdb.app.wording.R.string
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path
import unnamed.AppLog
import unnamed.BoardItem
import unnamed.EventBus
import unnamed.JoinStateChangedEvent
import unnamed.TokenStore
import unnamed.checkError
import unnamed.dp
import unnamed.getColorCompat

/** Joining or leaving a board. */
interface JoinBoardApi {
    /**
     * The body is a one-key map, e.g. {"join": true} to join and {"join": false} to leave.
     */
    @PUT("/api/v2/boards/{boardId}/join")
    suspend fun setJoined(@Path("boardId") boardId: String, @Body body: Map<String, Boolean>): NoDataResult
}

/**
 * A board's join sheet: one button that joins the board (or leaves it when joined), stored on the
 * server and told to lists by a [JoinStateChangedEvent] for the row at [KEY_POSITION].
 */
class JoinBoardSheet : BaseBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val boardId = args.getString(KEY_BOARD).orEmpty()
        // An absent flag reads as false, so the sheet then offers to join.
        val joined = args.getBoolean(KEY_JOINED)
        val context = requireContext()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(20.dp, 20.dp, 20.dp, 32.dp)
        }
        root.addView(TextView(context).apply {
            text = args.getString(KEY_NAME)
            textSize = 18f
            setTextColor(getColorCompat(R.color.gray_01))
        })
        root.addView(TextView(context).apply {
            text = if (joined) getString(string.common_leave_board) else getString(string.common_join)
            textSize = 16f
            setPadding(0, 16.dp, 0, 16.dp)
            // Leaving is drawn in the error color, joining in the normal text color.
            setTextColor(getColorCompat(if (joined) R.color.sematic_error else R.color.gray_01))
            // The position falls back to -1, the same default show() uses when no row is given.
            setOnClickListener { setJoined(boardId, !joined, args.getInt(KEY_POSITION, -1)) }
        })
        return root
    }

    private fun setJoined(boardId: String, join: Boolean, position: Int) {
        lifecycleScope.launch {
            // Any exception thrown by the request or by checkError lands in onFailure, so the
            // event and the dismiss happen only on success.
            runCatching {
                TokenStore.retrofit().create(JoinBoardApi::class.java)
                    .setJoined(boardId, mapOf("join" to join)).error.checkError()
            }.onSuccess {
                EventBus.post(JoinStateChangedEvent(boardId, join, position))
                // The reply can arrive after the host saved its state, when a plain dismiss would
                // throw.
                dismissAllowingStateLoss()
            }.onFailure { AppLog.error("JoinBoardSheet", it) }
        }
    }

    companion object {
        /**
         * These keys are shared by show() and onCreateView; changing one side alone loses that
         * argument.
         */
        private const val KEY_BOARD = "boardID"
        private const val KEY_NAME = "name"
        private const val KEY_JOINED = "joined"
        private const val KEY_POSITION = "position"

        /** Shows the sheet of [board] for [user]; [anchor] is the tapped join button. */
        fun show(
            fm: FragmentManager,
            user: UserContext,
            board: BoardItem,
            anchor: View,
            position: Int = -1,
        ) {
            // Everything travels in the arguments, so a sheet recreated by the FragmentManager
            // shows the same board and state.
            JoinBoardSheet().apply {
                arguments = bundleOf(
                    KEY_BOARD to board.id,
                    KEY_NAME to board.name(),
                    KEY_JOINED to board.joinState(),
                    KEY_POSITION to position,
                )
            }.show(fm, "JoinBoardSheet")
        }
    }
}
