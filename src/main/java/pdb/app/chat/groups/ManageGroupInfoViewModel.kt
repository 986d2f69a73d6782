package pdb.app.chat.groups

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.load.ImageHeaderParser
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import pdb.app.base.router.Router
import pdb.app.common.UserContext
import pdb.app.fundation.CropImageFragment
import pdb.app.im.api.CreateGroupBody
import pdb.app.im.api.GroupChatApi
import pdb.app.im.api.GroupInfo
import pdb.app.im.api.GroupInviteLink
import pdb.app.network.Language
import pdb.app.user.DataState
import unnamed.AdLoadState
import unnamed.BizType
import unnamed.ChatManager
import unnamed.GroupMember
import unnamed.ImageUploader2
import unnamed.LocalPrefs
import unnamed.MemberOperation
import unnamed.TokenStore
import unnamed.ValueState
import unnamed.checkError
import unnamed.copyWithValue
import unnamed.launch
import unnamed.showError

/**
 * The group info screen's model ([ManageGroupInfoFragment], shared by its sub-screens through the
 * activity): a new group's avatar, name, topic, language and visibility, created on the server;
 * or an existing group ([groupId]) with the signed-in user's role, its members, mute, invite link,
 * leave and disband; and the member lists of [MemberManagerFragment] ([groupInfoStates]).
 */
class ManageGroupInfoViewModel : ViewModel() {

    /** A cropped avatar; [uploadedUrl] is the image the group is given. */
    data class AvatarCrop(val result: CropImageFragment.CropResult, val uploadedUrl: String?)

    /** A member list query of [op] in the group [channelId]; [finished] clears the operation. */
    data class LoadRequest(
        val op: MemberOperation,
        val channelId: String,
        val query: String,
        val finished: Boolean = true,
    )

    class ChannelItem(val channel: io.getstream.chat.android.client.models.Channel)

    /** The member manager's lists and the group's editable values. */
    data class GroupInfoState(
        val nameState: ValueState<String> = ValueState(null, null),
        val publicState: ValueState<Boolean> = ValueState(null, null),
        val groupLanguageState: ValueState<Language> = ValueState(null, null),
        val userLanguageState: ValueState<Language> = ValueState(null, null),
        val members: List<GroupMember> = emptyList(),
        val filteredMembers: List<GroupMember>? = null,
        val loadState: AdLoadState = AdLoadState.NONE,
        val operation: MemberOperation? = null,
    )

    /** The info screen's state; the name, visibility and language are [GroupInfoState]'s. */
    data class ManageState(
        val info: GroupInfoState = GroupInfoState(),
        val isManage: Boolean = false,
        val avatarCrop: ValueState<AvatarCrop> = ValueState(null, null),
        val related: ValueState<Router.SearchResult> = ValueState(null, null),
        val createState: ValueState<AdLoadState> = ValueState(null, null),
        val role: ValueState<String> = ValueState(null, null),
        val shouldShowRelatedAlert: ValueState<Boolean> = ValueState(null, null),
        val members: ValueState<List<GroupMember>> = ValueState(null, null),
        val exitState: ValueState<AdLoadState> = ValueState(null, null),
        val isMuted: ValueState<Boolean> = ValueState(null, null),
        val groupInfo: ValueState<DataState<GroupInfo>> = ValueState(null, null),
    ) {
        val groupName: ValueState<String> get() = info.nameState
        val isPublic: ValueState<Boolean> get() = info.publicState
        val language: ValueState<Language> get() = info.groupLanguageState

        /** A new group can be created once it has a name, and while no creation runs. */
        val canCreate: Boolean
            get() = !isManage && !info.nameState.value.isNullOrBlank() &&
                createState.value != AdLoadState.LOADING
    }

    private val api: GroupChatApi by lazy { TokenStore.instance.retrofit().create(GroupChatApi::class.java) }

    private val infoState = MutableStateFlow(GroupInfoState())
    val groupInfoStates: StateFlow<GroupInfoState> = infoState

    private val uiState = MutableStateFlow(ManageState())
    val state: StateFlow<ManageState> = combine(uiState, infoState) { ui, info -> ui.copy(info = info) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, ManageState())

