package pdb.app.profilebase.listdetail

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onEach
import pdb.app.base.ui.ListUiState
import pdb.app.network.bean.NoDataResult
import pdb.app.network.Result
import pdb.app.network.ResultCursor
import pdb.app.repo.profile.Profile
import pdb.app.repo.profile.ProfileCast
import pdb.app.repo.profile.SubCategoryData
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import unnamed.AdLoadState
import unnamed.ImageSource
import unnamed.LabelVotes
import unnamed.ShareApi
import unnamed.SortKeys
import unnamed.TokenStore
import unnamed.TranslationSettings
import unnamed.cursorPage
import unnamed.doOnDestroy
import unnamed.launch

/** A profile list (subcategory) page: its detail, its characters, casts and crews, save and board. */
interface ProfileListDetailApi {
    @GET("api/v2/subcategories/{id}")
    suspend fun detail(@Path("id") id: String): Result<SubCategoryData>

    @GET("api/v2/subcategories/{id}/profiles")
    suspend fun profiles(@Path("id") id: String, @Query("sort") sort: String, @Query("nextCursor") nextCursor: String?): ResultCursor<List<Profile>>

    @GET("api/v2/subcategories/{id}/casts")
    suspend fun casts(@Path("id") id: String, @Query("sort") sort: String, @Query("nextCursor") nextCursor: String?): ResultCursor<List<ProfileCast>>

    @GET("api/v2/subcategories/{id}/crews")
    suspend fun crews(@Path("id") id: String): Result<List<Profile>>

    /** Saves the list to the signed-in user's saved lists. */
    @POST("api/v2/subcategories/{id}/save")
    suspend fun save(@Path("id") id: String): NoDataResult

    /** Opens a discussion board for the list. */
    @POST("api/v2/subcategories/{id}/board")
    suspend fun createBoard(@Path("id") id: String): NoDataResult
}

/** The page's detail and its load state; [data] is null until loaded. */
data class DetailState(val data: SubCategoryData? = null, val status: AdLoadState = AdLoadState.NONE) {
    fun data(): SubCategoryData? = data
}

/** The board's latest posts, shown one after another over the board link. */
fun SubCategoryData.hotPost(): List<ProfileListDetailFragment.PostItem> =
    postContents().orEmpty().map { ProfileListDetailFragment.PostItem(it, 0) }

class ProfileListDetailViewModel : ViewModel() {
    private val api by lazy { TokenStore.retrofit().create(ProfileListDetailApi::class.java) }

    private val detail = MutableStateFlow(DetailState())
    private val labels = MutableStateFlow<LabelVotes?>(null)
    private val actions = MutableSharedFlow<String>(extraBufferCapacity = 4)
    private val crewList = MutableStateFlow<List<Profile>>(emptyList())
    private var share: String? = null
    private var translate = TranslationSettings.isEnabled()

    private var profilesSort = SortKeys.HOT
    private var castsSort = SortKeys.HOT
    private var profilesCursor: String? = null
    private var castsCursor: String? = null

    fun detailState(): StateFlow<DetailState> = detail

    fun labelState(): Flow<LabelVotes?> = labels

    /** A save or a board creation that went through. */
    fun actionResult(): Flow<String> = actions

    fun crews(): Flow<List<Profile>> = crewList

    /** The server's share link of the list, null when it has none. */
    fun shareUrl(): String? = share

    /** Loads the detail; the character and cast lists start again from their first page. */
    fun load(id: String) {
        profilesCursor = null
        castsCursor = null
        launch {
            detail.value = detail.value.copy(status = AdLoadState.LOADING)
            val r = runCatching { api.detail(id) }.getOrNull()
            if (r == null || r.error.code.isNotEmpty()) {
                detail.value = detail.value.copy(status = AdLoadState.ERROR)
                return@launch
            }
            val data = r.data.copy(translationOn = translate)
            detail.value = DetailState(data, AdLoadState.SUCCESS)
            labels.value = data
            share = runCatching {
                TokenStore.retrofit().create(ShareApi::class.java).getShareLink(ImageSource.SUBCATEGORY.text, id).data
            }.getOrNull()?.takeIf { it.found }?.link()
        }
    }

    /** The paging cursors do not outlive the page. */
    fun attach(context: Context, lifecycle: Lifecycle) {
        lifecycle.doOnDestroy {
            profilesCursor = null
            castsCursor = null
        }
    }

    fun setTranslate(on: Boolean) {
        translate = on
        val state = detail.value
        detail.value = state.copy(data = state.data?.copy(translationOn = on))
    }

    /** A sort change: [subKey] (the option picked under [key]) wins; the list starts again. */
    fun setProfilesSort(key: String, subKey: String?) {
        profilesSort = subKey ?: key
        profilesCursor = null
    }

    fun setCastsSort(key: String, subKey: String?) {
        castsSort = subKey ?: key
        castsCursor = null
    }

    fun profilesFlow(id: String): Flow<ListUiState<Any>> =
        cursorPage(profilesCursor) {
            @Suppress("UNCHECKED_CAST")
            api.profiles(id, profilesSort, it) as ResultCursor<List<Any>>
        }.onEach { s -> s.nextCursor?.let { profilesCursor = it.takeUnless { c -> c == "CURSOR_NOT_SET" } ?: profilesCursor } }

    fun castsFlow(id: String): Flow<ListUiState<ProfileCast>> =
        cursorPage(castsCursor) { api.casts(id, castsSort, it) }
            .onEach { s -> s.nextCursor?.let { castsCursor = it.takeUnless { c -> c == "CURSOR_NOT_SET" } ?: castsCursor } }

    suspend fun loadCrews(id: String) {
        val r = runCatching { api.crews(id) }.getOrNull() ?: return
        if (r.error.code.isEmpty()) crewList.value = r.data
    }

    /** Saves the list for the signed-in user; the page reloads on the result. */
    fun save(detail: SubCategoryData) {
        launch {
            val r = api.save(detail.id())
            if (r.error.code.isEmpty()) {
                detail.updateSavedByMe(true)
                actions.emit("save")
            } else {
                r.error.show()
            }
        }
    }

    fun createBoard(id: String) {
        launch {
            val r = api.createBoard(id)
            if (r.error.code.isEmpty()) actions.emit("board") else r.error.show()
        }
    }
}
