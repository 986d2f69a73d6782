package pdb.app.profilebase.comment

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.ConcatAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.ui.LoadMoreState
import unnamed.OnCommentItemClickListener
import unnamed.OnItemChildClickListener
import pdb.app.profilebase.R
import pdb.app.profilebase.databinding.ItemCommentBinding
import unnamed.AdLoadState
import unnamed.AppLog
import unnamed.AwardedEvent
import unnamed.CommentBodyRenderer
import unnamed.CommentItem
import unnamed.DeleteCommentEvent
import unnamed.EditCommentEvent
import unnamed.EventBus
import unnamed.LikeVoteEvent
import unnamed.RichTextConfig

/** One page of a comment list: its [items] and the cursor of the next page (null or empty: none). */
data class CommentPage(val items: List<Any>, val nextCursor: String?)

/** Loads the page of a comment list after [cursor] ("" for the first); throws when it fails. */
fun interface CommentPageSource {
    suspend fun load(cursor: String): CommentPage
}

/**
 * The rows of a comment list (analyses, or the replies of one), each an [ItemCommentBinding] bound
 * by [CommentBodyRenderer]. Items that are not a [CommentItem] (ads, headers) are skipped by the
 * comment handling. With [withLoadState] the adapter pages itself through a [CommentPageSource].
 * [isReply] rows answer a reply and show no replies link; [showProfile] shows the profile each
 * comment is written on (a feed of analyses of many profiles).
 */
