package unnamed

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.Result
import pdb.app.network.bean.Image
import pdb.app.repo.board.Board
import pdb.app.repo.community.FeedData
import retrofit2.http.GET
import retrofit2.http.Query

/** Where a feed page stands: [nextCursor] asks for the next page, empty when there is none. */
@Keep
data class FeedCursor(
    @SerializedName("limit") val limit: Int = 0,
    @SerializedName("nextCursor") val nextCursor: String = "",
) {
    val isNoMore: Boolean get() = nextCursor.isEmpty()
}

@Keep
data class FeedPage<T>(
    @SerializedName("total") val total: Int = 0,
    @SerializedName("cursor") val cursor: FeedCursor = FeedCursor(),
    @SerializedName("results") val results: List<T> = emptyList(),
)

/** The boards the signed-in user follows, with the image of the trending entry in front of them. */
@Keep
data class FollowedBoards(
    @SerializedName("trendingImage") val trendingImage: Image? = null,
    @SerializedName("cursor") val cursor: FeedCursor = FeedCursor(),
    @SerializedName("boards") val boards: List<Board> = emptyList(),
)

@Keep
data class AwardSentPost(@SerializedName("post") val post: pdb.app.repo.post.Post? = null)

/** The community feeds: home (the posts of all boards), following (of followed users) and region. */
interface FeedApi {
    @GET("api/v2/feeds/home")
    suspend fun getHomeFeeds(@Query("nextCursor") cursor: String?): Result<FeedPage<FeedData>>

    @GET("api/v2/feeds/following")
    suspend fun getFollowingFeeds(@Query("nextCursor") cursor: String?): Result<FeedPage<FeedData>>

    @GET("api/v2/feeds/region")
    suspend fun getRegionFeeds(@Query("nextCursor") regionId: String?): Result<FeedPage<FeedData>>

    /** The post the user last gave an award to from [source], shown again at the top of the feed. */
    @GET("api/v2/feeds/award_sent")
    suspend fun getAwardSent(@Query("source") source: String, @Query("nextCursor") cursor: String): Result<AwardSentPost>

    @GET("api/v2/feeds")
    suspend fun fetchFeeds(
        @Query("action") action: String,
        @Query("tab") tab: String,
        @Query("extra") extra: String,
        @Query("nextCursor") cursor: String,
        @Query("refresh") refresh: Int,
    ): Result<FeedPage<FeedData>>
}

/** A page's load state: NO_MORE at the last page, else SUCCESS. */
fun Result<out FeedPage<*>>.loadState(): AdLoadState =
    if (data.cursor.isNoMore) AdLoadState.NO_MORE else AdLoadState.SUCCESS

/** The load state of a page of the feed [all]: EMPTY when the feed holds nothing. */
fun Result<out FeedPage<*>>.loadStateFor(all: List<*>): AdLoadState = all.orEmptyState(loadState())

fun List<*>.orEmptyState(state: AdLoadState): AdLoadState = if (isEmpty()) AdLoadState.EMPTY else state

/** A feed's whole list and its load state. */
data class ListState<T>(val list: List<T> = emptyList(), val state: AdLoadState = AdLoadState.NONE) {
    /** Same as [list]. */
    fun data(): List<T> = list

    companion object {
        fun <T> of(list: List<T>): ListState<T> = ListState(list, list.orEmptyState(AdLoadState.SUCCESS))
    }
}

fun <T> kotlinx.coroutines.flow.MutableStateFlow<ListState<T>>.updateList(list: List<T>) {
    value = value.copy(list = list)
}

/** A row of the followed-boards strip: a [BoardItem], the [TrendingImageItem] or the explore entry. */
typealias BoardListItem = Any

typealias BoardIdItem = BoardItem

/** The strip's first row: trending boards, shown with [imageUrl]. */
data class TrendingImageItem(val imageUrl: String?)

/** What the signed-in user has bought: premium removes the ads. */
object UserState {
    fun isAdFree(): Boolean = pdb.app.common.UserContext.isPremium()
}
