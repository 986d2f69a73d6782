package pdb.app.user

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.transform
import pdb.app.base.common.Cache
import pdb.app.repo.collections.Collection
import unnamed.SimilarRoles
import unnamed.UserRepo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import pdb.app.common.UserContext
import pdb.app.common.userConfigs
import pdb.app.network.UserConfigs
import pdb.app.im.api.ChatInfoData
import pdb.app.repo.common.VoteType
import pdb.app.repo.post.Post
import pdb.app.repo.user.Moment
import pdb.app.repo.user.UserId
import pdb.app.repo.user.UserInfo
import unnamed.AdLoadState
import unnamed.ProfileApi
import unnamed.AppLog
import unnamed.CommentApi
import unnamed.LikeVoteEvent
import unnamed.MomentDiff
import unnamed.LocalPrefs
import unnamed.Resource
import unnamed.TokenStore
import unnamed.UserApi
import unnamed.ValueState
import unnamed.checkError
import unnamed.launch
import unnamed.showError

/**
 * The user page's data: the shown user ([userState]), their similar roles ([profileState]), moments
 * ([uiState]'s moments), say-hi chat start ([chatInfoState]) and the block, unblock and share
 * calls. Shared by the page and its tabs (the page's activity holds it).
 */
class HomeUserProfileViewModel : ViewModel() {

    val TAG = "HomeUserProfile"

    data class CollectionsState(
        val list: MutableList<Moment>,
        val hasMore: Boolean,
        val loadState: AdLoadState,
        val refresh: Boolean = false,
    ) {
        fun items(): List<Moment> = list

        fun loadState(): AdLoadState = loadState

        fun isRefresh(): Boolean = refresh
    }

    data class UiState(
        val shouldRemind: Boolean = false,
        val moments: ValueState<CollectionsState>? = null,
    ) {
        fun pageState(): ValueState<CollectionsState>? = moments
    }

    /** The similar roles ([valueState]) and the moments as a list state ([listState]). */
    data class ProfileState(
        val valueState: ValueState<SimilarRoles> = ValueState(null, null),
        val listState: ValueState<MomentsState> = ValueState(null, null),
    ) : CharactersState {
        override fun characters(): ValueState<Pair<List<Any>, String?>> =
            ValueState(valueState.value?.let { it.list to it.link }, valueState.lastValue?.let { it.list to it.link })
    }

    /** The similar roles with their link, as the page's character list shows them. */
    interface CharactersState {
        fun characters(): ValueState<Pair<List<Any>, String?>>
    }

    data class MomentsState(val list: List<Moment>, val adLoadState: AdLoadState)

    /** One-off effects for the page: the last vote change. */
    data class UiEffectState(val likeEvent: LikeVoteEvent? = null)

    /** The page's load state and whether the premium banner is to show (null: no change). */
    data class ViewState(private val wingTipsVisible: Boolean?, private val loadState: AdLoadState?) {
        fun wingTipsVisible(): Boolean? = wingTipsVisible

        fun loadState(): AdLoadState? = loadState
    }

    val userApi: UserApi by lazy { TokenStore.retrofit().create(UserApi::class.java) }
    private val profileApi: ProfileApi by lazy { ApiProvider() }

    private val userFlow = MutableStateFlow(Resource<UserInfo>(AdLoadState.NONE))
    val userRepo by lazy { UserRepo(userApi) }
    private val profileStateFlow = MutableStateFlow(ProfileState())
    private val uiEffectFlow = MutableStateFlow(UiEffectState())
    private val messageFlow = MutableSharedFlow<String>(extraBufferCapacity = 4)
    private val uiStateFlow = MutableStateFlow(UiState())
    private val momentDiffFlow = MutableSharedFlow<MomentDiff>(extraBufferCapacity = 8)
    private val commentApi: CommentApi by lazy { TokenStore.retrofit().create(CommentApi::class.java) }

    val userInfoState: StateFlow<Resource<UserInfo>> = userFlow

    /** The signed-in user's info (the premium tab shows on the own page only). */
    val userInfoFlow: StateFlow<UserInfo?> by lazy { UserContext.current().userInfo() }

    /** The signed-in user's configs, with the premium plans. */
    val premiumConfigFlow: StateFlow<UserConfigs> by lazy { UserContext.current().userConfigs() }
    val chatInfoState = DataStateHolder<ChatInfoData>()

    /** The signed-in user's collections (the own page follows their events, [UserEventHandler]). */
    val collections = ArrayList<Collection>()
    val collectionsState = MutableStateFlow(DataState<MutableList<Collection>>())
    val userManager: UserContext get() = UserContext.current()
    private val models = ViewModelStore()

    /** The shown user's moments, newest first, as loaded so far. */
    val moments = ArrayList<Moment>()
    private var momentsCursor = ""
    private var userId: String? = null
    private var shareLink: String? = null
    private var reportedFailure: Resource<UserInfo>? = null

