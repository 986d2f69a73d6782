package pdb.app.chat

import unnamed.AdLoadState
import unnamed.ChatListItem

/**
 * Prepends a loading row unless first is false and second is true.
 */
internal suspend fun mergeLoadingList(loadState: Pair<Boolean, Boolean>, items: List<ChatListItem>) =
    if (loadState.first) {
        val list = buildList<ChatListItem> {
            add(ChatListItem.LoadHeaderItem(AdLoadState.LOADING))
            addAll(items)
        }
        list
    } else if (!loadState.second) {
        // Older messages wait and none load: the load-older row (a tap loads them).
        val list = buildList<ChatListItem> {
            add(ChatListItem.LoadHeaderItem(AdLoadState.NONE))
            addAll(items)
        }
        list
    } else {
        items
    }
