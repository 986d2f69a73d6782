package pdb.app.common

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import pdb.app.network.UserConfigs

// The server-sent configs of each signed-in user (links, tab and chat settings...), kept in
// memory beside their UserContext. A user starts with the empty UserConfigs until the first
// updateUserConfigs.

private val configsByUser = ConcurrentHashMap<String, MutableStateFlow<UserConfigs>>()

private fun UserContext.configsState(): MutableStateFlow<UserConfigs> =
    configsByUser.getOrPut(userId()) { MutableStateFlow(UserConfigs()) }

/** This user's configs; the value is never null. */
fun UserContext.userConfigs(): StateFlow<UserConfigs> = configsState().asStateFlow()

/** Merges [configs] into this user's configs: its non-null fields win (see UserConfigs.plus). */
fun UserContext.updateUserConfigs(configs: UserConfigs) {
    val state = configsState()
    state.value = state.value + configs
}

/**
 * Whether home should open on the community tab for [userId]: the server's selectedMainTab for
 * the signed-in user says so.
 */
fun UserContext.Companion.shouldOpenCommunity(userId: String): Boolean {
    val user = currentOrNull()?.takeIf { it.isCurrentUser(userId) } ?: return false
    return user.userConfigs().value.selectedMainTab == "community"
}
