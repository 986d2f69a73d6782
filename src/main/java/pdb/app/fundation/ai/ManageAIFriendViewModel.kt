/*
 * Holds one ManageState in a StateFlow, and every change goes through update, which replaces the
 * whole copy. Each field is a ValueState built by to, which keeps the previous value next to the
 * new one. init records the id and loads the friend when the id is non-empty. Setters then change
 * the state, and store sends only the changed key for an existing friend and shows the answer.
 * create gathers the current fields plus the uploaded avatar address into one body; delete posts
 * an event on success.
 */
package pdb.app.fundation.ai

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.load.ImageHeaderParser
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import pdb.app.base.router.Router
import pdb.app.fundation.CropImageFragment
import pdb.app.network.Language
import pdb.app.repo.Personality
import unnamed.AIFriendDeletedEvent
import unnamed.BizType
import unnamed.EventBus
import unnamed.ImageUploader2
import unnamed.RequestState
import unnamed.TokenStore
import unnamed.ValueState

/**
 * The AI friend being made (no id) or edited (its id): each field as shown; in edit mode a changed
 * field is stored on the server at once, in create mode all are sent by [create].
 */
class ManageAIFriendViewModel : ViewModel() {

    /**
     * Every field starts as ValueState(null, null); loading, creating and deleting each have their
     * own request state.
     */
    data class ManageState(
        val name: ValueState<String> = ValueState(null, null),
        val bio: ValueState<String> = ValueState(null, null),
        val profession: ValueState<String> = ValueState(null, null),
        val instruction: ValueState<String> = ValueState(null, null),
        val storyTropesEnabled: ValueState<Boolean> = ValueState(null, null),
        val language: ValueState<Language> = ValueState(null, null),
        val personalities: ValueState<List<Personality>> = ValueState(null, null),
        val avatar: ValueState<CropImageFragment.CropResult> = ValueState(null, null),
        val relatedPerson: ValueState<Router.SearchResult> = ValueState(null, null),
        val friend: ValueState<AIFriendInfo> = ValueState(null, null),
        val loadState: ValueState<RequestState> = ValueState(null, null),
        val createState: ValueState<RequestState> = ValueState(null, null),
        val deleteState: ValueState<RequestState> = ValueState(null, null),
    )

    private val api by lazy { TokenStore.retrofit().create(AIFriendApi::class.java) }
    private val _state = MutableStateFlow(ManageState())
    val state: StateFlow<ManageState> = _state
    /**
     * Null or empty means a friend being made; store skips the server then.
     */
    private var id: String? = null
    private var avatarUpload: Job? = null
    /**
     * Set only when an avatar upload succeeds; create sends it, or null if no upload finished.
     */
    private var avatarUrl: String? = null

    private fun update(block: ManageState.() -> ManageState) {
        _state.value = _state.value.block()
    }

    fun init(id: String?, related: Router.SearchResult?) {
        this.id = id
        // A related profile is taken even without an id, so a new friend can start from it.
        if (related != null) update { copy(relatedPerson = relatedPerson.to(related)) }
        // Without an id nothing is loaded, and loadState keeps its initial value.
        if (id.isNullOrEmpty()) return
        update { copy(loadState = loadState.to(RequestState.LOADING)) }
        viewModelScope.launch {
            val result = runCatching { api.get(id) }.getOrNull()
            // A thrown call and a non-empty error code both count as failure.
            if (result == null || result.error.code.isNotEmpty()) {
                update { copy(loadState = loadState.to(RequestState.ERROR)) }
            } else {
                show(result.data)
                update { copy(loadState = loadState.to(RequestState.SUCCESS)) }
            }
        }
    }

    private fun show(f: AIFriendInfo) = update {
        // A friend without a profile keeps the related person set by init; the avatar field is not
        // touched, so a picked crop result stays.
        copy(
            friend = friend.to(f), name = name.to(f.name), bio = bio.to(f.bio),
            profession = profession.to(f.profession), instruction = instruction.to(f.instruction),
            storyTropesEnabled = storyTropesEnabled.to(f.storyTropesEnabled), language = language.to(f.language),
            personalities = personalities.to(f.personalities),
            relatedPerson = if (f.profile != null) relatedPerson.to(f.profile) else relatedPerson,
        )
    }

