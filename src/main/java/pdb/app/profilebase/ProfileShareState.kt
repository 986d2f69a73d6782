package pdb.app.profilebase

import androidx.lifecycle.ViewModel
import pdb.app.repo.analysis.AnalysisDetailData
import pdb.app.repo.profile.ProfileData
import kotlinx.coroutines.flow.StateFlow
import unnamed.ListItem
import kotlinx.coroutines.flow.MutableStateFlow
import unnamed.ShareEvent
import unnamed.BoardItem

class ProfileShareState : ViewModel() {
    private val mutableFx = MutableStateFlow<ShareEvent?>(null)
    private val mutableAnalysis = MutableStateFlow<AnalysisDetailData?>(null)

    val fxState: StateFlow<ShareEvent?> = mutableFx
    val analysisDetail: StateFlow<AnalysisDetailData?> = mutableAnalysis

    /**
     * Omitting fromTag resets sourceTag to null. Both fields are written before the event is
     * emitted, so a collector that reads them sees values no older than this call.
     */
    fun setFx(event: ShareEvent?, needUpdate: Boolean, fromTag: String? = null) {
        sourceTag = fromTag
        flagState = needUpdate
        mutableFx.value = event
    }

    fun postAnalysis(analysis: AnalysisDetailData) {
        mutableAnalysis.value = analysis
    }

    /**
     * These are plain fields, not flows, so changing them notifies no one.
     */
    var profileData: ProfileData? = null

    var flagState: Boolean = false
        private set

    var sourceTag: String? = null
        private set

    var items: List<ListItem>? = null

    var selectedIndex: Int? = null

    private val mutableBoard = MutableStateFlow<BoardItem?>(null)

    /** The community board of the profile on show (null while it has none). */
    val boardState: StateFlow<BoardItem?> = mutableBoard

    /** Shows [board]; with [force] it is emitted again even when it is the same object (changed in place). */
    fun updateBoard(board: BoardItem?, force: Boolean = false) {
        if (force && mutableBoard.value === board) mutableBoard.value = null
        mutableBoard.value = board
    }
}
