package pdb.app.repo.typology

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.personality.api.PlanetsData
import pdb.app.repo.category.BasicCategoryInfo

/** A section of the discovery tab ("planets", "categories", "trendingShows", ...), in the server's order. */
@Keep
data class PersonalityTab(@SerializedName("type") val type: String)

@Keep
data class PersonalityTabData(@SerializedName("tabs") val tabs: List<PersonalityTab>)

/** A titled list of links (quizzes, wiki articles). */
@Keep
data class LinkSection(
    @SerializedName("title") val title: String? = null,
    @SerializedName("results") val results: List<LinkItem>? = null,
)

@Keep
data class LinkItem(
    @SerializedName("title") val title: String,
    @SerializedName("targetLink") val targetLink: String? = null,
)

/** A card of the make-friends section; a "bubblePaper" card holds a [bubble] and a [paperPlane]. */
@Keep
data class Card(
    @SerializedName("type") val type: String,
    @SerializedName("title") val title: String = "",
    @SerializedName("description") val description: String? = null,
    @SerializedName("targetLink") val targetLink: String? = null,
    val bubble: Card? = null,
    val paperPlane: Card? = null,
    val verticalMode: Boolean = false,
)

@Keep
data class MakeFriendsData(
    @SerializedName("title") val title: String? = null,
    @SerializedName("cards") val cards: List<Card> = emptyList(),
)

/** The discovery tab's page (`GET /api/v2/discovery`). */
@Keep
data class DiscoveryData(
    @SerializedName("tabs") val tabs: List<PersonalityTab>? = null,
    @SerializedName("backgroundImage") val backgroundImage: pdb.app.network.bean.Image? = null,
    @SerializedName("categories") val categories: List<CategoryGroup>? = null,
    @SerializedName("trendingProfiles") val trendingProfiles: TrendingProfilesData? = null,
    @SerializedName("planets") val planets: PlanetsData? = null,
    @SerializedName("quizzes") val quizzes: LinkSection? = null,
    @SerializedName("learning") val learning: LinkSection? = null,
    @SerializedName("footers") val footers: List<BannerFooter>? = null,
    @SerializedName("makeFriends") val makeFriends: MakeFriendsData? = null,
    @SerializedName("todayPersonality") val todayPersonality: TodayPersonalityData? = null,
)

/** A titled group of the category grid. */
@Keep
data class CategoryGroup(
    @SerializedName("title") val title: String,
    @SerializedName("categories") val categories: List<BasicCategoryInfo>,
)
