package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pdb.app.repo.inbox.InboxSummaryApi
import pdb.app.repo.inbox.Summary

/**
 * The unread counts of one signed-in user ([Summary]), loaded from the server's inbox summary.
 * [refresh] reloads them; [summaryFlow] follows them (and reloads first when asked).
 */
class BadgeManager(val userId: String) {
    private val summary = MutableStateFlow(Summary())

    fun summary(): StateFlow<Summary> = summary.asStateFlow()

    /** The counts as they change; with [refresh] they are reloaded when collecting starts. */
    fun summaryFlow(refresh: Boolean = true): Flow<Summary> =
        if (refresh) summary.onStart { refresh() } else summary

    fun refresh() {
        AppScope.launch {
            runCatching {
                withContext(DispatcherProvider.io()) {
                    TokenStore.retrofit().create(InboxSummaryApi::class.java).summary()
                }
            }.onSuccess { result ->
                if (!result.error.hasError()) result.data?.let { summary.value = it }
            }.onFailure { AppLog.e(TAG, it) }
        }
    }

    private companion object {
        const val TAG = "BadgeManager"
    }
}

/** Badge text of an unread count: empty at zero, "99+" above 99 when [capped]. */
fun Number.toBadge(capped: Boolean): String = NumberFormatter.formatBadgeCount(this, capped)

