/*
 * Listens for comment load states on the comment detail screen and binds each one into that
 * screen's views. Each emission first hands its load state to the fragment's state layout. When
 * data is present, it then sets up the fragment's comments adapter and fills the author, profile,
 * content, time, vote and saved views. For analysis data whose profile property is "3", it also
 * starts filter loading once per fragment and adds a follow button once, keeping that button in
 * followRef. The companion helpers append an ads view and open the author's profile.
 */
package pdb.app.profilebase.comment

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref
import pdb.app.base.R
import pdb.app.base.router.Router
import pdb.app.base.wigets.UserFollowStateView
import pdb.app.common.UserContext
import pdb.app.profilebase.databinding.ViewCommentSourceContentBinding
import pdb.app.repo.analysis.AnalysisDetailData
import unnamed.CommentItem
import unnamed.CommentLoadState
import unnamed.CommentTextUtils
import unnamed.CommentViews
import unnamed.RequestTransformation
import unnamed.TimestampFormatter
import unnamed.bind
import unnamed.dp
import unnamed.dp as dpToPx
import unnamed.hasVoice
import unnamed.hide
import unnamed.isEnabled
import unnamed.launchWhenResumed
import unnamed.richContent
import unnamed.doOnDestroy as runWhenDestroyed

internal class CommentDetailBinder(
    private val fragment: CommentDetailFragment,
    private val adsKey: String?,
    private val binding: ViewCommentSourceContentBinding,
    private val views: CommentViews,
    private val transform: RequestTransformation,
    private val followRef: Ref.ObjectRef<UserFollowStateView?>,
) : FlowCollector<CommentLoadState> {

    override suspend fun emit(r: CommentLoadState) {
        // Runs before the data check so loading and error states still reach the state layout
        // when there is no data.
        fragment.binding.stateLayout.setState(r.loadState())
        // bind data
        val vc = r.data() ?: return
        // The adapter is reset only when there is no ads key and the adapter has no query. In
        // every other case its current items are kept.
        if (adsKey.isNullOrEmpty() && fragment.commentsAdapter.query().isNullOrEmpty()) {
            fragment.commentsAdapter.reset()
        }
        // The author id and comment id are pushed to the adapter on every emission that carries
        // data, so they follow the latest loaded comment.
        fragment.commentsAdapter.setAuthorId(vc.authorUserId())
        fragment.commentsAdapter.setCommentId(vc.id())
        // ads
        if (isEnabled() && fragment.filterState == null) {
            if (vc is AnalysisDetailData && vc.profile.propertyID() == "3") {
                val filterState = FilterState(fragment.requireContext())
                // Registers work to run when the view lifecycle is destroyed. The filter state is
                // stored on the fragment before the loader is launched.
                fragment.viewLifecycleOwner.lifecycle.runWhenDestroyed(FilterObserver(filterState))
                fragment.filterState = filterState
                fragment.launchWhenResumed(block = FilterLoader(filterState, fragment, binding, null))
                fragment.viewLifecycleOwner.lifecycle.runWhenDestroyed(FilterCleaner(binding))
            }
        }
        // The same author cover URL is loaded twice, once into the large cover and once into the
        // avatar view.
        fragment.profileStore.load(vc.authorCoverUrl()).into(binding.sourceContent.ivUserCover.cover)
        // A null author gives null, and null compared with true is false, so the voice mark is
        // turned off.
        binding.sourceContent.ivUserCover.setHasVoice(vc.author()?.let(::hasVoice) == true)
        fragment.profileStore.load(vc.authorCoverUrl()).into(views.avatarView())
        views.usernameView().text = vc.authorUsername()
        // profile info
        Glide.with(fragment)
            .asDrawable()
            .placeholder(R.color.common_placeholder_color)
            .transform(transform)
            .load(vc.profileCoverUrl())
            .into(binding.sourceContent.ivProfileCover)
        fragment.profileStore.load(vc.profileCatUrl()).into(binding.sourceContent.ivProfileCatIcon)
        // Null labels become an empty list, so stale labels are cleared rather than left on
        // screen.
        binding.sourceContent.voteLabelsView.setLabels(vc.voteLabels() ?: emptyList())
        binding.sourceContent.tvUsername.setUsername(vc.authorUsername(), vc.author()?.roleBadges())
        binding.sourceContent.tvProfileName.text = vc.profileName()
        binding.sourceContent.tvProfileSubCat.text = vc.profileSubCatName()
        binding.sourceContent.tvCommentContent.text = vc.richContent()
        // When the comment is deleted, the deleted label shows and the content hides; otherwise
        // the reverse.
        binding.sourceContent.tvDeleted.isVisible = vc.isDeleted()
        binding.sourceContent.tvCommentContent.isVisible = !vc.isDeleted()
        // The listener is replaced on each emission, so a click always uses the latest comment.
        binding.sourceContent.ivUserCover.setOnClickListener { openAuthorProfile(vc, it) }
        binding.sourceContent.tvTime.text = TimestampFormatter.format(fragment.requireContext(), vc.timestamp())
        if ((vc as? AnalysisDetailData)?.profile?.propertyID() == "3") {
            binding.sourceContent.tvUserExtra.bind(vc.author())
            val follow = vc.author()
            // A follow button is added only when there is an author, no button has been made yet,
            // and the author is not the current user. This stops repeated emissions from adding
            // duplicates.
            if (follow != null && followRef.element == null && !UserContext.isCurrentUser(vc.authorUserId())) {
                val followView = UserFollowStateView(fragment.requireContext())
                // The fixed id lets the username and extra-info views constrain their end edge to
                // this button.
                followView.id = R.id.appTopBarFollowUser
                followView.setOnClickListener(fragment)
                followRef.element = followView
                followView.setState(follow.followStatus(), follow.blockStatus())
                // The button is centred vertically on the user cover and pinned to the parent's
                // end with a 12dp margin.
                binding.sourceContent.root.addView(
                    followView,
                    ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        bottomToBottom = pdb.app.profilebase.R.id.ivUserCover
                        topToTop = pdb.app.profilebase.R.id.ivUserCover
                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        marginEnd = 12.dp
                    }
                )
                // The layout params are reassigned, not only mutated, so the new endToStart
                // constraint is applied. This keeps the username from running under the button.
                binding.sourceContent.tvUsername.run {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        endToStart = R.id.appTopBarFollowUser
                    }
                }
                binding.sourceContent.tvUserExtra.run {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        endToStart = R.id.appTopBarFollowUser
                    }
                }
            }
        } else {
            // Outside property "3", null is bound so no author extra from an earlier bind stays.
            binding.sourceContent.tvUserExtra.bind(null)
        }
        // This runs after bind, so any text that bind set is replaced by this value.
        binding.sourceContent.tvUserExtra.text = vc.authorExtra(fragment.requireContext())
        // action view
        fragment.binding.bottomCommentBar.setVotes(
                vc.voteUpCount(),
                vc.voteDownCount(),
                CommentTextUtils.summary(vc)
            )
        fragment.binding.bottomCommentBar.setSaved(vc.beenSavedByMe())
    }

    companion object {
        /**
         * Shows the ads container and hides every visible child. Those children are hidden, not
         * removed. The new view is then appended at full width with an 8dp top margin.
         */
        fun showAdsView(binding: ViewCommentSourceContentBinding, fragment: CommentDetailFragment, adsView: View) {
            binding.adsView.visibility = View.VISIBLE
            binding.adsView.children.filter { it.isVisible }.forEach { it.hide() }
            binding.adsView.addView(adsView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = 8.dpToPx(fragment.context) })
        }

        /**
         * Routes to the user page using only the comment's author user id.
         */
        fun openAuthorProfile(comment: CommentItem, view: View) {
            Router.toUser(comment.authorUserId())
        }

        fun onAdsClick(binding: ViewCommentSourceContentBinding, fragment: CommentDetailFragment, view: View) {
            showAdsView(binding, fragment, view)
        }
    }
}
