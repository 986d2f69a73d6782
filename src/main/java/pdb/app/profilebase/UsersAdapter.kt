/*
 * Lists users in a RecyclerView with two row kinds: AI friend items get a compact row with a
 * follow control, and all others get a full user row. The full row shows follow and chat state,
 * compatibility and personality text, cover, badges, an online dot, recent post images and a
 * description line. Constructor flags choose which controls appear and whether a row click routes
 * to the user. applyRelationEvent changes one item's relation state and notifies with payload 1,
 * which the full row's bind treats as a follow-state-only refresh. Post thumbnail views are
 * requested from a pool held by the adapter.
 */
package pdb.app.profilebase

import android.view.View
import android.view.ViewGroup
import androidx.core.util.Pools
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.bumptech.glide.Glide
import pdb.app.base.R as BaseR
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.ui.PDBImageView
import pdb.app.common.UserContext
import pdb.app.fundation.databinding.ItemAiFriendsFollowBinding
import pdb.app.profilebase.databinding.ItemUserBinding
import pdb.app.repo.ai.AIFriendBean
import pdb.app.repo.user.UserItem
import unnamed.AIFriendItem
import unnamed.Colors as ColorUtils
import unnamed.DimenUtils
import unnamed.PronounBinder
import unnamed.RelationEvent
import unnamed.UserUtils
import unnamed.ViewUtils

