package unnamed

import io.getstream.chat.android.client.api.models.FilterObject
import io.getstream.chat.android.client.api.models.QueryChannelsRequest
import io.getstream.chat.android.client.models.Filters
import kotlin.reflect.KClass
import pdb.app.common.UserContext

/** The fields a channel query sorts by (the stand-in chat client keeps its own order). */
class SortSpec {
    val fields = ArrayList<String>()

    fun sortBy(field: String, type: KClass<*>): SortSpec = apply { fields += field }
}

/** A channel query: [limit] channels from [offset], with [messageLimit] messages and [memberLimit] members each. */
@Suppress("FunctionName")
fun ChannelsQuery(filter: FilterObject, offset: Int, limit: Int, sort: SortSpec, messageLimit: Int, memberLimit: Int) =
    QueryChannelsRequest(filter, offset, limit, messageLimit, memberLimit, sort)

/** The signed-in user's one-to-one chats, the channel of this id left out. */
fun String.toChannelFilter(): FilterObject = Filters.and(
    Filters.eq("type", "messaging"),
    Filters.`in`("members", listOf(UserContext.currentUserId())),
    Filters.ne("id", this),
)
