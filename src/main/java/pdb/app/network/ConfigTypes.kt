package pdb.app.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

// The parts of the user's configs (UserConfigs) that the server may send, with the fields the app
// reads. A part the app only tests for presence carries no fields of its own.

/** How a region is worded on profiles. */
@Keep
class RegionWordingConfig

/** Which community tabs show. */
@Keep
class CommunityTabConfig

/** The pronouns offered when the user picks theirs. */
@Keep
data class PronounsConfig(@SerializedName("pronouns") val pronouns: List<String>? = null)

/** Present when the user should be reminded of their subscription. */
@Keep
class SubscriptionReminderConfig

/**
 * The update prompt: versions below [forceUpdateVersion] must update, below
 * [optionalUpdateVersion] may; shown at most every [minDisplayInterval] minutes.
 */
@Keep
data class AppUpdateConfig(
    @SerializedName("forceUpdateVersion") val forceUpdateVersion: Int = 0,
    @SerializedName("optionalUpdateVersion") val optionalUpdateVersion: Int = 0,
    @SerializedName("minDisplayInterval") val minDisplayInterval: Long = 0,
    @SerializedName("forceUpdateContent") val forceUpdateContent: String? = null,
    @SerializedName("optionalUpdateContent") val optionalUpdateContent: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("updateActionURL") val updateActionURL: String? = null,
)

/** Chat settings: channels idle longer than [expiredChannelDuration] days count as expired. */
@Keep
data class ChatConfig(@SerializedName("expiredChannelDuration") val expiredChannelDuration: Int = 14)

@Keep
class CommunityAIConfig

/** The board that a new post goes to when none is chosen. */
@Keep
data class DefaultBoard(@SerializedName("id") val id: String? = null)

/** One benefit of premium, as the premium screens list it ([id] names it, as a PremiumID does). */
@Keep
data class PremiumBenefit(
    @SerializedName("title") val title: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("desc") val desc: String? = null,
) {
    fun premiumBenefitTitle(): String = title.orEmpty()
}

/** The premium benefits ([normal]) and the product they are sold as ([productID]). */
@Keep
data class PremiumListConfig(
    @SerializedName("normal") val normal: List<PremiumBenefit>? = null,
    @SerializedName("productID") val productID: String? = null,
)

@Keep
class PurchasePopup

@Keep
class CoinNotification

/** One feeling the user may show: its [emoji], [icon] address, [id] and [text]. */
@Keep
data class RelationWording(
    @SerializedName("emoji") val emoji: String,
    @SerializedName("icon") val icon: String,
    @SerializedName("id") val id: Int,
    @SerializedName("text") val text: String,
    /** The hint shown for this feeling once picked; empty keeps the sheet's own. */
    @SerializedName("guide") val guide: String = "",
)

/** An education level offered when the user fills in their education. */
@Keep
data class EducationLevel(@SerializedName("name") val name: String)
