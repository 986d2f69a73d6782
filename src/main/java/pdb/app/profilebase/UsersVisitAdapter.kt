/*
 * Drives a RecyclerView list of profile visitors, with async diffing that keys rows on the
 * visiting user's id. A single blurred flag, changed only through updateBlurred, switches every
 * row into a masked style: the name becomes a visit-count sentence, blur overlays cover the cover
 * and image strip, relation links are dropped and clicks stop routing. Follow events patch one
 * user's relation state in place and then rebind only that row. The PDBImageView instances in each
 * row's image strip are drawn from and returned to one pool owned by the adapter, so all rows
 * share them.
 */
package pdb.app.profilebase

import android.text.Spanned
import android.text.SpannedString
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Pools
import androidx.recyclerview.widget.DiffUtil
import com.bumptech.glide.Glide
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAsyncAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.ui.PDBImageView
import pdb.app.base.wigets.PBDTextView
import pdb.app.blur.FastBlurEffect
import pdb.app.profilebase.databinding.ItemUserVisitBinding
import pdb.app.repo.user.Visitor
import unnamed.DimenUtils
import unnamed.FollowEvent
import unnamed.NumberFormatter as FormatUtils
import unnamed.IconSize
import unnamed.CenteredImageSpan as IconSpan
import unnamed.ImageRequest
import unnamed.ImageRequest as ImageRequestBuilder
import unnamed.PronounBinder
import unnamed.TimestampFormatter
import unnamed.UserUtils
import unnamed.ViewUtils

/**
 * routeToUser gates navigation on row click. A non-null resizeCoverSize overrides the cover's
 * width and height in pixels when a holder is created. The online indicator is only touched when
 * bindOnlineTime is true; otherwise it keeps whatever state the layout gives it.
 */
