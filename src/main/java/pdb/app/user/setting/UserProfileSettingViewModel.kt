package pdb.app.user.setting

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.showError
import pdb.app.base.wigets.OptionPickerListView.Option
import pdb.app.common.UserViewModel
import pdb.app.fundation.CropImageFragment.CropResult
import pdb.app.network.ShownBody
import pdb.app.repo.analysis.VoteReqBody
import pdb.app.repo.user.AppliedBody
import pdb.app.repo.user.DivisionIDBody
import pdb.app.repo.user.InstitutionBody
import pdb.app.repo.user.InstitutionData
import pdb.app.repo.user.PronounBody
import pdb.app.repo.user.WorkBody
import unnamed.AppLog
import unnamed.DivisionsState
import unnamed.UserApi
import unnamed.ValueState
import unnamed.isFailed

/**
 * The edit-profile screens' model (profile settings, flairs, profession, education): what it loads
 * and sends goes to the server, and what the server keeps goes into the signed-in user's info.
 */
class UserProfileSettingViewModel : UserViewModel() {

    /** Profession ([works]), education ([institution]) and the region's [divisions] to pick from. */
    data class UiState(
        val works: ValueState<WorkBody> = ValueState(null, null),
        val institution: ValueState<InstitutionData> = ValueState(null, null),
        val divisions: ValueState<DivisionsState> = ValueState(null, null),
    ) {
        val profession: ValueState<WorkBody> get() = works
        val education: ValueState<InstitutionData> get() = institution

        fun divisionEvent(): ValueState<DivisionsState> = divisions
    }

    /** The APIs the screens call. */
    internal object Services {
        fun userApi(): UserApi = ApiServiceFactory()
    }

    internal val services = Services

    private val uiStateFlow = MutableStateFlow(UiState())

    fun uiState(): StateFlow<UiState> = uiStateFlow.asStateFlow()

    /** The profession and education rows' state. */
    val basicInfo: StateFlow<UiState> get() = uiState()

    /** The avatar and background crops and uploads done, each taken once. */
    val cropResults = Channel<CropResult>(Channel.BUFFERED)

    init {
        viewModelScope.launch { CropUploadFragment.results.collect { cropResults.send(it) } }
        // What another screen stores on the user (its profession or education) shows here too.
        viewModelScope.launch {
            userContext.userInfo().filterNotNull().collect { info ->
                info.works?.takeIf { it != uiStateFlow.value.works.value }?.let { emitUpdate(WorkUpdate(it)) }
                info.institution?.takeIf { it != uiStateFlow.value.institution.value }?.let { emitUpdate(InstitutionUpdate(it)) }
            }
        }
    }

    internal fun emitUpdate(update: UiState.() -> UiState) {
        uiStateFlow.update { it.update() }
    }

    fun loadProfession() {
        viewModelScope.launch {
            val result = runCatching { fetchWork() }.onFailure { AppLog.error(TAG, it) }.getOrNull() ?: return@launch
            if (result.error.isFailed()) return@launch
            emitUpdate(WorkResultUpdate(result))
            userContext.updateUserInfo(WorkUserInfoUpdate(result))
        }
    }

    fun loadEducation() {
        viewModelScope.launch {
            val result = runCatching { fetchInstitution() }.onFailure { AppLog.error(TAG, it) }.getOrNull() ?: return@launch
            if (result.error.isFailed()) return@launch
            emitUpdate(InstitutionResultUpdate(result))
            userContext.updateUserInfo(InstitutionInfoUpdate(result))
        }
    }

    /** Stores the profession; [done] is told whether the server kept it. */
    fun updateProfession(body: WorkBody, done: (Boolean) -> Unit) = send(done, ::loadProfession) {
        services.userApi().updateWorks(userContext.userId(), body).error
    }

    /** Stores the school's [name]; [done] is told whether the server kept it. */
    fun updateEducation(name: String, done: (Boolean) -> Unit) = send(done, ::loadEducation) {
        services.userApi().updateInstitution(userContext.userId(), InstitutionBody(name)).error
    }

    /**
     * Stores a personality typing ([param], from the system picker) and the pronoun [pronouns]
     * picked, whichever is given, then takes the user's info from the server.
     */
    fun updatePersonality(param: VoteReqBody?, pronouns: Option?) {
        viewModelScope.launch {
            val uid = userContext.userId()
            runCatching {
                param?.let { services.userApi().updatePersonality(uid, it).error.showIfFailed() }
                pronouns?.pickedOption()?.firstOrNull()?.let {
                    services.userApi().updatePronouns(uid, PronounBody(it.name())).error.showIfFailed()
                }
                refreshUser()
            }.onFailure { AppLog.error(TAG, it) }
        }
    }

    fun setAgeShown(shown: Boolean) = userUpdate {
        val status = services.userApi().updateAgeShown(userContext.userId(), ShownBody(shown))
        if (!status.error.showIfFailed()) userContext.updateUserInfo { it.copy(ageStatus = status.data.ageStatus) }
    }

    fun setRegionShown(shown: Boolean) = userUpdate {
        val region = services.userApi().updateRegionShown(userContext.userId(), ShownBody(shown))
        if (region.error.showIfFailed()) return@userUpdate
        userContext.updateUserInfo { it.copy(region = region.data.region) }
        if (shown) loadDivisions()
    }

    /** The division [option] picked for the region. */
    fun updateDivision(option: Option) = userUpdate {
        val result = services.userApi().updateAdminDivisions(userContext.userId(), DivisionIDBody(option.id()))
        if (!result.error.showIfFailed()) refreshUser()
    }

    /** Shows (or stops showing) the PDB page's typing on the profile. */
    fun setPdbPageTyping(applied: Boolean) = userUpdate {
        val result = services.userApi().applyPageVote(userContext.userId(), AppliedBody(applied))
        if (result.error.showIfFailed()) return@userUpdate
        userContext.updateUserInfo(VoteApplyCheckedUpdate(applied))
        refreshUser()
    }

    private suspend fun loadDivisions() {
        val result = services.userApi().getAdminDivisions(userContext.userId())
        if (!result.error.isFailed()) saveDivisions(result.data)
    }

    private suspend fun refreshUser() {
        services.userApi().getUser(userContext.userId()).data?.let { userContext.setUserInfo(it) }
    }

    private fun userUpdate(block: suspend () -> Unit) {
        viewModelScope.launch { runCatching { block() }.onFailure { AppLog.error(TAG, it) } }
    }

    private fun send(done: (Boolean) -> Unit, reload: () -> Unit, call: suspend () -> pdb.app.network.bean.Error?) {
        viewModelScope.launch {
            val error = runCatching { call() }.onFailure { AppLog.error(TAG, it) }.getOrNull()
            val stored = error != null && !error.showIfFailed()
            if (stored) reload()
            done(stored)
        }
    }

    private fun pdb.app.network.bean.Error?.showIfFailed(): Boolean =
        isFailed().also { if (it) AppToast.showError(this?.message) }

    private companion object {
        const val TAG = "ProfileSetting"
    }
}
