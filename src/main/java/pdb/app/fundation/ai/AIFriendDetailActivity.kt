package pdb.app.fundation.ai

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import pdb.app.base.router.Router
import pdb.app.common.BaseUserActivity
import pdb.app.common.UserContext
import pdb.app.fundation.R
import pdb.app.fundation.databinding.ActivityAiFriendDetailBinding
import unnamed.AdLoadState
import unnamed.TokenStore

/**
 * The AI friend page ("/ai/friend/detail", Router.toAIFriend, extra "id"): the friend from the
 * server (avatar, name, bio, profession, language); its creator gets the edit entry
 * (Router.toAIFriendManage). An unknown id shows the error state.
 */
class AIFriendDetailActivity : BaseUserActivity(enabledHeader = true) {
    private val viewModel by viewModels<AIFriendDetailViewModel>()

    override fun onCreateContent(savedInstanceState: Bundle?) {
        topBar?.setTitle(R.string.ai_friend_profile_title)
        val binding = ActivityAiFriendDetailBinding.inflate(layoutInflater, findViewById(fragmentContainerId), true)
        val id = intent.getStringExtra("id").orEmpty()
        binding.stateLayout.setOnErrorRetryClick { viewModel.load(id) }
        binding.tvEdit.setOnClickListener { Router.toAIFriendManage(id) }
        lifecycleScope.launch {
            viewModel.friend.collect { friend ->
                friend ?: return@collect
                Glide.with(this@AIFriendDetailActivity).load(friend.avatar).into(binding.ivAvatar)
                binding.tvName.text = friend.name
                binding.tvBio.text = friend.bio
                binding.tvProfession.text = friend.profession
                binding.tvLanguage.text = friend.language?.name
                binding.tvEdit.visibility =
                    if (UserContext.isCurrentUser(friend.creatorID)) View.VISIBLE else View.GONE
            }
        }
        lifecycleScope.launch { viewModel.loadState.collect { binding.stateLayout.setState(it) } }
        // Loaded again on each start, so an edit made on the manage page shows on return.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { viewModel.load(id) }
        }
    }
}

/** The AI friend of the page and its load state (an unknown id or a failed call: ERROR). */
class AIFriendDetailViewModel : ViewModel() {
    private val api by lazy { TokenStore.retrofit().create(AIFriendApi::class.java) }
    private val _friend = MutableStateFlow<AIFriendInfo?>(null)
    private val _loadState = MutableStateFlow(AdLoadState.NONE)
    val friend: StateFlow<AIFriendInfo?> = _friend
    val loadState: StateFlow<AdLoadState> = _loadState

    fun load(id: String) {
        if (_friend.value == null) _loadState.value = AdLoadState.LOADING
        viewModelScope.launch {
            val result = runCatching { api.get(id) }.getOrNull()
            if (result == null || result.error.code.isNotEmpty()) {
                _loadState.value = AdLoadState.ERROR
            } else {
                _friend.value = result.data
                _loadState.value = AdLoadState.SUCCESS
            }
        }
    }
}