    private val requests = MutableSharedFlow<LoadRequest>(extraBufferCapacity = 16)

    /** The group managed, null while a new one is being made. */
    var groupId: String? = null
        private set

    /** The member lists loaded once per screen (by operation). */
    private val loadedScenes = HashSet<MemberOperation>()

    /** The signed-in user's language: the new group's language until one is picked. */
    val userLanguage: Flow<Language?> = LoadStateFlow(infoState)

    init {
        val code = UserContext.currentOrNull()?.userInfo()?.value?.userLocale?.settings?.ISO6391
            ?.takeIf { it.isNotEmpty() } ?: Locale.getDefault().language
        val userLanguage = languageOf(code)
        infoState.update { it.copy(userLanguageState = it.userLanguageState.copyWithValue(userLanguage)) }
        launch {
            FilterStateFlow<Language?>(infoState).firstOrNull()?.let { language ->
                if (infoState.value.groupLanguageState.value == null) setLanguage(language)
            }
        }
        @OptIn(FlowPreview::class)
        launch {
            requests.debounce(OperationDelayCalculator).collect { request ->
                OperationResultHandler(this@ManageGroupInfoViewModel).call(request)
            }
        }
    }

    fun emitUpdate(block: GroupInfoState.() -> GroupInfoState) {
        infoState.update(block)
    }

    private fun updateUi(block: ManageState.() -> ManageState) {
        uiState.update(block)
    }

    // ---- the group ----

    /** Loads the group [id]; null or empty starts a new group. */
    fun loadGroup(id: String?) {
        if (id.isNullOrEmpty()) {
            groupId = null
            updateUi { copy(isManage = false) }
            if (infoState.value.publicState.value == null) setPublic(true)
            return
        }
        groupId = id
        updateUi { copy(isManage = true, groupInfo = groupInfo.copyWithValue(DataState(AdLoadState.LOADING))) }
        launch {
            val result = runCatching { api.getGroup(id).also { it.error.checkError() }.data!! }
            result.onSuccess { applyInfo(it) }
            result.onFailure {
                updateUi { copy(groupInfo = groupInfo.copyWithValue(DataState(AdLoadState.ERROR))) }
            }
            if (result.isSuccess) refreshMembers()
        }
    }

    private fun applyInfo(info: GroupInfo) {
        val chat = info.groupChat
        infoState.update {
            it.copy(
                nameState = it.nameState.copyWithValue(chat.name),
                publicState = it.publicState.copyWithValue(chat.isPublic ?: true),
                groupLanguageState = it.groupLanguageState.copyWithValue(
                    Language(chat.language?.id.orEmpty(), chat.language?.name.orEmpty())
                ),
            )
        }
        updateUi {
            copy(
                groupInfo = groupInfo.copyWithValue(DataState(AdLoadState.SUCCESS, info)),
                role = role.copyWithValue(info.role),
                isMuted = isMuted.copyWithValue(info.isMuted == true),
                // the admin of a group without a topic is asked once to relate one
                shouldShowRelatedAlert = shouldShowRelatedAlert.copyWithValue(
                    info.role == "admin" && chat.relatedSource == null &&
                        !LocalPrefs.instance().getBoolean(RELATED_ALERT_SHOWN, false)
                ),
            )
        }
    }

    private suspend fun refreshMembers() {
        val id = groupId ?: return
        val members = api.members(id).also { it.error.checkError(false) }.data.orEmpty()
        updateUi { copy(members = this.members.copyWithValue(members)) }
    }

    fun markRelatedAlertShown() {
        LocalPrefs.instance().putBoolean(RELATED_ALERT_SHOWN, true)
    }

    fun setAvatar(result: CropImageFragment.CropResult) {
        // The cropped file is uploaded; the group is given the address the upload answers.
        updateUi { copy(avatarCrop = avatarCrop.copyWithValue(AvatarCrop(result, null))) }
        if (result.isFailed) return
        launch {
            val url = ImageUploader2().uploadImage(result.uri, ImageHeaderParser.ImageType.JPEG, BizType.Avatar)
            updateUi { copy(avatarCrop = avatarCrop.copyWithValue(AvatarCrop(result, url))) }
            if (groupId != null) update(mapOf("icon" to url))
        }
    }