class UsersAdapter(
    val showFollow: Boolean = false,
    val routeToUser: Boolean = true,
    val resizeCoverSize: Int? = null,
    private val enableChatEntrance: Boolean = true,
    private val bindOnlineTime: Boolean = true,
    var chatSource: String? = null,
    var onlyShowMBTI: Boolean = false,
    var disableInnerClick: Boolean = false
) : BaseAdapter<UserItem>() {
    companion object

    /**
     * Shared by every full user row for post thumbnails. SimplePool holds at most 10 instances,
     * and acquire returns null when it is empty.
     */
    private val imagePool = Pools.SimplePool<PDBImageView>(10)

    /**
     * The event's position is tried first. If the item there has another id, or there is no item,
     * every position is scanned for the first matching id. Example: an event for user a at
     * position 3, while a now sits at 5, updates and refreshes only row 5. If no item matches,
     * nothing changes.
     */
    fun applyRelationEvent(
        event: RelationEvent
    ) {
        when (getItemOrNull(event.position)?.id) {
            event.userId() -> {
                getItem(event.position).updateRelationState(
                    event.relationState(),
                    null
                )
                // Payload 1 makes ViewHolder.onBindPayloads return after the follow and chat
                // state, leaving images and text as they were.
                notifyItemChanged(event.position, 1)
            }
            else -> {
                positions().find {
                    getItemOrNull(it)?.id == event.userId()
                }?.let {
                    getItem(it).updateRelationState(
                        event.relationState(),
                        null
                    )
                    notifyItemChanged(it, 1)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Type 1 marks AI friend items. onCreateViewHolder relies on it to pick AIViewHolder,
        // whose bind casts the item to AIFriendItem.
        return if (getItem(position) is AIFriendItem) 1 else 0
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<UserItem> {
        if (viewType == 1) {
            return AIViewHolder(ItemAiFriendsFollowBinding.inflate(inflater(), parent, false), this)
        } else {
            return ViewHolder(ItemUserBinding.inflate(inflater(), parent, false), this)
        }
    }

    class AIViewHolder(
        private val binding: ItemAiFriendsFollowBinding,
        private val adapter: UsersAdapter
    ) : BaseViewHolder<UserItem>(binding.root, adapter) {
        init {
            ViewUtils.roundCorners(binding.ivCover)
            bindClickListener(binding.root)
            ViewUtils.roundCorners(binding.followLayout)
        }

        override fun onItemClick(view: View, pos: Int) {
            super.onItemClick(view, pos)
            // A click reported from the follow layout ends after the base handling and does not
            // open the AI friend page.
            if (view.id == pdb.app.fundation.R.id.followLayout) {
                return
            }
            (adapter.getItemOrNull(pos) as? AIFriendBean)?.let {
                Router.toAIFriend(
                    it.id
                )
            }
        }

        override fun onBindPayloads(data: UserItem, pos: Int, payloads: MutableList<Any>?) {
            data as AIFriendItem
            // When disableInnerClick is set, the follow control is hidden entirely.
            binding.followLayout.isGone = adapter.disableInnerClick
            adapter.requestManager
                .load(data.coverURL)
                .into(binding.ivCover)
            binding.tvName.text = data.name
            ViewUtils.setTextOrGone(binding.tvDesc, data.language?.name)
        }
    }

    class ViewHolder(
        private val binding: ItemUserBinding,
        private val adapter: UsersAdapter
    ) : BaseViewHolder<UserItem>(binding.root, adapter) {
        /**
         * Built lazily once per holder and reused on every bind. Each load in bind also sets the
         * default-avatar placeholder.
         */
        val requestBuilder by lazy {
            Glide.with(binding.root)
                .asDrawable()
                .placeholder(BaseR.color.gray_03)
        }

        init {
            bindClickListener(binding.root)
            bindClickListener(binding.userStateView)
            bindClickListener(binding.ivChat)
            bindClickListener(binding.ivFollowChatState)
            ViewUtils.roundCorners(binding.tvDesc, 3)
            // When resizeCoverSize is set, the cover is made square at that many pixels once, when
            // the holder is created.
            adapter.resizeCoverSize?.let {
                binding.ivCover.updateLayoutParams {
                    width = it
                    height = it
                }
            }
        }

        override fun onItemClick(view: View, pos: Int) {
            // Only clicks from the view with id layoutItemUser route, and only when routeToUser is
            // set. Clicks from the state view, chat and follow-chat icons reach this method too,
            // but do nothing here.
            if (view.id == R.id.layoutItemUser &&
                adapter.routeToUser
            ) {
                Router.toUser(
                    (adapter.getItem(pos)).id
                )
            }
        }

        override fun onBindPayloads(data: UserItem, pos: Int, payloads: MutableList<Any>?) {
            val isSelf = UserContext.isCurrentUser(data.id)
            // For the current user, or when inner clicks are disabled, "enemies" is passed as the
            // block state instead of the item's own status.
            val blockState = if (isSelf || adapter.disableInnerClick) {
                "enemies"
            } else {
                data.blockStatus()
            }
            // There are two display modes. With showFollow on and inner clicks allowed, the
            // separate follow view and chat icon are used; both are hidden for the current user,
            // and chat is also hidden when enableChatEntrance is false or the item shows no chat
            // icon. Otherwise, ivFollowChatState carries follow and chat state, and the other two
            // views are hidden.
            if (adapter.showFollow && !adapter.disableInnerClick) {
                binding.userStateView.isGone = isSelf
                binding.userStateView.setState(data.followStatus(), blockState)
                binding.ivChat.isGone =
                    !(data.showChatIcon() && adapter.enableChatEntrance) || isSelf
            } else {
                binding.ivFollowChatState.setFollowingShowChat(data.showChatIcon())
                binding.ivFollowChatState.setState(data.followStatus(), blockState)
                binding.userStateView.isGone = true
                binding.ivChat.isGone = true
            }
            // a payload of 1 only refreshes the follow state
            if (payloads?.firstOrNull() == 1) {
                return
            }
            PronounBinder.bind(binding.tvMBTI, null)
            // The relation type is passed only when the relation is marked shown. The link is
            // passed whenever a relation exists.
            binding.tvMBTI.setRelation(
                data.compatibilityRelation()?.type.takeIf {
                    data.compatibilityRelation()?.shown == true
                },
                data.compatibilityRelation()?.link
            )
            // onlyShowMBTI selects the MBTI value alone instead of the full personalities text.
            binding.tvMBTI.setTextEmptyGone(
                if (adapter.onlyShowMBTI) {
                    data.mbti()
                } else {
                    data.personalities()
                }
            )
            requestBuilder
                .load(data.coverUrl())
                .placeholder(BaseR.drawable.ic_default_avatar)
                .into(binding.ivCover.cover)
            binding.ivCover.setHasVoice(
                UserUtils.hasVoice(data)
            )
            binding.userBadges.bindUser(data)
            // When bindOnlineTime is false, the online dot is never touched, so it keeps whatever
            // state the recycled view already has.
            if (adapter.bindOnlineTime) {
                binding.viewOnline.isVisible = UserUtils.isOnline(data)
            }
            // Recent post images load through the adapter's shared request manager, and new image
            // views are taken from the adapter's pool.
            binding.ivPosts.bindImages(
                data.latestPostImages(),
                adapter.requestManager.asDrawable(),
                {
                    adapter.imagePool.acquire()
                },
                // The layout takes an image click here, and hands no removed view back to the pool.
                null
            )
            // Every branch sets background, text color and left padding because rows are recycled.
            // Without this, a row would keep the previous user's style. With no behaviour prompt,
            // the bio is shown in plain gray with zero left padding.
            if (data.behaviour()?.prompt.isNullOrEmpty()) {
                ViewUtils.setTextOrGone(binding.tvDesc, data.bio())
                binding.tvDesc.background = null
                binding.tvDesc.setTextColor(
                    ViewUtils.getColor(itemContext, BaseR.color.gray_04)
                )
                binding.tvDesc.setPadding(
                    0,
                    binding.tvDesc.paddingTop,
                    binding.tvDesc.paddingRight,
                    binding.tvDesc.paddingBottom
                )
            } else {
                ViewUtils.setTextOrGone(binding.tvDesc, data.behaviour()?.prompt)
                // A common behaviour prompt is green on a 5% alpha green tint with 4 dp left
                // padding. Any other prompt is plain gray like the bio.
                if (data.behaviour()?.isCommon == true) {
                    binding.tvDesc.setBackgroundColor(
                        ColorUtils.withAlpha(
                            ViewUtils.getColor(itemContext, BaseR.color.pbdgreen_04),
                            0.05f
                        )
                    )
                    binding.tvDesc.setTextColor(
                        ViewUtils.getColor(itemContext, BaseR.color.pbdgreen_05)
                    )
                    binding.tvDesc.setPadding(
                        DimenUtils.dp(4),
                        binding.tvDesc.paddingTop,
                        binding.tvDesc.paddingRight,
                        binding.tvDesc.paddingBottom
                    )
                } else {
                    binding.tvDesc.background = null
                    binding.tvDesc.setTextColor(
                        ViewUtils.getColor(itemContext, BaseR.color.gray_04)
                    )
                    binding.tvDesc.setPadding(
                        0,
                        binding.tvDesc.paddingTop,
                        binding.tvDesc.paddingRight,
                        binding.tvDesc.paddingBottom
                    )
                }
            }
        }
    }
}