class CommentsAdapter(
    val enableActiveComment: Boolean = false,
    val isPersonalityFeed: Boolean = false,
    val isReply: Boolean = false,
    val showMore: Boolean = true,
    val startOffset: Int = 0,
) : BaseAdapter<Any>() {

    val richTextConfig = RichTextConfig()
    private val pageItems = ArrayList<Any>()
    private var source: (() -> CommentPageSource)? = null
    private var scope: Lifecycle? = null
    private var loadJob: Job? = null
    private var nextCursor: String? = ""
    private var onLoadStateChanged: (AdLoadState) -> Unit = {}
    private var onDataLoaded: () -> Unit = {}

    val showProfile: Boolean get() = isPersonalityFeed

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Any> =
        CommentViewHolder(ItemCommentBinding.inflate(layoutInflater, parent, false), this)

    override fun onBindViewHolder(holder: BaseViewHolder<Any>, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // The last rows ask for the next page.
        if (position >= itemCount - 3) loadMore()
    }

    fun itemAt(position: Int): Any? = getItemOrNull(position)

    /**
     * Wraps the adapter to page through [dataSource] once [lifecycle] has started:
     * [onLoadStateChanged] hears LOADING, SUCCESS, EMPTY, NO_MORE and ERROR, [onDataLoaded] each
     * page that arrived.
     */
    fun withLoadState(
        lifecycle: Lifecycle,
        onLoadStateChanged: (AdLoadState) -> Unit = {},
        onDataLoaded: () -> Unit = {},
        dataSource: () -> CommentPageSource,
    ): ConcatAdapter {
        this.source = dataSource
        this.scope = lifecycle
        this.onLoadStateChanged = onLoadStateChanged
        this.onDataLoaded = onDataLoaded
        val concat = ConcatAdapter(this)
        concatAdapter = concat
        lifecycle.coroutineScope.launch { lifecycle.withStarted { refresh() } }
        // Votes show on their rows wherever they were made (an update is the same when applied twice).
        lifecycle.coroutineScope.launch { EventBus.subscribe<LikeVoteEvent> { onLikeVote(it) } }
        return concat
    }

    /**
     * Wraps the adapter to page through [invokeWhenNoMore], asked for the next page once the
     * lifecycle has started and whenever the last rows show (null: no page); [setupBinding] hears
     * the paging state with the row count.
     */
    fun withLoadMore(
        lifecycle: Lifecycle,
        setupBinding: (Int, LoadMoreState) -> Unit = { _, _ -> },
        invokeWhenNoMore: suspend () -> CommentPage?,
    ): ConcatAdapter = withLoadState(
        lifecycle,
        onLoadStateChanged = { state ->
            setupBinding(
                itemCount,
                when (state) {
                    AdLoadState.LOADING -> LoadMoreState.LOADING
                    AdLoadState.ERROR -> LoadMoreState.ERROR
                    AdLoadState.NO_MORE, AdLoadState.EMPTY -> LoadMoreState.NO_MORE
                    else -> LoadMoreState.IDLE
                }
            )
        },
        dataSource = { CommentPageSource { invokeWhenNoMore() ?: CommentPage(emptyList(), null) } },
    )

    /** The comment whose replies the list shows. */
    var sourceCommentId: String? = null
        private set

    fun setSourceCommentId(id: String) {
        sourceCommentId = id
    }

    /** Same as [setSourceCommentId]. */
    fun setCommentId(id: String) = setSourceCommentId(id)

    /** The user who wrote the comment whose replies the list shows. */
    var authorId: String? = null
        private set

    fun setAuthorId(id: String?) {
        authorId = id
    }

    /** The text the list is searched by: none, it lists every reply. */
    fun query(): String? = null

    /** Adds comments at the end of the list. */
    fun addData(list: List<Any>) {
        pageItems.addAll(list)
        setItems(pageItems.toList())
    }

    fun handleTargetEvent(event: AwardedEvent) = onAwarded(event)

    fun setOnCommentItemClickListener(listener: OnCommentItemClickListener?) {
        setOnItemChildClickListener(listener?.let { l -> OnItemChildClickListener { a, v, p -> l.onCommentItemClick(a, v, p) } })
    }

    /** Loads the list again from its first page. */
    fun refresh() {
        loadJob?.cancel()
        loadJob = null
        nextCursor = ""
        load(reset = true)
    }

    fun resetPaging() = refresh()

    fun reload(refresh: Boolean) = if (refresh) refresh() else loadMore()

    fun retryLoad(refresh: Boolean) = reload(refresh)

    /** Asks for the next page, unless one is loading or the last one has come. */
    fun loadMore() {
        if (loadJob?.isActive == true || nextCursor == null) return
        load(reset = false)
    }

    private fun load(reset: Boolean) {
        val lifecycle = scope ?: return
        val pages = source?.invoke() ?: return
        val cursor = nextCursor ?: return
        onLoadStateChanged(AdLoadState.LOADING)
        loadJob = lifecycle.coroutineScope.launch {
            val page = try {
                pages.load(cursor)
            } catch (t: Throwable) {
                if (t is kotlinx.coroutines.CancellationException) throw t
                AppLog.error("CommentsAdapter", t)
                onLoadStateChanged(AdLoadState.ERROR)
                return@launch
            }
            if (reset) pageItems.clear()
            pageItems.addAll(page.items)
            nextCursor = page.nextCursor?.takeIf { it.isNotEmpty() }
            setItems(pageItems.toList())
            onLoadStateChanged(
                when {
                    pageItems.isEmpty() -> AdLoadState.EMPTY
                    nextCursor == null -> AdLoadState.NO_MORE
                    else -> AdLoadState.SUCCESS
                }
            )
            onDataLoaded()
        }
    }

    override fun setItems(list: Collection<Any>?) {
        if (list !== pageItems) {
            pageItems.clear()
            if (list != null) pageItems.addAll(list)
        }
        super.setItems(list)
    }

    /** Puts a comment just sent at [position] (the top by default). */
    fun addComment(comment: CommentItem, position: Int = 0) {
        val at = position.coerceIn(0, pageItems.size)
        pageItems.add(at, comment)
        setItems(pageItems.toList())
    }

    fun removeAt(position: Int) {
        if (position !in pageItems.indices) return
        pageItems.removeAt(position)
        setItems(pageItems.toList())
    }

    private fun indexOf(id: String?, position: Int = -1): Int {
        if (id == null) return -1
        if ((getItemOrNull(position) as? CommentItem)?.id() == id) return position
        return items.indexOfFirst { (it as? CommentItem)?.id() == id }
    }

    /** Shows a vote: on the row of the voted comment, when it is in this list. */
    fun onLikeVote(event: LikeVoteEvent) {
        val index = indexOf(event.targetId(), event.position)
        val comment = getItemOrNull(index) as? CommentItem ?: return
        comment.updateVote(event.vote())
        notifyItemChanged(index, event)
    }

    fun applyLikeVote(event: LikeVoteEvent) = onLikeVote(event)

    fun onDeleteComment(event: DeleteCommentEvent) {
        val index = indexOf(event.id(), event.getPosition())
        if (index >= 0) removeAt(index)
    }

    fun applyDeleteEvent(event: DeleteCommentEvent) = onDeleteComment(event)

    fun removeComment(event: DeleteCommentEvent) = onDeleteComment(event)

    /** Rebinds the row of [comment] (changed in place, or a new copy with the same id). */
    fun onEditReply(comment: CommentItem) {
        val index = indexOf(comment.id())
        if (index < 0) return
        pageItems[index] = comment
        setItems(pageItems.toList())
    }

    fun updateComment(event: EditCommentEvent) = onEditReply(event.comment)

    fun onAwarded(event: AwardedEvent) {
        val index = indexOf(event.sourceId)
        if (index >= 0) notifyItemChanged(index)
    }

    fun applyAwardEvent(event: AwardedEvent) = onAwarded(event)

    /** The replies count of [id] moved by [count]. */
    fun onCommentCountChanged(id: String, count: Int) {
        val index = indexOf(id)
        val comment = getItemOrNull(index) as? CommentItem ?: return
        comment.updateCommentCount(count)
        notifyItemChanged(index)
    }

    class CommentViewHolder(val binding: ItemCommentBinding, private val adapter: CommentsAdapter) :
        BaseViewHolder<Any>(binding.root, adapter) {
        private val renderer = CommentBodyRenderer(binding)

        init {
            with(binding) {
                arrayOf(
                    layoutCommentCell, tvCommentContent, summayReplyView, ivMore, ivComment,
                    ivUserCover, tvUsername, bgProfile, tvTranslateViaGoogle,
                ).forEach(::bindClickListener)
                bindLongClickListener(tvCommentContent)
                votesView.setupOnClickListener(clickListener)
                ivMore.visibility = if (adapter.showMore) View.VISIBLE else View.GONE
            }
        }

        override fun onBind(data: Any, position: Int) {
            val comment = data as? CommentItem ?: return
            renderer.bind(
                comment, adapter.requestManager, adapter.showProfile, !adapter.isReply, true, adapter.richTextConfig,
            )
        }

        override fun onBindPayloads(data: Any, position: Int, payloads: MutableList<Any>?) {
            // A vote only redraws the votes.
            if (payloads?.any { it is LikeVoteEvent } == true && data is CommentItem) {
                renderer.bindVotes(data, animate = true)
            } else {
                onBind(data, position)
            }
        }

        override fun onItemClick(v: View, position: Int) {
            // The list's screen answers the other clicks; the author and the profile open here.
            val comment = adapter.getItemOrNull(position) as? CommentItem ?: return
            when (v.id) {
                R.id.ivUserCover, R.id.tvUsername, R.id.bgProfile -> renderer.onClick(v, position, comment)
            }
        }

        override fun onItemLongClick(v: View, position: Int): Boolean {
            val comment = adapter.getItemOrNull(position) as? CommentItem ?: return false
            return renderer.onLongClick(v, position, comment)
        }
    }
}
