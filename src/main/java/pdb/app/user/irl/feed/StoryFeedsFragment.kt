/*
 * Shows the story feed as a vertical pager of per-user pages, driven by two view-model flows. The
 * feeds flow becomes adapter items, with an end card appended once no more pages remain. The
 * load-state flow ends pull-to-refresh and toggles the footer. Page changes refresh the story
 * indicator and ask for more near the end, while clicks and taps go to the view model or open
 * other screens.
 */
package pdb.app.user.irl.feed

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.launch
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseFragment
import pdb.app.repo.irl.IRLFeed
import pdb.app.repo.irl.IRLTrack
import pdb.app.user.R
import pdb.app.user.databinding.FragmentStoryFeedsBinding
import pdb.app.user.irl.preference.IRLFeedPreferenceActivity
import unnamed.AdLoadState
import unnamed.FragmentViewBindingProperty
import unnamed.NoMoreItem
import unnamed.OverlayState
import unnamed.ProfileFeedItem
import unnamed.ProfileItem
import unnamed.TapController
import unnamed.viewModel

/**
 * The story feed ("/story/feeds", home's story tab): a page per user with their stories
 * ([ProfileFeedAdapter]); the user bar opens the user, the match card their personality; the
 * reaction button reacts, the volume button mutes the tracks, the options button opens the IRL
 * feed preferences, whose changed filters load the feed again.
 */
class StoryFeedsFragment : BaseFragment<StoryFeedsViewModel>(R.layout.fragment_story_feeds, StoryFeedsViewModel::class.java) {
    private val binding by FragmentViewBindingProperty { fragment -> FragmentStoryFeedsBinding.bind(fragment.requireView()) }
    private val adapter = ProfileFeedAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.feedsPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        binding.feedsPager.adapter = adapter
        binding.feedRefreshLayout.setOnRefreshListener { viewModel.reload() }
        binding.feedsPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                showIndicator(position)
                // Example: with 12 items, selecting position 10 or 11 asks for more; the view
                // model drops the call while a load runs or when no more remain.
                if (position >= adapter.itemCount - 2) viewModel.loadMore()
            }
        })
        adapter.setOnItemChildClickListener { _, v, position ->
            val feed = (adapter.getItemOrNull(position) as? ProfileItem)?.profileData ?: return@setOnItemChildClickListener
            when (v.id) {
                R.id.ivReaction -> react(feed)
                // Toggles the shared mute flag; a null value counts as not muted, so the first tap
                // mutes.
                R.id.ivVolumeMute -> IRLTrack.setVolumeMuted(IRLTrack.volumeMuted.value != true)
                R.id.ivOptions, R.id.ivMenu -> startActivity(Intent(requireContext(), IRLFeedPreferenceActivity::class.java))
                R.id.tvMatchLevel -> Router.toUser(feed.user.id, flag = 1)
                R.id.ivClose -> binding.feedsPager.setCurrentItem(position + 1, true)
            }
        }
        adapter.tapController = TapController(onPrevious = { it.currentItem -= 1 }, onNext = { it.currentItem += 1 })
        // Double taps act on the pager's current page and do nothing on the end card.
        adapter.onDoubleTap = { (adapter.getItemOrNull(binding.feedsPager.currentItem) as? ProfileItem)?.profileData?.let(::react) }
        // The end card: its add-story button opens the editor; "seen every story" starts the feed again.
        adapter.onAddStoryClick = { Router.toStoryEditor(null, pickImage = true) }
        // Jumps to the first page without animation before reloading, so the new list is shown
        // from its start.
        adapter.onPrimaryClick = { binding.feedsPager.setCurrentItem(0, false); viewModel.reload() }
        // EDIT_PROFILE opens the story editor and leaves the indicator alone; any other state
        // shows the indicator only for HIDE.
        adapter.onStateChanged = { state ->
            if (state == OverlayState.EDIT_PROFILE) Router.toStoryEditor(null, pickImage = true)
            else binding.indicator.isVisible = state == OverlayState.HIDE
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and restarts on each return,
            // so views are not touched while stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.feeds.collect { feeds ->
                        val items = feeds.map<_, ProfileFeedItem> { ProfileItem(it) }
                        // Example: 10 feeds with hasMore false give 11 items ending in NoMoreItem;
                        // an empty list gets no end card.
                        adapter.setItems(if (feeds.isNotEmpty() && !viewModel.hasMore) items + NoMoreItem else items)
                        showIndicator(binding.feedsPager.currentItem)
                    }
                }
                launch {
                    viewModel.state.collect { state ->
                        if (state != AdLoadState.LOADING) binding.feedRefreshLayout.finishRefresh()
                        // The footer appears only when loading with items already on screen, so
                        // the first load of an empty list shows none.
                        binding.loadFooter.isVisible = state == AdLoadState.LOADING && adapter.itemCount > 0
                    }
                }
            }
        }
    }

    private fun showIndicator(position: Int) {
        val stories = (adapter.getItemOrNull(position) as? ProfileItem)?.profileData?.irls.orEmpty()
        binding.indicator.setItemCount(stories.size)
        binding.indicator.setProgress(if (stories.isEmpty()) 0f else 1f)
    }

    private fun react(feed: IRLFeed) {
        // The animation plays only when adding a reaction, since isReacted is read before the view
        // model flips it; taking a reaction back is silent.
        if (!feed.isReacted) playReaction()
        viewModel.react(feed.user.id)
    }

    /** The like sign over the feed, faded in and out. */
    private fun playReaction() {
        val like = binding.reactionAnimView.likeView
        like.animate().cancel()
        like.alpha = 1f
        // Stays fully visible for 600 ms, then fades out over 300 ms.
        like.animate().alpha(0f).setStartDelay(600).setDuration(300).start()
    }
}
