/*
 * Shows a user's match card: a personality group, work, education, hobbies, bio and a row of
 * recent post thumbnails. bindUser fills every section from a UserItem and stores the user and
 * personality that the click handlers on the personality blur and the arrow use for routing. The
 * view is its own LifecycleOwner: ON_CREATE in init, ON_START on attach with a fresh coroutine
 * scope, and ON_DESTROY plus a scope cancel on detach. A registry left DESTROYED is replaced on
 * the next attach. Inside StoryEditorActivity, empty sections can turn INVISIBLE and keep their
 * space rather than GONE, and the view never consumes touches itself.
 */
package pdb.app.user.irl

import android.animation.LayoutTransition
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import pdb.app.base.R.color
import pdb.app.base.router.Router
import pdb.app.base.ui.PDBImageView
import pdb.app.base.wigets.FlowLabelsView
import pdb.app.blur.FastBlurEffect
import pdb.app.repo.Personality
import pdb.app.repo.user.Interest
import pdb.app.repo.user.UserItem
import pdb.app.user.R
import pdb.app.user.databinding.ViewStoryMatchInfoBinding
import pdb.app.user.irl.editor.StoryEditorActivity
import unnamed.ViewUtils
import unnamed.DimenUtils
import com.bumptech.glide.Glide
import unnamed.FontWeight2 as FontWeight
import unnamed.EventTracker
import unnamed.StringHelpers

class UserMatchView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attr, defStyleAttr), LifecycleOwner {

    /**
     * This is a var because onAttachedToWindow swaps in a new registry after a destroy, and a
     * registry cannot leave DESTROYED.
     */
    private var lifecycleRegistry = LifecycleRegistry(this)

    private val binding: ViewStoryMatchInfoBinding

    /**
     * Written by bindUser and read by the click handlers, so taps before the first bind do
     * nothing.
     */
    private var currentUser: UserItem? = null

    private var currentPersonality: Personality? = null

    /**
     * Built only the first time a user has more than one post image, then reused and just shown or
     * hidden on later binds.
     */
    private var postImageRow: FlowLabelsView? = null

    /**
     * Stays null until the first attach. After a detach it is still non-null but cancelled, until
     * the next attach replaces it.
     */
    var coroutineScope: CoroutineScope? = null
        private set

    var source: Any? = null

    init {
        // This moves the registry to CREATED at construction, so the attach can move it to
        // STARTED.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        val inflater = LayoutInflater.from(context)
        // The layout is inflated with this view as root, so bind(this) below finds the children;
        // bind must come after inflate.
        inflater.inflate(R.layout.view_story_match_info, this, true)
        setBackgroundResource(R.drawable.gradient_profile_bottom)

        binding = ViewStoryMatchInfoBinding.bind(this)
        binding.labelHobbies.setDisableClick(true)
        binding.root.minimumHeight = DimenUtils.dp(120)

        ViewUtils.applyDefaultStyle(binding.ivMBTI)
        ViewUtils.applyDefaultStyle(binding.mbtiBlur)
        // The stars loop forever. bindUser shows them only for compatibility level 1.
        binding.mbtiStars.repeatMode = ValueAnimator.RESTART
        binding.mbtiStars.repeatCount = ValueAnimator.INFINITE
        binding.mbtiBlur.setVisualEffect(FastBlurEffect())
        binding.mbtiBlur.setSampleSize(10f)

        // All four section backgrounds get the same style and blur setup.
        val effectList = arrayOf(
            binding.ivBlurHobbies,
            binding.ivBlurEdu,
            binding.ivBlurWork,
            binding.ivBlurBio
        )
        for (effectView in effectList) {
            ViewUtils.applyDefaultStyle(effectView)
            effectView.setVisualEffect(FastBlurEffect())
            effectView.setSimpleSize(6f)
        }

        // The handlers ignore their View argument and act only on the state that bindUser stored.
        binding.mbtiBlur.setOnClickListener(::openMbtiProfile)
        binding.ivViewArrow.setOnClickListener(::openUserProfile)
    }

    /**
     * The initial true does not run the setter, so the arrow keeps its layout visibility until
     * this property is assigned. GONE also removes the profile click target.
     */
    var goToVisible = true
        set(value) {
            field = value
            binding.ivViewArrow.visibility = if (value) {
                VISIBLE
            } else {
                GONE
            }
        }