    fun userState(): StateFlow<Resource<UserInfo>> = userFlow

    fun uiState(): StateFlow<UiState> = uiStateFlow

    fun momentsState(): StateFlow<UiState> = uiStateFlow

    /** Votes given or taken back on the moments' posts, for their rows. */
    fun momentDiffs(): Flow<MomentDiff> = momentDiffFlow

    fun profileState(): StateFlow<ProfileState> = profileStateFlow

    fun uiEffectState(): StateFlow<UiEffectState> = uiEffectFlow

    /**
     * The shown user as loaded, each new value once. A load that fails with no user shown fails
     * the flow, once for each failure ([reportedFailure]); collected again, it waits for the next load.
     */
    fun userResultFlow(): Flow<UserInfo> = userFlow.transform {
        if (it.state == AdLoadState.ERROR && it.data == null && it !== reportedFailure) {
            reportedFailure = it
            throw IllegalStateException("User $userId not loaded")
        }
        it.data?.let { user -> emit(user) }
    }

    /** The page's load state, and the premium banner on the own page of a user without premium. */
    fun viewState(): Flow<ViewState> = userFlow.map { r ->
        ViewState(r.data?.let { UserContext.isCurrentUser(it.id) && !it.isProUser && !LocalPrefs.instance().getBoolean(wingTipsClosedKey(it.id), false) }, r.state)
    }

    /** The say-hi load: its state, and the loaded chat info once. */
    fun chatInfoFlow(): Flow<Resource<ChatInfoData>> =
        merge(chatInfoState.states.map { Resource(it.state) }, chatInfoState.results.map { Resource(AdLoadState.SUCCESS, it) })

    fun modelProvider() = ViewModelProvider(models, ViewModelProvider.NewInstanceFactory())

    override fun onCleared() = models.clear()

    fun messages(): Flow<String> = messageFlow

    fun shareUrl(): String? = shareLink

    fun updateState(update: (UiState) -> UiState) {
        uiStateFlow.value = update(uiStateFlow.value)
    }

    @JvmName("updateProfileState")
    fun updateState(update: (ProfileState) -> ProfileState) {
        profileStateFlow.value = update(profileStateFlow.value)
    }

    fun emitUiState(update: (UiEffectState) -> UiEffectState) {
        uiEffectFlow.value = update(uiEffectFlow.value)
    }

    /** Loads [userId]'s page; [force] reloads while one is shown (pull to refresh). */
    fun loadUser(userId: String, force: Boolean = false) {
        this.userId = userId
        if (!force) userFlow.value = Resource(AdLoadState.LOADING, userFlow.value.data)
        launch { loadProfileCoroutine(UserContext.isCurrentUser(userId), userId, this) }
        if (force || moments.isEmpty()) loadMoments(userId, true)
    }

    /** The user and the page's share link. */
    suspend fun fetchOtherCoroutine(userId: String) {
        runCatching { userApi.getUser(userId).also { it.error.checkError(false) }.data!! }
            .onSuccess { info ->
                userFlow.value = Resource(AdLoadState.SUCCESS, info)
                UserContext.currentOrNull()?.takeIf { it.isCurrentUser(userId) }?.setUserInfo(info)
            }
            .onFailure {
                AppLog.error(TAG, it)
                userFlow.value = Resource(AdLoadState.ERROR, userFlow.value.data)
            }
        runCatching { fetchShareLink(userId) }.onFailure { AppLog.error(TAG, it) }
    }

    fun refreshProfile(userId: String) = loadUser(userId, true)

    fun refreshCharacters() {
        val uid = userId ?: return
        launch { fetchUserCoroutine(uid) }
    }

    /** The user's collections as last cached (the own page's collection events adjust them). */
    fun refreshCollections(uid: String) {
        launch {
            val cached = readCache(true, Cache.Type.RESPONSE, "collections_$uid")
                ?: LoadCacheSuspend(true, Cache.Type.RESPONSE, "default_collections_$uid").load()?.collections
            collections.clear()
            collections += cached.orEmpty().filterNotNull()
            collectionsState.value = DataState.success(collections.toMutableList())
        }
    }

    /** The follow view's new status [status] for [item]: the page reloads the user. */
    fun onUidSelected(status: String, item: UserInfo) = refreshProfile(item.id())

    /** The visitor count and award points come with the user. */
    fun refreshVisitStatus() = Unit

    fun refreshAwards() = Unit

    /** Loads the first ([refresh]) or next page of [uid]'s moments. */
    fun loadMoments(uid: String, refresh: Boolean = false) {
        if (!refresh && momentsCursor.isEmpty() && moments.isNotEmpty()) return
        launch {
            runCatching {
                userApi.getUserMoments(uid, if (refresh) "" else momentsCursor).also { it.error.checkError(false) }.data
            }.onSuccess { page ->
                if (refresh) moments.clear()
                page.result.orEmpty().forEach { it.parseTarget(); moments.add(it) }
                momentsCursor = page.cursor.nextCursor.orEmpty()
                emitMoments(if (moments.isEmpty()) AdLoadState.EMPTY else AdLoadState.SUCCESS, refresh)
            }.onFailure {
                AppLog.error(TAG, it)
                emitMoments(AdLoadState.ERROR)
            }
        }
    }