    /** Sets the name; an existing group is renamed on the server. A blank name is refused. */
    fun setName(name: String): Boolean {
        if (name.isBlank()) return false
        infoState.update(SetGroupNameUpdate(name.trim()))
        if (groupId != null) update(mapOf("name" to name.trim()))
        return true
    }

    fun setLanguage(language: Language) {
        infoState.update(SetGroupLanguageUpdate(language))
    }

    fun setRelated(result: Router.SearchResult) {
        updateUi { copy(related = related.copyWithValue(result)) }
    }

    fun setPublic(isPublic: Boolean) {
        infoState.update(SetGroupPublicUpdate(isPublic))
        if (groupId != null) update(mapOf("isPublic" to isPublic))
    }

    private fun update(body: Map<String, Any>) {
        val id = groupId ?: return
        launch {
            val result = api.updateGroup(id, body)
            result.error.checkError()
            result.data?.let(::applyInfo)
        }
    }

    /** Creates the group from the values set; the screen closes once it is made. */
    fun create() {
        val info = infoState.value
        val name = info.nameState.value
        if (name.isNullOrBlank() || uiState.value.createState.value == AdLoadState.LOADING) return
        updateUi { copy(createState = createState.copyWithValue(AdLoadState.LOADING)) }
        launch {
            val result = runCatching {
                api.createGroup(
                    CreateGroupBody(
                        name = name,
                        icon = uiState.value.avatarCrop.value?.uploadedUrl,
                        relatedSource = uiState.value.related.value,
                        language = info.groupLanguageState.value?.name,
                        isPublic = info.publicState.value ?: true,
                    )
                ).also { it.error.checkError() }.data!!
            }
            updateUi {
                copy(createState = createState.copyWithValue(if (result.isSuccess) AdLoadState.SUCCESS else AdLoadState.ERROR))
            }
        }
    }

    fun setMuted(muted: Boolean) {
        val id = groupId ?: return
        launch {
            val client = ChatManager.awaitClient()
            val call = if (muted) client.muteChannel(GROUP_CHANNEL_TYPE, id) else client.unmuteChannel(GROUP_CHANNEL_TYPE, id)
            val result = call.await()
            updateUi { copy(isMuted = isMuted.copyWithValue(if (result.isSuccess) muted else !muted)) }
        }
    }

    fun inviteLink(groupId: String): Flow<GroupInviteLink> = flow {
        val result = api.inviteLink(groupId)
        result.error.checkError()
        emit(result.data!!)
    }

    /** Leaves the group (reporting it when [report]); the screen closes once left. */
    fun leave(report: Boolean) = exit { api.leave(it, mapOf("report" to report)).error }

    /** Disbands the group (its admin only); the screen closes once done. */
    fun disband() = exit { api.disband(it).error }

    private fun exit(call: suspend (String) -> pdb.app.network.bean.Error) {
        val id = groupId ?: return
        updateUi { copy(exitState = exitState.copyWithValue(AdLoadState.LOADING)) }
        launch {
            val result = runCatching { call(id).checkError() }
            updateUi { copy(exitState = exitState.copyWithValue(if (result.isSuccess) AdLoadState.RESET else AdLoadState.ERROR)) }
        }
    }

    // ---- the member manager ----

    fun observe(owner: LifecycleOwner) {
        loadedScenes.clear()
        emitUpdate { copy(members = emptyList(), filteredMembers = null, loadState = AdLoadState.NONE, operation = null) }
    }

    /** Filters the listed members by [query] (after the operation's pause). */
    fun search(query: String, scene: MemberOperation) {
        val id = groupId ?: return
        emitUpdate { copy(operation = scene) }
        requests.tryEmit(LoadRequest(scene, id, query))
    }

    fun applyRequest(request: LoadRequest) {
        emitUpdate {
            copy(filteredMembers = if (request.query.isBlank()) null else members.filter {
                it.name.contains(request.query, ignoreCase = true)
            })
        }
    }

    /** The members a list shows: without the signed-in user, the admin first, then mods. */
    fun resolveMembers(members: List<GroupMember>): List<GroupMember> {
        val me = UserContext.currentUserId()
        return members.filter { it.id != me }.sortedBy {
            when (it.role) {
                "admin" -> 0
                "mod" -> 1
                else -> 2
            }
        }
    }

