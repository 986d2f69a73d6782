/*
 * Loads recommended group chats from the group chat API one cursor page at a time and turns each
 * result into a GroupChatItem for the list. load runs on the IO dispatcher. It builds coloured
 * member labels for each group and, on the first page only, adds award text and a dot colour to
 * the top three entries. Failures are reported and returned as LoadResult.Error, so the paging
 * library shows an error state instead of throwing.
 */
package pdb.app.chat.groups

import androidx.compose.ui.graphics.Color
import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.withContext
import pdb.app.base.R.color
import pdb.app.im.api.GroupChatApi
import pdb.app.wording.R.plurals
import pdb.app.wording.R.string
import unnamed.AppContext
import unnamed.DispatcherProvider
import unnamed.report
import unnamed.GroupChatItem
import unnamed.MemberLabel
import unnamed.TokenStore
import unnamed.getColorCompat as getColor

class ChatPagingSource : PagingSource<String, GroupChatItem>() {
    /**
     * Refresh uses the cursor that loaded the page closest to the anchor, taken from the page
     * before it. With no anchor or no earlier page it returns null, so the list reloads from
     * the start.
     */
    override fun getRefreshKey(state: PagingState<String, GroupChatItem>): String? {
        return state.anchorPosition?.let { state.closestPageToPosition(it) }?.let { page ->
            state.pages.getOrNull(state.pages.indexOf(page) - 1)?.nextKey
        }
    }

    /**
     * params.key is null on the first load and is passed as the cursor, so a null or empty key
     * also marks the first page for the award logic below.
     */
    override suspend fun load(params: LoadParams<String>): LoadResult<String, GroupChatItem> {
        return try {
            // All network and resource work runs on the IO dispatcher, and the Page built at the
            // end becomes the value of the try expression.
            withContext(DispatcherProvider.io()){
                // A new API proxy is created from the shared Retrofit instance on every page load.
                val api = TokenStore.instance.retrofit().create(GroupChatApi::class.java)
                val respQueryGroupChats = api.fetchRecommendGroups(params.key)
                // The index i is the position within this page only. A null result list gives an
                // empty page through orEmpty.
                val items = respQueryGroupChats.data.result?.mapIndexed { i, it ->
                    val memberLabels = buildList<MemberLabel> {
                        // Labels are added in a fixed order (member count, topic, language), each
                        // only when its value is present. The count is both the plural quantity
                        // and the format argument, so 1 and 5 can pick different plural forms.
                        it.groupChat.memberCount?.let {
                            add(
                                MemberLabel(
                                    content = AppContext.get().resources.getQuantityString(plurals.board_x_members, it, it),
                                    bgColor = Color(
                                        getColor(
                                            AppContext.get(),
                                            color.solid_viva_moodpurple
                                        )
                                    )
                                )
                            )
                        }

                        // The topic label is skipped when the name is null or empty. The language
                        // label below is skipped only when its name is null.
                        it.groupChat.topic?.name.takeIf { !it.isNullOrEmpty() }?.let {
                            add(
                                MemberLabel(
                                    content = it,
                                    bgColor = Color(
                                        getColor(AppContext.get(), color.solid_viva_sakurapink)
                                    )
                                )
                            )
                        }

                        it.groupChat.language?.name?.let {
                            add(
                                MemberLabel(
                                    content = it,
                                    bgColor = Color(
                                        getColor(
                                            AppContext.get(),
                                            color.solid_viva_darkgolden
                                        )
                                    )
                                )
                            )
                        }
                    }
                    // showWatchIcon is true only when needWatch is exactly false, so a null
                    // needWatch hides the icon.
                    GroupChatItem(
                        name = it.groupChat.name,
                        introduction = it.groupChat.lastMessage?.text,
                        imageUrl = it.groupChat.icon.picURL,
                        isSelected = false,
                        showWatchIcon = it.needWatch == false,
                        memberLabels = memberLabels,
                        isDiscoveryAwardText = if (it.showAward == true && params.key.isNullOrEmpty() && i <= 2) AppContext.get().getString(
                            string.chat_group_recommend_daily_no_x,
                            i + 1
                        ) else null,
                        dotColor = if (it.showAward == true && params.key.isNullOrEmpty() && i <= 2) {
                            // Reached only when showAward is true, the key is null or empty and i
                            // is 0 to 2. For example, i=0 gets orange_04 at full alpha, i=1 gets
                            // orange_04 at 0.6 and i=2 gets orange_01 at 0.3, while the award text
                            // shows i+1, so ranks 1 to 3.
                            when (i) {
                                0 -> Color(getColor(AppContext.get(), color.orange_04))
                                1 -> Color(getColor(AppContext.get(), color.orange_04)).copy(alpha = 0.6f)
                                else -> Color(getColor(AppContext.get(), color.orange_01)).copy(alpha = 0.3f)
                            }
                        } else {
                            // Every other item, including all items on later pages, gets no dot
                            // colour.
                            Color.Unspecified
                        },
                        channelID = it.groupChat.channelID,
                        channelType = it.groupChat.channelType,
                        groupId = it.groupChat.id,
                        memberCount = it.groupChat.memberCount?.toInt() ?: 0,
                    )
                }.orEmpty()
                // Every page has a null prevKey, so nothing is prepended before it. A null
                // nextCursor ends appending.
                LoadResult.Page(
                    data = items,
                    prevKey = null,
                    nextKey = respQueryGroupChats.data.cursor.nextCursor.takeIf { !it.isNullOrEmpty() }
                )
            }
        } catch (e: Throwable) {
            // The error is reported first, then wrapped so the pager can surface it and allow a
            // retry.
            e.report()
            LoadResult.Error(e)
        }
    }
}
