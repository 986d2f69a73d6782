package pdb.app.profilebase.comment

import android.content.Context
import android.view.View
import kotlinx.coroutines.CoroutineScope
import pdb.app.community.NativeAdLoader
import pdb.app.profilebase.databinding.ViewCommentSourceContentBinding

/** The native ad of the analysis page's header ([CommentDetailBinder]); the loader serves one when the SDK has one. */
class FilterState(context: Context) {
    val loader = NativeAdLoader(context)
}

/** Shows [state]'s ad (or [adView]) in the header's ads container, once the page is resumed. */
class FilterLoader(
    private val state: FilterState,
    private val fragment: CommentDetailFragment,
    private val binding: ViewCommentSourceContentBinding,
    private val adView: View?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val view = adView ?: state.loader.preload() ?: return
        CommentDetailBinder.showAdsView(binding, fragment, view)
    }
}

/** Releases [state]'s ad when the view is destroyed. */
class FilterObserver(private val state: FilterState) : () -> Unit {
    override fun invoke() = state.loader.release()
}

/** Empties and hides the header's ads container when the view is destroyed. */
class FilterCleaner(private val binding: ViewCommentSourceContentBinding) : () -> Unit {
    override fun invoke() {
        binding.adsView.removeAllViews()
        binding.adsView.visibility = View.GONE
    }
}
