package pdb.app.personality

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import pdb.app.base.ui.ListUiState
import pdb.app.base.wigets.filter.MultiFiltersView
import pdb.app.personality.api.Filter
import pdb.app.personality.api.PersonalityApi
import pdb.app.personality.api.PlanetCardData
import unnamed.AdLoadState
import unnamed.AppLog
import unnamed.ListItem
import unnamed.LocalI18nUtils
import unnamed.Resource
import unnamed.TokenStore

/**
 * The personality page: its header ([personalityFlow]), the filters of its profile wall
 * ([filtersFlow]) and the wall itself, a page at a time ([loadProfiles], [profilesFlow]).
 */
class PersonalityViewModel : ViewModel() {

    /** A wall filter of the server ([Filter]) as the filter chips show it. */
    class PersonalityFilterItem(val filter: Filter) : MultiFiltersView.FilterItem {
        override val id: String get() = filter.sourceID
        override val source: String get() = filter.source
        override val subFilters: List<MultiFiltersView.FilterItem>
            get() = filter.subFilters.orEmpty().map { PersonalityFilterItem(it) }

        override fun displayName(localized: Boolean): String =
            filter.i18n?.takeIf { localized }?.let { LocalI18nUtils.localized(it) }
                ?.takeIf { it.isNotEmpty() } ?: filter.name
    }

    /** The filters and the index of the one selected at first ([planet], null for none). */
    data class FiltersData(val filters: List<MultiFiltersView.FilterItem>?, val planet: Int?)

    private val api by lazy { TokenStore.retrofit().create(PersonalityApi::class.java) }

    private var id = ""
    private var filterSource: String? = null
    private var filterId: String? = null
    private var nextCursor = ""
    private var restart = true
    private val profiles = ArrayList<ListItem>()
    private var headerJob: Job? = null

    private val personality = MutableStateFlow(Resource<PlanetCardData>(AdLoadState.NONE))
    private val filters = MutableStateFlow(Resource<FiltersData>(AdLoadState.NONE))
    private val profilesState = MutableStateFlow(Resource<List<ListItem>>(AdLoadState.NONE))

    fun currentId(): String = id

    fun personalityFlow(): Flow<Resource<PlanetCardData>> = personality

    fun filtersFlow(): Flow<Resource<FiltersData>> = filters

    fun profilesFlow(): Flow<Resource<List<ListItem>>> = profilesState

    /** The wall is narrowed to one filter ([source] and [id]), or to none with nulls. */
    fun applyFilter(source: String?, id: String?) {
        filterSource = source
        filterId = id
        restart = true
    }

    /** The user turned translated names on or off; the header shows it from now on. */
    fun setTranslationEnabled(enabled: Boolean) {
        LocalI18nUtils.setLocalI18nEnabled(enabled)
        personality.value.data?.let {
            personality.value = personality.value.copy(data = it.copy(translationOn = enabled))
        }
    }

    /**
     * Follows the screen's [lifecycle]: on each resume the header takes the translation setting
     * again, which another screen may have changed.
     */
    fun startObserving(context: Context, lifecycle: Lifecycle) {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                val enabled = LocalI18nUtils.isLocalI18nEnabled()
                val data = personality.value.data
                if (data != null && data.translationOn != enabled) {
                    personality.value = personality.value.copy(data = data.copy(translationOn = enabled))
                }
            }
        })
    }

    /** Loads the header and the filters of personality [id]. */
    fun loadPersonality(id: String) {
        this.id = id
        restart = true
        headerJob?.cancel()
        headerJob = viewModelScope.launch {
            personality.value = Resource(AdLoadState.LOADING, personality.value.data)
            val result = runCatching { api.getPersonality(id) }.getOrElse {
                if (it is CancellationException) throw it
                AppLog.e(TAG, it)
                null
            }
            if (result == null || result.error.code.isNotEmpty()) {
                result?.error?.show()
                personality.value = Resource(AdLoadState.ERROR, personality.value.data)
                return@launch
            }
            personality.value = Resource(
                AdLoadState.SUCCESS,
                result.data.copy(translationOn = LocalI18nUtils.isLocalI18nEnabled()),
            )
            val filterResult = runCatching { api.getFilters(id) }.getOrElse { if (it is CancellationException) throw it else null }
            if (filterResult != null && filterResult.error.code.isEmpty()) {
                filters.value = Resource(
                    AdLoadState.SUCCESS,
                    FiltersData(
                        filterResult.data.results.map { PersonalityFilterItem(it) },
                        filterResult.data.selectedPropertyIndex,
                    ),
                )
            } else {
                filters.value = Resource(AdLoadState.ERROR)
            }
        }
    }

    /**
     * Loads the next page of the profiles of personality [id] within the filter applied (the first
     * page again after [applyFilter] or [loadPersonality]); the whole list so far also goes to
     * [profilesFlow].
     */
    suspend fun loadProfiles(id: String): ListUiState<ListItem> {
        val first = restart
        if (!first && nextCursor.isEmpty()) {
            return ListUiState(emptyList(), AdLoadState.NO_MORE)
        }
        val result = api.getProfiles(id, filterSource, filterId, if (first) "" else nextCursor, PAGE_SIZE)
        if (result.error.code.isNotEmpty()) {
            result.error.show()
            return ListUiState(adState = AdLoadState.ERROR, isRefresh = first)
        }
        if (first) {
            profiles.clear()
            restart = false
        }
        val items = result.data.result.orEmpty()
        nextCursor = result.data.cursor.nextCursor.orEmpty()
        profiles.addAll(items)
        profilesState.value = Resource(AdLoadState.SUCCESS, profiles.toList())
        val state = when {
            first && items.isEmpty() -> AdLoadState.EMPTY
            result.data.cursor.isNoMore -> AdLoadState.NO_MORE
            else -> AdLoadState.SUCCESS
        }
        return ListUiState(items, state, first)
    }

    private companion object {
        const val TAG = "Personality"
        const val PAGE_SIZE = 20
    }
}