class UsersVisitAdapter(
    val routeToUser: Boolean = true,
    val resizeCoverSize: Int? = null,
    private val bindOnlineTime: Boolean = false
) : BaseAsyncAdapter<Visitor>(object : DiffUtil.ItemCallback<Visitor>() {
    /**
     * Identity is the user id, so the same visitor arriving with a new visit count or date is
     * treated as a changed row, not as a removal followed by an insert.
     */
    override fun areItemsTheSame(oldItem: Visitor, newItem: Visitor): Boolean {
        return oldItem.user.id == newItem.user.id
    }

    override fun areContentsTheSame(oldItem: Visitor, newItem: Visitor): Boolean {
        return oldItem == newItem
    }
}) {

    // The setter is private so every change goes through updateBlurred, which also refreshes the
    // rows that already show the old style.
    var isBlurred: Boolean = false
        private set

    // Holds MAX_COUNT + 2 = 10 image views shared across every holder; once the pool is full,
    // release returns false and the extra view is simply not kept.
    private val viewPool: Pools.SimplePool<PDBImageView> = Pools.SimplePool(MAX_COUNT + 2)
    // Built on first use and then reused by every row's image strip as the request template for
    // post images.
    private val placeholderOptions: ImageRequest by lazy {
        Glide.with(context)
            .asDrawable()
            .placeholder(pdb.app.base.R.color.common_placeholder_color)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Visitor> {
        val binding = ItemUserVisitBinding.inflate(layoutInflater, parent, false)
        return ViewHolder(binding, this)
    }

    /**
     * 关注状态改变时，更新相应用户的关系状态。
     */
    fun applyFollowEvent(followEvent: FollowEvent) {
        // The recorded position is tried first; if the list has shifted (e.g. event says 3 but
        // that user now sits at 5), only currently bound positions are searched, so an off-screen
        // user is neither updated nor notified.
        var position: Int? = followEvent.position
        val samePosition = getItemOrNull(followEvent.position)?.user?.id == followEvent.userId
        if (samePosition) {
            getItemOrNull(followEvent.position)?.user?.updateRelationState(followEvent.relationState, null)
        } else {
            position = boundPositions().find { getItemOrNull(it)?.user?.id == followEvent.userId }
            if (position != null) {
                getItemOrNull(position)?.user?.updateRelationState(followEvent.relationState, null)
            }
        }
        if (position != null) {
            // Passing a payload lets RecyclerView rebind the existing holder in place instead of
            // doing a full item change.
            notifyItemChanged(position, 1)
        }
    }

    // Only an actual change triggers work; a full refresh is needed because every row's layout
    // depends on the flag, and it is skipped when the list is empty.
    fun updateBlurred(value: Boolean) {
        if (isBlurred != value) {
            isBlurred = value
            // 更新数据显示以更新blur时的样式
            if (itemCount > 0) {
                notifyDataSetChanged()
            }
        }
    }

    class ViewHolder(
        private val binding: ItemUserVisitBinding,
        adapter: UsersVisitAdapter,
    ) : BaseViewHolder<Visitor>(binding.root, adapter) {

        private val adapter: UsersVisitAdapter = adapter

        /**
         * Per-holder request template with a gray placeholder, used only for the cover image.
         */
        private val grayPlaceholderOptions: ImageRequestBuilder by lazy {
            Glide
                .with(binding.root)
                .asDrawable()
                .placeholder(pdb.app.base.R.color.gray_03) as ImageRequestBuilder
        }

        /**
         * Blur effects and corner rounding are configured once per holder; binding later only
         * toggles the overlays' visibility.
         */
        init {
            binding.coverBlur.setVisualEffect(FastBlurEffect())
            binding.imagesBlur.setVisualEffect(FastBlurEffect())

            binding.coverBlur.setSampleSize(10f)
            binding.imagesBlur.setSampleSize(6f)

            ViewUtils.roundCorners(binding.imagesBlur, 4)
            ViewUtils.roundCorners(binding.coverBlur)

            // Root clicks are routed to onItemClick below.
            bindClickListener(binding.root)

            // resizeCoverSize is a val, so applying it once at creation covers every later bind.
            adapter.resizeCoverSize?.let {
                val params = binding.ivCover.layoutParams
                params.width = it
                params.height = it

                binding.ivCover.layoutParams = params
            }
        }

        /**
         * Navigation needs all three: the click came from the row root, routing is enabled, and
         * the list is not blurred.
         */
        override fun onItemClick(view: View, position: Int) {
            if (view.id == R.id.layoutItemUser
                && adapter.routeToUser
                // disable click to user when blurred.
                && !adapter.isBlurred) {
                val datum: Visitor = adapter.getItem(position)
                Router.toUser(datum.user.id)
            }
        }

        override fun onBindPayloads(data: Visitor, position: Int, payloads: MutableList<Any>?) {
            val user = data.user
            // A missing count is treated as one visit, so blurred rows show the single-visit
            // wording and plain rows show "1".
            val visitTimes = (data.visitTimes ?: 1L).toInt()

            // bindItem runs first; the setText calls below then overwrite the name text it
            // produced.
            binding.tvName.bindItem(user)

            // In blurred mode the name is hidden behind a count sentence, e.g. visitTimes 3
            // selects user_visited_x_times with 3, and the separate visitor count is hidden.
            if (adapter.isBlurred) {
                if (visitTimes > 1) {
                    binding.tvName.setText(itemContext.getString(pdb.app.wording.R.string.user_visited_x_times, visitTimes))
                } else {
                    binding.tvName.setText(itemContext.getString(pdb.app.wording.R.string.user_visited_one_time))
                }
                binding.tvVisitor.visibility = View.GONE
            } else {
                binding.tvName.setText(data.user.username)
                ViewUtils.setTextOrGone(binding.tvVisitor, visitTimes.toString())
            }

            PronounBinder.bindPronoun(binding.tvMBTI, null)
            // The relation type only shows when its shown flag is true, and the link text is
            // withheld while blurred.
            binding.tvMBTI.setRelation(
                relation = user.compatibilityRelation()?.type
                    ?.takeIf { user.compatibilityRelation()?.shown == true },
                linkText = user.compatibilityRelation()?.link?.takeUnless { adapter.isBlurred }
            )
            binding.tvMBTI.setTextEmptyGone(user.mbti())
            // Both overlays are set on every bind so a recycled holder never keeps the previous
            // row's blur state.
            binding.coverBlur.setVisibility(if (adapter.isBlurred) View.VISIBLE else View.GONE)
            binding.imagesBlur.setVisibility(if (adapter.isBlurred) View.VISIBLE else View.GONE)

            grayPlaceholderOptions
                .load(user.coverUrl())
                .error(pdb.app.base.R.drawable.ic_default_avatar)
                .into(binding.ivCover.cover)
            binding.ivCover.setHasVoice(UserUtils.hasVoice(user))
            if (adapter.bindOnlineTime) {
                binding.viewOnline.visibility = if (UserUtils.isOnline(data.user)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            // Strip views come from the adapter pool and go back to it; released views that are
            // not PDBImageView are ignored.
            binding.layoutImages.setImages(
                user.latestPostImages(),
                adapter.placeholderOptions,
                { adapter.viewPool.acquire() },
                { view -> (view as? PDBImageView)?.let { adapter.viewPool.release(it) } })

            val behaviour = data.user.behaviour()
            val prompt = behaviour?.prompt

            // Without a prompt the line shows the visit time; blurred rows prefix it with a foot
            // icon, the formatted count (here a missing count gives formatCount(0)) and a clock
            // icon.
            if (prompt.isNullOrEmpty()) {
                val builder = PBDTextView.SpanBuilder {}
                if (adapter.isBlurred) {
                    val footIcon = IconSpan(
                        context = itemContext,
                        drawableRes = pdb.app.base.R.drawable.ic_foot_script,
                        size = IconSize(DimenUtils.dp(12), DimenUtils.dp(12)),
                        tint = ViewUtils.getColor(itemContext, pdb.app.base.R.color.gray_04)
                    )
                    // Each icon span covers exactly one placeholder space, and the space appended
                    // after it separates the icon from the following text.
                    var start = builder.length
                    builder.append(" ")
                    builder.setSpan(footIcon, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    builder.append(" ")
                    builder.append(FormatUtils.formatCount(data.visitTimes ?: 0L))
                    builder.append("   ")

                    val visitIcon = IconSpan(
                        context = itemContext,
                        drawableRes = pdb.app.base.R.drawable.ic_clock,
                        tint = ViewUtils.getColor(itemContext, pdb.app.base.R.color.gray_04)
                    )
                    start = builder.length
                    builder.append(" ")
                    builder.setSpan(visitIcon, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    builder.append(" ")
                }

                builder.append(TimestampFormatter.formatTime(
                    data.visitDate ?: 0L
                ))

                // Copying into a SpannedString fixes the text and spans before handing them to the
                // view.
                binding.tvDesc.text = SpannedString(builder)
                // Background, color and left padding are reset because a recycled holder may still
                // carry the green common-behaviour styling.
                binding.tvDesc.setBackground(null)
                binding.tvDesc.setTextColor(ViewUtils.getColor(itemContext, pdb.app.base.R.color.gray_04))
                binding.tvDesc.setPadding(0, binding.tvDesc.paddingTop, binding.tvDesc.paddingRight, binding.tvDesc.paddingBottom)
            } else {
                ViewUtils.setTextOrGone(binding.tvDesc, prompt)
                // Common behaviour prompts get green text over a 5% alpha green background with
                // 4dp left padding; other prompts get the plain gray reset.
                if (data.user.behaviour()?.isCommon == true) {
                    binding.tvDesc.setBackgroundColor(
                        FormatUtils.withAlpha(ViewUtils.getColor(itemContext, pdb.app.base.R.color.pbdgreen_04), 0.05f)
                    )
                    binding.tvDesc.setTextColor(ViewUtils.getColor(itemContext, pdb.app.base.R.color.pbdgreen_05))
                    binding.tvDesc.setPadding(
                        DimenUtils.dp(4),
                        binding.tvDesc.paddingTop,
                        binding.tvDesc.paddingRight,
                        binding.tvDesc.paddingBottom
                    )
                } else {
                    binding.tvDesc.setBackground(null)

                    binding.tvDesc.setTextColor(ViewUtils.getColor(itemContext, pdb.app.base.R.color.gray_04))
                    binding.tvDesc.setPadding(0, binding.tvDesc.paddingTop, binding.tvDesc.paddingRight, binding.tvDesc.paddingBottom)
                }
            }
        }

    }

    companion object {
        /**
         * Also sizes the shared image-view pool above.
         */
        const val MAX_COUNT = 8
    }
}
