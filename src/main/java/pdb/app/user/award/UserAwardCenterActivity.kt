/*
 * Shows the awards one user received or sent, as two tabs over a single list. The activity builds
 * the tabs from AwardCenterViewModel.TABS, and each tab selection asks the view model to load that
 * tab's first page. The view model keeps the shown tab, the awards and a load state in flows,
 * which the activity collects into the adapter and the state layout. A tab switch cancels the load
 * still running, so only the last chosen tab's result reaches the list.
 */
package pdb.app.user.award

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import pdb.app.common.BaseUserActivity
import pdb.app.repo.award.SentAward
import pdb.app.user.databinding.ActivityUserAwardCenterBinding
import pdb.app.wording.R
import unnamed.AdLoadState
import unnamed.AwardApi
import unnamed.TokenStore

/**
 * The award center (Router.USER_AWARD_CENTER: the own profile's award stat, link
 * pdb:///awardsreceived; extras "uid", "name", "tabId"): the awards user "uid" received and sent
 * (AwardApi.getAwardReceived / getAwardSent), on the tab that "tabId" names ("received", "sent").
 */
class UserAwardCenterActivity : BaseUserActivity(enabledHeader = true) {
    private val viewModel by viewModels<AwardCenterViewModel>()

    override fun onCreateContent(savedInstanceState: Bundle?) {
        topBar?.title = intent.getStringExtra("name") ?: getString(R.string.awards)
        val binding = ActivityUserAwardCenterBinding.inflate(layoutInflater, findViewById(fragmentContainerId), true)
        val uid = intent.getStringExtra("uid").orEmpty()
        val adapter = AwardRowsAdapter()
        binding.rvAwards.layoutManager = LinearLayoutManager(this)
        binding.rvAwards.adapter = adapter
        // Tabs are added unselected, so no load starts until a tab is selected below, after the
        // listener is in place.
        val tabs = AwardCenterViewModel.TABS
        tabs.forEach { tab ->
            val text = if (tab == "sent") R.string.award_tab_sent else R.string.award_tab_received
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(text), false)
        }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = viewModel.load(uid, tabs[tab.position])
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        binding.stateLayout.setOnErrorRetryClick { viewModel.load(uid, viewModel.tab) }
        // After a configuration change, the view model's tab wins over the intent's tabId; an
        // unknown tabId has index -1 and falls back to the first tab.
        val first = viewModel.tab.ifEmpty { intent.getStringExtra("tabId") ?: tabs[0] }
        binding.tabLayout.getTabAt(tabs.indexOf(first).coerceAtLeast(0))?.select()
        lifecycleScope.launch {
            // Whether the giver is shown is read from the view model's tab at each emission.
            viewModel.awards.collect { adapter.show(it, viewModel.tab == "received") }
        }
        lifecycleScope.launch { viewModel.loadState.collect { binding.stateLayout.setState(it) } }
    }
}

/** The awards of the tab shown, first page, and their load state. */
class AwardCenterViewModel : ViewModel() {
    private val api by lazy { TokenStore.retrofit().create(AwardApi::class.java) }
    private val _awards = MutableStateFlow<List<SentAward>>(emptyList())
    private val _loadState = MutableStateFlow(AdLoadState.NONE)
    private var job: Job? = null
    val awards: StateFlow<List<SentAward>> = _awards
    val loadState: StateFlow<AdLoadState> = _loadState

    /** The tab shown ("received" or "sent"), empty before the first load. */
    var tab = ""
        private set

    fun load(uid: String, tab: String) {
        this.tab = tab
        // Cancels the earlier load so that a slower reply for the old tab cannot overwrite this
        // one.
        job?.cancel()
        _loadState.value = AdLoadState.LOADING
        job = viewModelScope.launch {
            val result = runCatching {
                // Both calls ask for 20 awards with an empty cursor, so only the first page is
                // shown.
                if (tab == "sent") api.getAwardSent(uid, "", 20) else api.getAwardReceived(uid, "", 20)
            }.getOrNull()
            // Stops here if the job was cancelled during the request, because runCatching would
            // otherwise have caught the cancellation.
            ensureActive()
            // A non-empty error code counts as a failure even when data came back; the previous
            // awards stay in the list.
            if (result == null || result.error.code.isNotEmpty()) {
                _loadState.value = AdLoadState.ERROR
                return@launch
            }
            val list = result.data.result.orEmpty()
            _awards.value = list
            // An empty page sets EMPTY rather than SUCCESS, for example for a user who has sent no
            // awards.
            _loadState.value = if (list.isEmpty()) AdLoadState.EMPTY else AdLoadState.SUCCESS
        }
    }

    companion object {
        val TABS = listOf("received", "sent")
    }
}

/** One row an award: its name, and its giver (on the received tab) with its points. */
private class AwardRowsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var rows: List<SentAward> = emptyList()
    private var received = true

    fun show(list: List<SentAward>, received: Boolean) {
        rows = list
        this.received = received
        // Redraws every row, since the list and whether the giver line shows can change together.
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            // These padding values are pixels, not dp.
            setPadding(48, 24, 48, 24)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        val view = holder.itemView as TextView
        val points = view.context.getString(R.string.award_points_x, row.award.points.toString())
        // On the sent tab, or when the sender or its name is null, this is null and listOfNotNull
        // drops it from the joined lines.
        val from = row.sender?.name()?.takeIf { received }
        view.text = listOfNotNull(row.award.name, from, points).joinToString("\n")
    }
}
