/*
 * Shows a titled two-column grid of social entry cards built from MakeFriendsData. setData filters
 * the incoming cards, merges any "bubble" and "planePlane" cards into one "bubblePaper" card, and
 * hands the list to the nested Adapter. The grid's span lookup and the holders both read each
 * card's type and verticalMode. Clicks open a hybrid web page or ask for notification permission,
 * and most of them then invoke syncCallback. That callback is stored on the adapter so holders can
 * read it when a click happens.
 */
package pdb.app.personality.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.ui.BaseActivity
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.billing.PremiumBubbles
import pdb.app.common.track.Track
import pdb.app.common.web.PDBHybirdActivity
import pdb.app.fundation.BubbleEntranceView
import pdb.app.fundation.InstantChatEntranceView
import pdb.app.fundation.PaperAirplaneEntranceView
import pdb.app.repo.typology.Card
import pdb.app.repo.typology.MakeFriendsData
import pdb.app.wording.R
import unnamed.ActivityProvider
import unnamed.DimenUtils
import unnamed.PermissionHelper
import unnamed.Tracker
import unnamed.getActivity

class MakeFriendsView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0
) : LinearLayout(context, attributeSet, style) {

    private val titleView = ContentTitleView(context)
    private val recyclerView = RecyclerView(context)
    private val adapter = Adapter()

    init {
        // With clipping off, children and the grid's items may draw outside their own bounds and
        // outside the padding area.
        clipChildren = false
        clipToPadding = false

        recyclerView.apply {
            id = View.generateViewId()
            clipToPadding = false
            clipChildren = false

            // Two columns. A span of 2 makes a card fill the row, and a span of 1 puts it in half
            // a row.
            layoutManager = GridLayoutManager(context, 2).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // The lookup reads items from this view's adapter, so it only sees lists
                        // that setData has built. With [potentials,
                        // bubblePaper(verticalMode=true), instantChats], the spans are 2, 1 and 1:
                        // potentials takes one row and the other two share the next.
                        return when (this@MakeFriendsView.adapter.getItem(position).type) {
                            "potentials" -> 2
                            "bubblePaper" -> if (this@MakeFriendsView.adapter.getItem(position).verticalMode) 1 else 2
                            else -> 1
                        }
                    }
                }
            }
            adapter = this@MakeFriendsView.adapter
        }

        orientation = VERTICAL
        titleView.setPadding(
            DimenUtils.dp(8),
            titleView.paddingTop,
            DimenUtils.dp(8),
            titleView.paddingBottom
        )
        addView(titleView, LayoutParams(-1, -2))
        addView(recyclerView, LayoutParams(-1, -2))

        // The top, left and right padding are kept as they are; only the bottom gets 32dp.
        setPadding(paddingLeft, paddingTop, paddingRight, DimenUtils.dp(32))
    }

    /**
     * Null data or an empty card list hides the whole view and leaves the title and items
     * untouched. Otherwise only the types matched below are kept, and any other type is dropped.
     */
    fun setData(data: MakeFriendsData?, lifecycle: Lifecycle) {
        if (data == null || data.cards.isEmpty()) {
            visibility = View.GONE
        } else {
            // bubble and paper plane cards are merged into one "bubblePaper" card,
            // placed where the first of them appeared
            var bubbleCard: Card? = null
            // This is the card's index in data.cards, not in tempItems. Since bubble and plane
            // cards are never added to tempItems, it can point past the end of tempItems.
            var bubblePos = 0
            var hasInstantChats = false

            val tempItems = mutableListOf<Card>()
            for ((i, card) in data.cards.withIndex()) {
                when (card.type) {
                    "planePlane" -> {
                        // The first bubble or plane card seen becomes the base of the merged card
                        // and fixes its slot. A later card of the same type replaces the earlier
                        // one in the paperPlane or bubble field.
                        if (bubbleCard == null) {
                            bubbleCard = card
                            bubblePos = i
                        }
                        bubbleCard = bubbleCard.copy(paperPlane = card)
                    }

                    "bubble" -> {
                        if (bubbleCard == null) {
                            bubbleCard = card
                            bubblePos = i
                        }
                        bubbleCard = bubbleCard.copy(bubble = card)
                    }

                    "potentials" -> tempItems += card
                    "instantChats" -> {
                        hasInstantChats = true
                        tempItems += card
                    }
                }
            }
            // For data.cards [bubble, potentials, planePlane], bubblePos is 0 and tempItems is
            // [potentials], so the merged card goes in at index 0. For [potentials, instantChats,
            // bubble], the index is min(2, 2) = 2, so it is appended.
            if (bubbleCard != null) {
                tempItems.add(
                    bubblePos.coerceAtMost(tempItems.size),
                    bubbleCard.copy(type = "bubblePaper", verticalMode = hasInstantChats)
                )
            }

            adapter.setItems(tempItems)
            // The view also hides if every card had a type not handled above.
            visibility = if (adapter.itemCount > 0) View.VISIBLE else View.GONE
            titleView.tvTitle.text = data.title
        }
    }

    /**
     * The setter forwards the callback to the adapter. Holders read adapter.syncCallback only when
     * clicked, so it can be set before or after setData.
     */
    var syncCallback: (() -> Unit)? = null
        set(value) {
            field = value
            adapter.syncCallback = value
        }

    class Adapter : BaseAdapter<Card>() {
        internal var syncCallback: (() -> Unit)? = null

        /**
         * These numbers are the keys onCreateViewHolder uses to pick a holder. Any type not listed
         * maps to 0, and onCreateViewHolder throws for 0.
         */
        override fun getItemViewType(position: Int): Int {
            return when (getItem(position).type) {
                "planePlane" -> 1
                "bubble" -> 2
                "potentials" -> 3
                "instantChats" -> 4
                "bubblePaper" -> 5
                else -> 0
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder<Card> {
            return when (viewType) {
                1 -> AirPaperPlaneHolder(PaperAirplaneEntranceView(context), this)
                2 -> BubbleHolder(BubbleEntranceView(context), this)
                3 -> RecommendFriendHolder(RecommendFriendsView(context), this)
                4 -> InstantChatHolder(InstantChatEntranceView(context), this)
                5 -> BubblePaperPlaneHolder(LinearLayout(context), this)
                else -> throw RuntimeException("unsupported card type")
            }
        }

        /**
         * Every card gets a 4dp start and end margin and an 8dp bottom margin. Two neighbouring
         * half-width cards therefore sit 8dp apart.
         */
        abstract class Holder(itemView: View, adapter: Adapter) :
            BaseViewHolder<Card>(itemView, adapter) {
            init {
                itemView.layoutParams = RecyclerView.LayoutParams(-1, -2).apply {
                    marginStart = DimenUtils.dp(4)
                    marginEnd = DimenUtils.dp(4)
                    bottomMargin = DimenUtils.dp(8)
                }
            }
        }

        class RecommendFriendHolder(
            private val recommendFriendsView: RecommendFriendsView,
            private val adapter: Adapter
        ) : Holder(recommendFriendsView, adapter) {
            /**
             * The payloads are ignored, so every bind redraws the whole view.
             */
            override fun onBindPayloads(data: Card, position: Int, payloads: MutableList<Any>?) {
                recommendFriendsView.bind(data, lifecycle)
            }
        }

        class AirPaperPlaneHolder(
            private val paperPlaneView: PaperAirplaneEntranceView,
            private val adapter: Adapter
        ) : Holder(paperPlaneView, adapter) {
            init {
                bindClickListener(paperPlaneView)
            }

            /**
             * The position is used to read the adapter's item when the click happens. With no
             * targetLink, the fallback page opens; the plane click is then logged and syncCallback
             * runs.
             */
            override fun onItemClick(view: View, position: Int) {
                super.onItemClick(view, position)

                val item = adapter.getItem(position)
                item.targetLink?.let {
                    PDBHybirdActivity.open(itemContext, it)
                } ?: PDBHybirdActivity.openFallback(itemContext)
                Tracker.log("planeClick")
                adapter.syncCallback?.invoke()
            }

            override fun onBindPayloads(data: Card, position: Int, payloads: MutableList<Any>?) {
                paperPlaneView.setText(data.title)
            }
        }

        class InstantChatHolder(
            private val instantChatEntranceView: InstantChatEntranceView,
            private val adapter: Adapter
        ) : Holder(instantChatEntranceView, adapter) {
            init {
                // The lambda returns true only when notifications are off, the current activity is
                // a BaseActivity, and the run block's result is non-null. When notifications are
                // on, it runs syncCallback and returns false.
                instantChatEntranceView.setOnClick {
                    val isNotificationEnabled =
                        NotificationManagerCompat.from(itemContext).areNotificationsEnabled()
                    if (!isNotificationEnabled) {
                        val activity = ActivityProvider.currentActivity() as? BaseActivity
                        activity?.run {
                            PermissionHelper.requestNotificationPermission(
                                this,
                                permissionLauncher = permissionLauncher,
                                showGuide = true
                            )
                        } != null
                    } else {
                        adapter.syncCallback?.invoke()
                        false
                    }
                }
            }

            override fun onBindPayloads(data: Card, position: Int, payloads: MutableList<Any>?) {
                instantChatEntranceView.bind(data)
            }
        }

        class BubbleHolder(
            private val bubbleEntranceView: BubbleEntranceView,
            private val adapter: Adapter
        ) : Holder(bubbleEntranceView, adapter) {
            /**
             * This is set on each bind, so the click listener opens the link of the card currently
             * shown.
             */
            private var targetLink: String? = null

            init {
                bubbleEntranceView.setOnClickListener {
                    // If the hosting activity is not a BaseActivity, there is no launcher and the
                    // click does nothing.
                    val launcher = (itemContext.getActivity() as? BaseActivity)?.permissionLauncher
                        ?: return@setOnClickListener
                    // When the prompt call returns false, the link opens, the click is logged and
                    // syncCallback runs. When it returns true, only a track event with
                    // showNotify=true is sent.
                    if (!PermissionHelper.promptNotificationIfDisabled(itemContext, itemContext.getString(R.string.open_notification_by_bubbling), launcher, true)) {
                        targetLink?.let {
                            PDBHybirdActivity.open(itemContext, it)
                        } ?: PDBHybirdActivity.openBubbleFallback(itemContext)
                        Tracker.log("bubbleClick")
                        adapter.syncCallback?.invoke()
                    } else {
                        Tracker.track("bubbleClick") {
                            putBoolean("showNotify", true)
                        }
                    }
                }
            }

            override fun onBindPayloads(data: Card, position: Int, payloads: MutableList<Any>?) {
                bubbleEntranceView.setTitle(data.title).setSubTitle(data.description)
                targetLink = data.targetLink
            }
        }

        class BubblePaperPlaneHolder(
            private val wrapper: LinearLayout,
            private val adapter: Adapter
        ) : Holder(wrapper, adapter) {
            /**
             * This listener behaves like BubbleHolder's. The difference is that when the bubble is
             * not available (isBubbleAvailable), it shows the premium-bubbles billing sheet
             * instead of opening a link.
             */
            private val bubbleView = BubbleEntranceView(itemContext).apply {
                setOnClickListener {
                    val launcher = (itemContext.getActivity() as? BaseActivity)?.permissionLauncher
                        ?: return@setOnClickListener
                    if (!PermissionHelper.promptNotificationIfDisabled(itemContext, itemContext.getString(R.string.open_notification_by_bubbling), launcher, true)) {
                        Tracker.log("bubbleClick")
                        adapter.syncCallback?.invoke()
                        if (!isBubbleAvailable()) {
                            (ActivityProvider.currentActivity() as? BaseActivity)?.run {
                                supportFragmentManager
                            }?.let {
                                Track.getPremiumShow("more_bubble")
                                BillingSubscriberFragment.show(it, PremiumBubbles())
                            }
                        } else {
                            // The link comes from the merged card's bubble field at click time. If
                            // getRelativePosition returns null, nothing opens, even though
                            // syncCallback has already run.
                            getRelativePosition()?.let { position ->
                                adapter.getItem(position).bubble?.targetLink?.let {
                                    PDBHybirdActivity.open(itemContext, it)
                                } ?: PDBHybirdActivity.openBubbleFallback(itemContext)
                            }
                        }
                    } else {
                        Tracker.track("bubbleClick") {
                            putBoolean("showNotify", true)
                        }
                    }
                }
            }

            /**
             * Both child views are created once per holder and added to the wrapper in the init
             * below. Bubble comes first, then plane.
             */
            private val paperPlaneView = PaperAirplaneEntranceView(itemContext)

            init {
                wrapper.orientation = LinearLayout.VERTICAL

                wrapper.addView(
                    bubbleView,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ))
                wrapper.addView(
                    paperPlaneView,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = DimenUtils.dp(8)
                    })
                // If getRelativePosition returns null, the click does nothing at all: no page, no
                // log and no callback.
                paperPlaneView.setOnClickListener {
                    getRelativePosition()?.let { position ->
                        adapter.getItem(position).paperPlane?.targetLink?.let {
                            PDBHybirdActivity.open(itemContext, it)
                        } ?: PDBHybirdActivity.openFallback(itemContext)
                        Tracker.log("planeClick")
                        adapter.syncCallback?.invoke()
                    }
                }
            }

            /**
             * Missing bubble or plane parts are shown with empty text.
             */
            override fun onBindPayloads(data: Card, position: Int, payloads: MutableList<Any>?) {
                bubbleView.setTitle(data.bubble?.title ?: "").setSubTitle(data.bubble?.description ?: "")
                paperPlaneView.setText(data.paperPlane?.title ?: "")
                // Both branches set every layout field they touch, because a recycled holder may
                // keep the other mode's values. A holder first bound side by side (weight 1, width
                // 0) and then bound vertically must go back to MATCH_PARENT, weight 0 and an 8dp
                // top gap.
                if (!data.verticalMode) {
                    wrapper.orientation = LinearLayout.HORIZONTAL
                    bubbleView.updateLayoutParams<LinearLayout.LayoutParams> {
                        width = 0
                        weight = 1f
                        marginEnd = DimenUtils.dp(4)
                    }
                    paperPlaneView.updateLayoutParams<LinearLayout.LayoutParams> {
                        width = 0
                        weight = 1f
                        topMargin = 0
                        marginStart = DimenUtils.dp(4)
                    }
                } else {
                    wrapper.orientation = LinearLayout.VERTICAL
                    bubbleView.updateLayoutParams<LinearLayout.LayoutParams> {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        weight = 0f
                        marginEnd = 0
                    }
                    paperPlaneView.updateLayoutParams<LinearLayout.LayoutParams> {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        weight = 0f
                        topMargin = DimenUtils.dp(8)
                        marginStart = 0
                    }
                }
            }
        }
    }

    /**
     * Exposes the title view itself, so callers can change it after setData has set its text.
     */
    val tvTitle: ContentTitleView get() = titleView
}