    /**
     * The users the signed-in user can add: those they follow or who follow them, and those they
     * have a one-to-one chat with ([SearchMembersCoroutine]), not yet in.
     */
    fun loadAddCandidates(userContext: UserContext, owner: LifecycleOwner) {
        loadScene(MemberOperation.Add, { list ->
            val id = groupId.orEmpty()
            ChatManager.awaitClient() // the chats are the connected user's
            val chats = coroutineScope { SearchMembersCoroutine(LoadRequest(MemberOperation.Add, id, ""))(this) }
            val skip = uiState.value.members.value.orEmpty().map { it.id } + list.map { it.id } + userContext.userId()
            val partners = chats.mapNotNull { item -> item.channel.members.map { it.user }.firstOrNull { it.id !in skip } }
                .distinctBy { it.id }.map { GroupMember(it.id, it.name, it.image, null, null) }
            LoadMembersCoroutine(this).call(list + partners)
        }) { api.candidates(it) }
    }

    /** The list of [scene] once (Add loads the candidates, Unban the banned users, the others members). */
    fun loadMembers(scene: MemberOperation, owner: LifecycleOwner) {
        when (scene) {
            MemberOperation.Add -> loadAddCandidates(UserContext.current(), owner)
            MemberOperation.Unban -> loadScene(MemberOperation.Unban) { api.bannedUsers(it) }
            MemberOperation.Remove -> loadRemoveCandidates(owner)
            else -> changeModerator(scene, owner)
        }
    }

    fun loadRemoveCandidates(owner: LifecycleOwner) {
        val mine = uiState.value.role.value
        loadScene(MemberOperation.Remove, { list ->
            // a mod removes ordinary members only
            LoadMembersCoroutine(this).call(list.filter { it.role != "admin" && (mine == "admin" || it.role != "mod") })
        }) { api.members(it) }
    }

    /** The members that can be made mods (AddMod) or the mods (RemoveMod). */
    fun changeModerator(scene: MemberOperation, owner: LifecycleOwner) {
        loadScene(scene, { list -> FilterMembersCoroutine(this, scene).call(list) }) { api.members(it) }
    }

    /** The banned users, loaded again (the first load, and a retry after an error). */
    fun loadBannedUsers(owner: LifecycleOwner) {
        loadedScenes.remove(MemberOperation.Unban)
        loadScene(MemberOperation.Unban) { api.bannedUsers(it) }
    }

    private fun loadScene(
        scene: MemberOperation,
        apply: suspend (List<GroupMember>) -> Unit = { LoadMembersCoroutine(this).call(it) },
        fetch: suspend (String) -> pdb.app.network.Result<List<GroupMember>>,
    ) {
        val id = groupId ?: return
        if (!loadedScenes.add(scene)) return
        emitUpdate { copy(loadState = AdLoadState.LOADING) }
        launch {
            val result = runCatching { fetch(id).also { it.error.checkError(false) }.data.orEmpty() }
            result.onSuccess { list ->
                apply(list)
                emitUpdate { copy(loadState = if (members.isEmpty()) AdLoadState.EMPTY else AdLoadState.SUCCESS) }
            }
            result.onFailure {
                loadedScenes.remove(scene)
                showError(it)
                emitUpdate { copy(loadState = AdLoadState.ERROR) }
            }
        }
    }

    /** A member operation was done: the group and its members load again. */
    fun requestNextPage() {
        loadedScenes.clear()
        loadGroup(groupId)
    }

    private suspend fun <T> Function2<T, Continuation<Unit>, Any?>.call(value: T) {
        suspendCoroutineUninterceptedOrReturn<Unit> { invoke(value, it) }
    }

    companion object {
        /** The chat channel type of a group: its channel is "livestream:<group id>". */
        const val GROUP_CHANNEL_TYPE = "livestream"
        private const val RELATED_ALERT_SHOWN = "group_related_alert_shown"

        fun languageOf(code: String): Language {
            val locale = Locale.forLanguageTag(code)
            return Language(code, locale.getDisplayLanguage(Locale.ENGLISH).ifEmpty { code })
        }
    }
}
