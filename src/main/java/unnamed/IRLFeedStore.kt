package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import pdb.app.common.UserContext
import pdb.app.repo.irl.IRLFeed

/** The signed-in user's own IRL story feed as last loaded (its track shows on the profile). */
class IRLFeedStore {
    private val state = MutableStateFlow<IRLFeed?>(null)

    fun feed(): StateFlow<IRLFeed?> = state.asStateFlow()

    fun update(feed: IRLFeed?) {
        state.value = feed
    }
}

private val components = HashMap<String, Any>()

/** The user's one [type] part (made with its no-argument constructor on first use). */
@Suppress("UNCHECKED_CAST")
fun <T : Any> UserContext.userComponent(type: Class<T>): T = synchronized(components) {
    components.getOrPut(userId() + "/" + type.name) { type.getDeclaredConstructor().newInstance() } as T
}
