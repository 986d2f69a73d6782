/*
 * Builds a three-page tab pager: two chat lists fed by the activity-scoped chats view model, and a
 * notifications list paged by InboxNotifyViewModel. onViewCreated attaches the chats model to the
 * activity, so its loaders outlive this view, then sets up the pager, the tab titles and the flow
 * collectors that submit each new list to its tab's adapter while the view is started. The
 * notifications tab loads its first page only when its page is first bound, and that load is what
 * marks unread notifications read.
 */
package pdb.app.inbox

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch
import androidx.fragment.app.viewModels
import pdb.app.chat.channels.BaseChannelFragment
import pdb.app.inbox.adapter.InboxAdapter
import pdb.app.repo.inbox.InboxMessage
import pdb.app.inbox.databinding.FragmentInboxV3Binding
import unnamed.ChannelExtensionsKt

/**
 * The chats list ("/inbox", and the community tab's Chats sub-tab): tabs of friend chats and of
 * requests from others, and the notifications. A row opens its chat; a long press opens the channel
 * menu (mute, leave). A notification opens its user or its target.
 */
class InboxV3Fragment : BaseChannelFragment<InboxChatsViewModel>(
    R.layout.fragment_inbox_v3,
    InboxChatsViewModel::class.java,
    true,
) {

    /**
     * Order matters: index 0 receives the chats flow and index 1 the requests flow, and
     * PagesAdapter places the notifications after the last entry.
     */
    private val pages = listOf(
        pdb.app.wording.R.string.inbox_chats_tab to newAdapter(),
        pdb.app.wording.R.string.inbox_requests_tab to newAdapter(),
    )

    /** The last tab: the notifications ([InboxAdapter]), paged by [InboxNotifyViewModel]. */
    private val notifyModel by viewModels<InboxNotifyViewModel>()
    private val notifyAdapter = InboxAdapter()
    /**
     * Set in onViewCreated to the adapter that setupPaging returns; the notifications page shows
     * this adapter rather than notifyAdapter directly.
     */
    private var notifications: RecyclerView.Adapter<*>? = null

    private fun newAdapter() = InboxChannelsAdapter(
        onClick = { ChannelExtensionsKt.openChat(it.channel) },
        onLongClick = { view, item -> showChannelMenu(view, item) },
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentInboxV3Binding.bind(view)
        // requireActivity as owner ties both channel loaders to the activity; attach ignores later
        // calls, so recreating this view does not start a second pair.
        viewModel.attach(requireActivity())
        binding.tabPager.adapter = PagesAdapter()
        // autoLoad is off, so nothing loads until the notifications page is bound; page 0 maps to
        // a refresh and later pages to the next cursor.
        notifications = notifyAdapter.apply {
            // Only clicks on the thank control of a row holding an InboxMessage send a thank;
            // other child views and other row types are ignored.
            setOnItemChildClickListener { adapter, view, position ->
                val message = (adapter as InboxAdapter).getItemOrNull(position) as? InboxMessage
                if (view.id == R.id.inboxAwardThank && message != null) notifyModel.thankAward(message)
            }
        }.setupPaging(viewLifecycleOwner.lifecycle, autoLoad = false, onLoadMore = { page -> notifyModel.loadPage(page == 0) })
        // Positions past the chat tabs take the notifications title: with two chat tabs, position
        // 2 finds no entry and falls back.
        TabLayoutMediator(binding.tabLayout, binding.tabPager) { tab, position ->
            tab.text = getString(pages.getOrNull(position)?.first ?: pdb.app.wording.R.string.inbox_notifications_tab)
        }.attach()
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection pauses below STARTED and resumes on return, when each StateFlow replays
            // its latest list.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A null value, before the first load arrives, is shown as an empty list.
                launch { viewModel.chats.collect { pages[0].second.submitList(it.orEmpty()) } }
                launch { viewModel.requests.collect { pages[1].second.submitList(it.orEmpty()) } }
            }
        }
    }

    /** One list per tab. */
    private inner class PagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * One page per chat tab plus the notifications page: 2 + 1 = 3.
         */
        override fun getItemCount() = pages.size + 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Each page is a bare full-size vertical RecyclerView; its adapter is chosen when it
            // is bound.
            val list = RecyclerView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                layoutManager = LinearLayoutManager(parent.context)
            }
            return object : RecyclerView.ViewHolder(list) {}
        }

        /**
         * Position 2 has no entry in pages and so gets the notifications adapter; refresh runs
         * only while that list is empty, so binding the page again does not reload it.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as RecyclerView).adapter = pages.getOrNull(position)?.second ?: notifications
            // the notifications load (and are marked read) once their tab is shown
            if (position == pages.size && notifyAdapter.items.isEmpty()) notifyAdapter.refresh()
        }
    }
}
