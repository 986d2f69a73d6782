package unnamed

import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.bumptech.glide.RequestManager
import pdb.app.profilebase.databinding.ItemProfileListsBinding
import pdb.app.repo.profile.Subcategory

// What the collection page needs under the names its files use.

/** The dp helpers under their display name. */
typealias DisplayUtils = DimenUtils

/** A profile list as the collection page's rows show one. */
typealias SubcategoryInfo = SubcategoryItem

/** A collection's name or description was edited ([CreateCollectionSheet]). */
class CollectionEditedEvent(private val id: String, private val name: String, private val desc: String?) {
    fun collectionId(): String = id

    fun name(): String = name

    fun desc(): String? = desc
}

/** Something saved (a profile, a list) was saved or unsaved; [sourceId] is its id. */
class SaveChangedEvent(val source: String, val sourceId: String, private val saved: Boolean) {
    fun isSaved(): Boolean = saved
}

/** A row's item changed elsewhere (a post edited): [itemId] is the target's id, [item] its new value. */
class ItemUpdatedEvent(val itemId: String, val item: Any?)

/** The app's page in the store, where an update is had (the same as [LoginChecker]). */
object AppUpdater {
    fun openUpdate(context: android.content.Context) = LoginChecker.check(context)
}

/** How many lines a collapsed comment keeps. */
object ReadMoreDefaults {
    fun collapsedMaxLines(): Int = RichTextConfig().collapsedLines
}

/** Which way a cover's press effect moves (kept on the view). */
var View.shiftDirection: Int
    get() = getTag(pdb.app.base.R.id.shiftDirection) as? Int ?: 0
    set(value) = setTag(pdb.app.base.R.id.shiftDirection, value)

/** Pads the view's top by the status bar's height. */
fun View.fitStatusBar() {
    setPadding(paddingLeft, paddingTop + SystemBars.statusBarHeight(), paddingRight, paddingBottom)
}

/** A profile list row of a collection: cover, name, its credit line and the more button. */
class SubcategoryBinder(private val binding: ItemProfileListsBinding) {
    fun bind(subcategory: Subcategory, style: RequestManager, showBottomSpace: Boolean, showMoreBtn: Boolean) {
        style.load(subcategory.coverUrl()).into(binding.ivCover)
        binding.tvTitle.text = subcategory.name()
        binding.tvDesc.text = subcategory.creditSummary()
        binding.tvDesc.visibility = if (showBottomSpace) View.VISIBLE else View.GONE
        binding.tvCount.visibility = View.GONE
        binding.tvHot.visibility = View.GONE
        binding.ivSubcategoryMore.visibility = if (showMoreBtn) View.VISIBLE else View.GONE
    }
}

/** The scroll of a page's content under its bar, as a progress from 0 (top) to 1 (scrolled by [range] px). */
class ContentBarBehavior(private val scroller: NestedScrollView, private val range: () -> Int) {
    fun observeProgress(lifecycle: Lifecycle, onProgress: (Float) -> Unit) {
        val listener = NestedScrollView.OnScrollChangeListener { _, _, y, _, _ ->
            val r = range().coerceAtLeast(1)
            onProgress((y.toFloat() / r).coerceIn(0f, 1f))
        }
        scroller.setOnScrollChangeListener(listener)
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) scroller.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
        })
    }
}

object BehaviorUtils {
    /** The bar behaviour of a scrolling content, null when [view] does not scroll. */
    fun contentBarBehavior(view: View): ContentBarBehavior? =
        (view as? NestedScrollView)?.let { s -> ContentBarBehavior(s) { s.getChildAt(0)?.top?.plus(s.height / 4) ?: 0 } }
}