    /**
     * A non-empty jumpLink wins and returns early, so meetMbtiClick is tracked only on the id
     * path. An empty or null link falls through to the id.
     */
    private fun openMbtiProfile(view: View) {
        currentPersonality?.jumpLink?.takeIf { it.isNotEmpty() }?.let {
            Router.tryRoute(Uri.parse(it))
            return
        }

        currentPersonality?.id?.let {
            Router.toPersonality(it, null)
            EventTracker.track("meetMbtiClick")
        }
    }

    private fun openUserProfile(view: View) {
        currentUser?.let {
            Router.toUser(it.id, flag = 1)
            EventTracker.track("meetUserClick") {
                putString("uid", it.id)
            }
        }
    }

    /**
     * Every visibility is recomputed on each call, so rebinding to a user with fewer fields hides
     * the sections left over from the previous user.
     */
    fun bindUser(user: UserItem) {
        currentUser = user
        currentPersonality = user.fourLetter()
        // If fourLetter() returns null, the whole personality group is hidden and the relation
        // logic is skipped.
        if (currentPersonality != null) {
            binding.mbtiGroup.isVisible = true
            binding.ivMBTI.text = currentPersonality?.emoji
            binding.tvMBTI.text = user.mbti()

            // Relation text shows only for levels up to 2. Level 3 yields null, which hides it.
            // Level 1 gets SemiBold, the feed-work color and the stars; level 2 gets Normal weight
            // and white.
            ViewUtils.setTextOrGone(binding.tvRelation, user.compatibilityRelation()?.takeIf { it.level <= 2 }?.type)
            binding.tvRelation.setTextColor(
                if (user.compatibilityRelation()?.level == 1) {
                    binding.tvRelation.setFontWeight(FontWeight.SemiBold)
                    ViewUtils.getColor(context, color.solid_feed_work)
                } else {
                    binding.tvRelation.setFontWeight(FontWeight.Normal)
                    ViewUtils.getColor(context, color.solid_white_100_a95)
                }
            )
            binding.mbtiStars.isVisible = user.compatibilityRelation()?.level == 1
        } else {
            binding.mbtiGroup.isVisible = false
        }

        // Whitespace-only text such as "  " counts as absent.
        ViewUtils.setTextOrGone(
            binding.tvWorkInfo,
            user.works()?.display?.takeIf { it.trim().isNotEmpty() }
        )
        // The blur background follows whatever visibility setTextOrGone left on the text, so this
        // must run after it.
        binding.ivBlurWork.isVisible = binding.tvWorkInfo.isVisible

        ViewUtils.setTextOrGone(
            binding.tvInstitutionInfo,
            user.institution()?.display?.takeIf { it.trim().isNotEmpty() }
        )
        binding.ivBlurEdu.isVisible = binding.tvInstitutionInfo.isVisible

        // In the editor with neither work nor education shown, the hobbies row keeps its space.
        val keepHobbiesSpace = context is StoryEditorActivity
                && !binding.ivBlurWork.isVisible
                && !binding.ivBlurEdu.isVisible

        // Null interests become an empty list, which hides or blanks the hobbies row below.
        val hobbies = user.interests()?.map(Interest::tag) ?: emptyList()
        binding.tvBio.text = user.bio()?.let { StringHelpers.trimChar(it, '\n') }
        binding.labelHobbies.setLabels(hobbies)
        // The check reads back the trimmed text, so a bio that ends up empty counts as absent.
        val bio = binding.tvBio.text.isNullOrEmpty().not()

        // Outside the editor, isVisible = false yields GONE. The editor branch uses INVISIBLE
        // instead, and only there can the hobbies blur be INVISIBLE below.
        if (context !is StoryEditorActivity) {
            binding.labelHobbies.isVisible = hobbies.isNotEmpty()
            binding.ivBlurHobbies.isVisible = binding.labelHobbies.isVisible

            binding.tvBio.isVisible = bio
            binding.ivBio.isVisible = binding.tvBio.isVisible
            binding.ivBlurBio.isVisible = binding.tvBio.isVisible
        } else {
            binding.labelHobbies.visibility = if (hobbies.isEmpty()) INVISIBLE else VISIBLE
            binding.ivBlurHobbies.visibility = if (binding.labelHobbies.isVisible) VISIBLE else INVISIBLE

            binding.tvBio.visibility = if (bio) VISIBLE else INVISIBLE
            binding.ivBio.visibility = if (binding.tvBio.isVisible) VISIBLE else INVISIBLE
            binding.ivBlurBio.visibility = if (binding.tvBio.isVisible) VISIBLE else INVISIBLE
        }

        // This branch is reached only in the editor with no hobbies. Bio then anchors under
        // education and hobbies under bio, moving the empty hobbies slot last. Otherwise the order
        // is education, hobbies, bio.
        if (binding.ivBlurHobbies.visibility == View.INVISIBLE) {
            val bottomBiography = binding.ivBlurBio
            val bottomBiographyLayoutParams =
                bottomBiography.layoutParams as LayoutParams
            bottomBiographyLayoutParams.topToBottom = R.id.ivBlurEdu
            bottomBiography.layoutParams = bottomBiographyLayoutParams

            val bottomHobbies = binding.ivBlurHobbies
            val bottomHobbiesLayoutParams =
                bottomHobbies.layoutParams as LayoutParams
            bottomHobbiesLayoutParams.topToBottom = R.id.ivBlurBio
            bottomHobbies.layoutParams = bottomHobbiesLayoutParams
        } else {
            val bottomBiography = binding.ivBlurBio
            val bottomBiographyLayoutParams =
                bottomBiography.layoutParams as LayoutParams
            bottomBiographyLayoutParams.topToBottom = R.id.ivBlurHobbies
            bottomBiography.layoutParams = bottomBiographyLayoutParams

            val bottomHobbies = binding.ivBlurHobbies
            val bottomHobbiesLayoutParams =
                bottomHobbies.layoutParams as LayoutParams
            bottomHobbiesLayoutParams.topToBottom = R.id.ivBlurEdu
            bottomHobbies.layoutParams = bottomHobbiesLayoutParams
        }

        // For example, in the editor with work shown and no hobbies, the slot is placed after bio
        // and then made GONE. With neither work nor education shown, it stays INVISIBLE and keeps
        // its height.
        if (binding.ivBlurHobbies.visibility == View.INVISIBLE
            && !keepHobbiesSpace
        ) {
            binding.ivBlurHobbies.visibility = View.GONE
        }

        // Null hides any existing row. Exactly 0 or 1 image falls to the last branch and hides it
        // as well, so the row needs at least two images.
        val latestPostImages = user.latestPostImages()
        if (latestPostImages == null) {
            postImageRow?.visibility = View.GONE
        } else if (latestPostImages.size > 1) {
            var view = postImageRow
            // The row is created once, with children that scale and fade in from zero when they
            // appear and shrink and fade out when they disappear.
            if (view == null) {
                view = FlowLabelsView(context)
                postImageRow = view
                view.layoutTransition = LayoutTransition().apply {
                    setAnimator(
                        LayoutTransition.APPEARING,
                        ValueAnimator.ofPropertyValuesHolder(
                            PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
                            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f),
                            PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
                        )
                    )
                    setAnimator(
                        LayoutTransition.DISAPPEARING,
                        ValueAnimator.ofPropertyValuesHolder(
                            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f),
                            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f),
                            PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
                        )
                    )
                }
                addView(
                    view,
                    LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    )
                )
            }
            view.isVisible = true

            // Constraints and margins are set on every bind: under tvBio, 12 dp top and 26 dp
            // start from the parent.
            val layoutParams = view.layoutParams as LayoutParams
            layoutParams.startToStart = LayoutParams.PARENT_ID
            layoutParams.topToBottom = R.id.tvBio
            layoutParams.topMargin = DimenUtils.dp(12)
            layoutParams.marginStart = DimenUtils.dp(26)
            view.layoutParams = layoutParams

            // The first lambda builds a 48×48 dp center-cropped thumbnail with rounded corners and
            // adds it to the row itself. The second loads each item's safeThumbUrl into a
            // thumbnail through Glide, tied to this view.
            ViewUtils.bindList(
                view,
                latestPostImages,
                { parent ->
                    PDBImageView(context).apply {
                        adjustViewBounds = true
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        ViewUtils.roundCorners(this, 4)

                        parent.addView(
                            this,
                            MarginLayoutParams(
                                DimenUtils.dp(48),
                                DimenUtils.dp(48)
                            )
                        )
                    }
                },
                { v, data ->
                    v as PDBImageView
                    Glide.with(this@UserMatchView)
                        .load(data.safeThumbUrl)
                        .into(v)
                }
            )
        } else {
            postImageRow?.isVisible = false
        }
    }

    /**
     * The getter returns the current registry, so callers after a reattach get the new one.
     */
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A view attached again after a detach starts a new lifecycle.
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // Any earlier scope is cancelled before it is replaced, in case an attach arrives without
        // a matching detach.
        coroutineScope?.cancel()
        coroutineScope = CoroutineScopeHolder()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Moving to DESTROYED here is what makes the next attach build a new registry.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        coroutineScope?.cancel()
    }

    /**
     * Returning false lets touches on the background pass through to the views behind. Children
     * with their own click listeners still get their taps first.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }
}
