package pdb.app.chat

import unnamed.AdLoadState
import unnamed.ChatListItem

/**
 * Prepends a loading row unless first is false and second is true.
 */
private suspend fun mergeLoadingList(loadState: Pair<Boolean, Boolean>, items: List<ChatListItem>) =
    if (loadState.first) {
        val list = buildList<ChatListItem> {
            add(ChatListItem.Loading(AdLoadState.LOADING))
            addAll(items)
        }
        list
    } else if (!loadState.second) {
        val list = buildList<ChatListItem> {
            add(ChatListItem.Loading(AdLoadState.LOADING))
            addAll(items)
        }
        list
    } else {
        items
    }
