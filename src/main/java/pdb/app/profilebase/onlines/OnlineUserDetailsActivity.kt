/*
 * Shows the online users for a source. onCreateContent reads the extras, sets up the list and
 * hands paging to the adapter, which calls load for each page. load keeps the server cursor in a
 * field shared across pages and fills the header from the first page only. It also turns the next
 * cursor into the page's load state.
 */
package pdb.app.profilebase.onlines

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import pdb.app.base.R as BaseR
import pdb.app.base.ui.ListUiState
import pdb.app.common.BaseUserActivity
import pdb.app.profilebase.UsersAdapter
import pdb.app.profilebase.databinding.FragmentOnlineUsersDetailBinding
import pdb.app.repo.user.User
import unnamed.AdLoadState
import unnamed.SourceType
import unnamed.TokenStore
import unnamed.UserApi
import unnamed.bindLoadState
import unnamed.checkError
import unnamed.loadStateOf

/**
 * The online users of a source ([OnlineUsersView]'s tap): extras "sourceType" (a [SourceType]) and
 * "id"; the list's title, subtitle and cover, and its users paged ([UsersAdapter]), from
 * `UserApi.getOnlineUserDetails`.
 */
class OnlineUserDetailsActivity : BaseUserActivity() {

    private val api by lazy { TokenStore.retrofit().create(UserApi::class.java) }
    /**
     * null before the first page, "" once the server has no next cursor, otherwise the value sent
     * with the next request.
     */
    private var cursor: String? = null

    override fun onCreateContent(savedInstanceState: Bundle?) {
        val binding = FragmentOnlineUsersDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing or non-SourceType extra leaves source as "".
        val source = (intent.getSerializableExtra("sourceType") as? SourceType)?.text.orEmpty()
        val id = intent.getStringExtra("id").orEmpty()
        binding.topBar.setClickListener { if (it.id == BaseR.id.nav_back) finish() }
        val adapter = UsersAdapter()
        binding.rvUsers.layoutManager = LinearLayoutManager(this)
        binding.rvUsers.adapter = adapter.withPaging(
            lifecycle = lifecycle,
            loadState = binding.stateLayout.bindLoadState {},
            placeholderAction = { page -> load(binding, adapter, source, id, page) },
        )
        binding.stateLayout.setOnErrorRetryClick { adapter.refresh(true) }
    }

    private suspend fun load(
        binding: FragmentOnlineUsersDetailBinding,
        adapter: UsersAdapter,
        source: String,
        id: String,
        page: Int,
    ): ListUiState<User> {
        // Page 0 is a refresh: clearing cursor makes the request start from the first page, sent
        // as "".
        if (page == 0) cursor = null
        // Once a response had no next cursor, later pages return NO_MORE without a request.
        if (cursor == "") return ListUiState(null, AdLoadState.NO_MORE)
        val r = api.getOnlineUserDetails(source, id, cursor.orEmpty())
        r.error.checkError(false)
        val data = r.data
        if (page == 0) {
            binding.tvTitle.text = data.title
            binding.tvSubtitle.text = data.subTitle
            binding.tvListTitle.text = data.footer
            binding.tvListTitle.visibility = if (data.footer.isNullOrEmpty()) View.GONE else View.VISIBLE
            Glide.with(binding.coverImage).load(data.backgroundImage?.picURL).into(binding.coverImage)
            adapter.chatSource = data.chatSource
        }
        val items = data.users.orEmpty()
        // Trace: a first page with nextCursor "abc" gives SUCCESS, and the next request sends
        // "abc". A null nextCursor becomes "", which takes the NO_MORE path here and the early
        // return at the next call.
        cursor = data.cursor.nextCursor.orEmpty()
        val state = if (cursor.isNullOrEmpty()) loadStateOf(items, AdLoadState.NO_MORE) else AdLoadState.SUCCESS
        return ListUiState(items, state, isRefresh = page == 0)
    }
}