    private fun emitMoments(state: AdLoadState, refresh: Boolean = false) {
        updateState { it: UiState -> it.copy(moments = ValueState(CollectionsState(moments.toMutableList(), momentsCursor.isNotEmpty(), state, refresh), it.moments?.value)) }
        updateState(UpdateMomentsState(this, state))
    }

    /** Takes the moment [momentId] off [uid]'s moments on the server, then off the list. */
    fun hideMoment(uid: String, momentId: String) {
        launch {
            runCatching { userApi.deleteMoment(uid, momentId).error.checkError() }
                .onSuccess {
                    moments.removeAll { it.id == momentId }
                    updateState(RemoveMomentStateUpdater(this@HomeUserProfileViewModel))
                }
                .onFailure { showError(it) }
        }
    }

    /** Deletes the moment's [post] ([position] its row) on the server, then its moment [momentId]. */
    @Suppress("UNUSED_PARAMETER")
    fun deleteMoment(post: Post, position: Int?, uid: String, momentId: String) {
        launch {
            runCatching { commentApi.deletePost(post.boardId(), post.id()).error.checkError() }
                .onSuccess { hideMoment(uid, momentId) }
                .onFailure { showError(it) }
        }
    }

    /** Votes [type] on the post [postId] (or its reply [replyId]) shown at [position]. */
    fun vote(boardId: String, postId: String, replyId: String?, position: Int, type: VoteType) {
        launch {
            runCatching {
                (if (replyId == null) commentApi.votePost(boardId, postId, type)
                else commentApi.voteReply(boardId, postId, replyId, type)).error.checkError()
            }.onSuccess { momentDiffFlow.tryEmit(MomentDiff(LikeVoteEvent(replyId ?: postId, type, position, postId))) }
                .onFailure { showError(it) }
        }
    }

    /** Takes back the vote [type] given at [position]. */
    @Suppress("UNUSED_PARAMETER")
    fun cancelVote(boardId: String, postId: String, replyId: String?, position: Int, type: VoteType) {
        launch {
            runCatching {
                (if (replyId == null) commentApi.clearPostVote(boardId, postId, VoteType.NONE)
                else commentApi.clearReplyVote(boardId, postId, replyId, VoteType.NONE)).error.checkError()
            }.onSuccess { momentDiffFlow.tryEmit(MomentDiff(LikeVoteEvent(replyId ?: postId, VoteType.NONE, position, postId))) }
                .onFailure { showError(it) }
        }
    }

    /** Deletes the own moment [moment] on the server, then drops it from the list. */
    fun deleteMoment(moment: Moment) {
        val uid = userId ?: return
        launch {
            runCatching { userApi.deleteMoment(uid, moment.id).error.checkError() }
                .onSuccess {
                    moments.remove(moment)
                    updateState(RemoveMomentStateUpdater(this@HomeUserProfileViewModel))
                }
                .onFailure { AppLog.error(TAG, it) }
        }
    }

    fun block(userId: String) = relation(userId) {
        userApi.blockUser(UserContext.currentUserId(), UserId(userId))
    }

    fun unblock(userId: String) = relation(userId) {
        userApi.unblockUser(UserContext.currentUserId(), userId)
    }

    private fun relation(userId: String, call: suspend () -> pdb.app.network.Result<*>) {
        launch {
            runCatching { call().error.checkError() }
                .onSuccess { loadUser(userId, true) }
                .onFailure { AppLog.error(TAG, it) }
        }
    }

    /** Opens the one-to-one chat with the shown user. */
    fun sayHi() {
        val target = userId ?: return
        if (chatInfoState.value.state == AdLoadState.LOADING) return
        chatInfoState.value = DataState.loading()
        launch {
            runCatching {
                profileApi.getChatInfo(UserContext.currentUserId(), target).also { it.error.checkError(false) }.data
            }.onSuccess { data ->
                ChatInfoCollector(this@HomeUserProfileViewModel).collect(data)
            }.onFailure { HandleErrorSuspend(this@HomeUserProfileViewModel).handle(it) }
        }
    }

    /** Keeps the premium banner closed for [userId]. */
    fun closeWingTips(userId: String) {
        LocalPrefs.instance().putBoolean(wingTipsClosedKey(userId), true)
    }

    private fun wingTipsClosedKey(userId: String) = "wing_tips_closed_$userId"

    fun handleError(error: Throwable) = showError(error)

    fun emitShareLink(link: String) {
        shareLink = link
    }
}

/** The loaded value, null until there is one. */
fun <T> Resource<T>.dataOrNull(): T? = data