    /** Stores [fields] for the friend being edited; the server's answer is shown. */
    private fun store(fields: Map<String, Any?>) {
        // In create mode the change stays only in local state until create sends it.
        val id = id?.takeIf { it.isNotEmpty() } ?: return
        viewModelScope.launch {
            val result = runCatching { api.update(id, fields) }.getOrNull()
            // On failure nothing happens, so the state keeps the edited value.
            if (result != null && result.error.code.isEmpty()) show(result.data)
        }
    }

    /** The text of [field] was edited to [text]. */
    fun setText(field: AIFriendTextEditFragment.Field, text: String) {
        update {
            when (field) {
                AIFriendTextEditFragment.Field.Name -> copy(name = name.to(text))
                AIFriendTextEditFragment.Field.Bio -> copy(bio = bio.to(text))
                AIFriendTextEditFragment.Field.Profession -> copy(profession = profession.to(text))
                AIFriendTextEditFragment.Field.Instruction -> copy(instruction = instruction.to(text))
            }
        }
        // Only the one changed key is sent, for example bio mapped to the new text.
        store(mapOf(field.key to text))
    }

    fun setStoryTropesEnabled(enabled: Boolean) {
        update { copy(storyTropesEnabled = storyTropesEnabled.to(enabled)) }
        store(mapOf("storyTropesEnabled" to enabled))
    }

    /**
     * Kept locally only; unlike the other setters this does not call store, so the language
     * reaches the server only through create.
     */
    fun setLanguage(lang: Language) {
        update { copy(language = language.to(lang)) }
    }

    fun setAvatar(result: CropImageFragment.CropResult) {
        update { copy(avatar = avatar.to(result)) }
        // The cropped file is uploaded; the friend is given the address the upload answers.
        avatarUpload = viewModelScope.launch {
            avatarUrl = runCatching {
                ImageUploader2().uploadImage(result.outputUri, ImageHeaderParser.ImageType.JPEG, BizType.Avatar)
            }.getOrNull() ?: return@launch
            store(mapOf("avatar" to avatarUrl))
        }
    }

    fun create() {
        // The fields are read here, before the avatar wait, so edits made while waiting are not in
        // the body.
        val s = _state.value
        update { copy(createState = createState.to(RequestState.LOADING)) }
        viewModelScope.launch {
            // Waits for the latest avatar upload so its address can go into the body.
            avatarUpload?.join()
            val body = mapOf(
                "name" to s.name.value, "bio" to s.bio.value, "profession" to s.profession.value,
                "instruction" to s.instruction.value, "avatar" to avatarUrl,
                "language" to s.language.value, "profile" to s.relatedPerson.value,
                "personalities" to s.personalities.value, "storyTropesEnabled" to s.storyTropesEnabled.value,
            )
            val result = runCatching { api.create(body) }.getOrNull()
            val ok = result != null && result.error.code.isEmpty()
            // The answer's data is not used; only SUCCESS or ERROR is set.
            update { copy(createState = createState.to(if (ok) RequestState.SUCCESS else RequestState.ERROR)) }
        }
    }

    fun delete(id: String) {
        update { copy(deleteState = deleteState.to(RequestState.LOADING)) }
        viewModelScope.launch {
            val result = runCatching { api.delete(id) }.getOrNull()
            if (result != null && result.error.code.isEmpty()) {
                EventBus.post(AIFriendDeletedEvent(id))
                // On success the event is posted first, then deleteState becomes RESET rather than
                // SUCCESS.
                update { copy(deleteState = deleteState.to(RequestState.RESET)) }
            } else {
                update { copy(deleteState = deleteState.to(RequestState.ERROR)) }
            }
        }
    }
}

/** The next state of this value: [v], remembering the value shown now (unchanged when equal). */
private fun <T> ValueState<T>.to(v: T?) = if (v == value) this else ValueState(v, value)
