package unnamed

import android.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import pdb.app.base.wigets.OptionPickerListView
import pdb.app.profilebase.analysis.AnalysisApi
import pdb.app.profilebase.analysis.VoteBody
import pdb.app.repo.Personality

/**
 * A profile's typing vote in an [OptionPickerListView]: one row per personality system (loaded
 * from the server, with the user's current picks, else [initialPicks]); tapping a row offers its
 * types, and the type picked is sent as the user's vote in that system ([onItemChecked] first).
 */
class ProfileVoteController(
    private val profileId: String,
    private val view: OptionPickerListView,
    private val owner: LifecycleOwner,
    private val initialPicks: ArrayList<Personality>?,
    private val onItemChecked: (CheckedType) -> Unit,
) : Retryable {

    /** One vote row: a [system], its [types] and the type picked. */
    @Parcelize
    class VoteRow(
        private val system: String,
        private val types: List<Personality>,
        private val picked: ArrayList<OptionPickerListView.Option> = ArrayList(),
    ) : OptionPickerListView.Option {
        override fun id(): String = system
        override fun name(): String = system
        override fun system(): String = system
        override fun pickedOption(): List<OptionPickerListView.Option> = picked
        override fun subOptions(): List<OptionPickerListView.Option> = types
        override fun addPickedOption(option: OptionPickerListView.Option) {
            picked.removeAll { it.id() == option.id() }
            picked.add(option)
        }
        override fun clearPicked() = picked.clear()
    }

    /** A type just picked: its [system] and [name]. */
    data class CheckedType(val system: String, val name: String)

    /** The state of the vote rows' load or of a vote being sent. */
    data class VoteState(val status: AdLoadState)

    private val api by lazy { TokenStore.retrofit().create(AnalysisApi::class.java) }

    private val state = MutableStateFlow(VoteState(AdLoadState.NONE))
    val voteState: StateFlow<VoteState> = state

    private val enabled = MutableStateFlow(false)
    /** True while the rows are loaded and no vote is being sent. */
    val submitEnabled: StateFlow<Boolean> = enabled

    init {
        view.setOnOptionClick { row, index -> pick(row, index) }
        load()
    }

    override fun retry() = load()

    private fun load() {
        owner.lifecycleScope.launch {
            state.value = VoteState(AdLoadState.LOADING)
            enabled.value = false
            val result = runCatching { api.votes(profileId) }
                .onFailure { AppLog.w("ProfileVote", "votes of $profileId: $it") }.getOrNull()
            val votes = result?.data
            if (result == null || result.error.code.isNotEmpty() || votes == null) {
                state.value = VoteState(AdLoadState.ERROR)
                return@launch
            }
            val picks = votes.picked.ifEmpty { initialPicks.orEmpty() }
            view.setOptions(votes.systems.map { system ->
                VoteRow(system.system, system.types).apply {
                    picks.firstOrNull { it.system == system.system }?.let { addPickedOption(it) }
                }
            })
            state.value = VoteState(AdLoadState.SUCCESS)
            enabled.value = true
        }
    }

    private fun pick(row: OptionPickerListView.Option, index: Int) {
        val types = row.subOptions().orEmpty().filterIsInstance<Personality>()
        AlertDialog.Builder(view.context)
            .setTitle(row.name())
            .setItems(types.map { it.personality }.toTypedArray()) { dialog, which ->
                dialog.dismiss()
                val type = types[which]
                row.clearPicked()
                row.addPickedOption(type)
                view.notifyOptionChanged(index)
                onItemChecked(CheckedType(type.system, type.personality))
                send(type)
            }
            .show()
    }

    private fun send(type: Personality) {
        owner.lifecycleScope.launch {
            enabled.value = false
            val result = runCatching { api.vote(profileId, VoteBody(type.system, type.id)) }
                .onFailure { AppLog.w("ProfileVote", "vote $profileId: $it") }.getOrNull()
            if (result == null || result.error.code.isNotEmpty()) {
                AppLog.w("ProfileVote", "vote $profileId refused: ${result?.error?.code}")
                // Reload the rows so they show the picks the server holds.
                load()
                return@launch
            }
            enabled.value = true
        }
    }
}
