/*
 * Holds the state of one category screen: the category's header info, a paged list of child
 * categories, and a sorted, paged list of items with ads placed between them. Each list is exposed
 * as a read-only StateFlow backed by a private MutableStateFlow. loadCategory fills infoFlow.
 * pageCategories and pageSubcategories return flows whose map steps save the next cursor, merge
 * the page into a list kept across pages, and publish the result. attach should run before ads are
 * needed, because it installs the ad view factory and releases the current ad when the screen is
 * destroyed. setSort clears the item list so paging restarts from the first page.
 */
package pdb.app.profilebase.category

import android.content.Context
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.Lifecycle
import unnamed.launch
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import pdb.app.ads.R
import pdb.app.base.ui.ListUiState
import pdb.app.base.ui.merge
import pdb.app.profilebase.onlines.HappyBubbleViewModel
import pdb.app.repo.category.BasicCategoryInfo
import unnamed.AdConfig
import unnamed.BaseAdViewFactory
import unnamed.CategoryApi
import unnamed.ContentState
import unnamed.IdGenerator
import unnamed.LocalI18nUtils
import unnamed.PagingState
import unnamed.TokenStore
import unnamed.categoryPage
import unnamed.fetchCategory
import unnamed.hide
import unnamed.mergeState
import unnamed.doOnDestroy as runWhenDestroyed
import unnamed.subcategoryPage
import pdb.app.base.R as BaseR

@StabilityInferred(parameters = 0)
class CategoryViewModel : HappyBubbleViewModel() {
    private val api by lazy { TokenStore.retrofit().create(CategoryApi::class.java) }

    /**
     * Sort key sent with every subcategory page request. It starts as a generated value and is
     * replaced by setSort.
     */
    private var sort = IdGenerator.generate(4)
    /**
     * The two lists keep separate cursors, so paging one never moves the other. A null cursor
     * requests the first page.
     */
    private var nextCursor: String? = null
    private var pageCursor: String? = null

    private val categories = mutableListOf<BasicCategoryInfo>()
    /**
     * Collects every page of items loaded so far. Only setSort clears it.
     */
    private val items = mutableListOf<Any>()

    /**
     * Ad placement state for the item list. attach sets its ad factory, and setSort resets it.
     */
    private val paging = PagingState(adInterval = 6, adUnitId = AdConfig.nativeAdUnitId())
    private val infoState = MutableStateFlow<ContentState<BasicCategoryInfo>>(ContentState())
    val infoFlow: StateFlow<ContentState<BasicCategoryInfo>> = infoState

    private val subcategoryState = MutableStateFlow<ContentState<List<BasicCategoryInfo>>>(ContentState())
    val subcategoryFlow: StateFlow<ContentState<List<BasicCategoryInfo>>> = subcategoryState

    private val pageState = MutableStateFlow<ContentState<List<Any>>>(ContentState())
    val pageFlow: StateFlow<ContentState<List<Any>>> = pageState

    fun loadCategory(id: String) {
        launch {
            // Each emission overwrites infoState, and followed is replaced by the locally stored
            // flag instead of the fetched value.
            val f = CategoryApi.fetchCategory(api, id).onEach {
                infoState.value = it.copy(data = it.data?.copy(
                    followed = LocalI18nUtils.isLocalI18nEnabled()
                ))
            }
            // This empty collect drives the flow. Without it the onEach step never runs, and
            // infoState never changes.
            f.collect()
        }
    }

    fun attach(context: Context, lifecycle: Lifecycle) {
        paging.adFactory = AdViewFactory(context)
        // Releases the ad that is showing when the lifecycle reaches destroyed, so it is not left
        // holding resources.
        lifecycle.runWhenDestroyed { paging.currentAd()?.release() }
    }

    fun pageSubcategories(id: String): Flow<ListUiState<Any>> {
        // nextCursor is read when this function is called, not when the flow is collected. Each
        // call therefore asks for the page after the last one received.
        return CategoryApi.subcategoryPage(api, id, sort, nextCursor).map { s ->
            // the end-of-list marker keeps the previous cursor
            s.nextCursor?.takeUnless { c -> c == "CURSOR_NOT_SET" }?.let {
                nextCursor = it
            }

            // Merges the new page into the list shared across pages. ip is the page state that
            // results.
            val ip = s.merge(items)
            paging.update(items)
            // Publishes a copy of items, so later pages added to the list do not change a value
            // already emitted.
            pageState.value = ContentState(
                data = items.toList(),
                page = ip
            )

            s.copy(items = ip)
        }
    }

    fun pageCategories(id: String): Flow<ListUiState<BasicCategoryInfo>> {
        return CategoryApi.categoryPage(api, id, pageCursor).map { s ->
            s.nextCursor?.takeUnless { c -> c == "CURSOR_NOT_SET" }?.let {
                pageCursor = it
            }

            subcategoryState.mergeState(s, categories)
        }
    }

    /**
     * Resets only the item list and its cursor. The child categories and pageCursor are kept.
     */
    fun setSort(sort: String) {
        paging.reset()
        this.sort = sort
        nextCursor = null
        items.clear()
    }

    fun updateFollowState(followed: Boolean) {
        // The flag is stored first, so later loadCategory emissions show the same value. If no
        // category has loaded yet, only the stored flag changes.
        LocalI18nUtils.setLocalI18nEnabled(followed)
        val state = infoState.value
        val category = state.data ?: return
        val newCategory = category.copy(followed = followed)
        infoState.value = state.copy(data = newCategory)
    }

    /**
     * Builds native ad views from the profile ad layout, with the icon view hidden after binding.
     */
    class AdViewFactory(context: Context) : BaseAdViewFactory(context) {
        override fun onCreateView(context: Context): MaxNativeAdView {
            val view = MaxNativeAdView(
                MaxNativeAdViewBinder.Builder(R.layout.item_profile_max_ad)
                    .setBodyTextViewId(R.id.tvBody)
                    .setIconImageViewId(R.id.ivIcon)
                    .setAdvertiserTextViewId(R.id.tvDesc)
                    .setTitleTextViewId(BaseR.id.tvTitle)
                    .setCallToActionButtonId(R.id.actionToCall)
                    .build(),
                context
            )

            view.findViewById<View>(R.id.ivIcon).hide()
            return view
        }
    }
}
