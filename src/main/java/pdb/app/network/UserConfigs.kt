/*
 * Holds the per-user configuration sections read from JSON by Gson, each nullable with a null
 * default so a payload may carry any subset of them. Fields marked with SerializedName are bound
 * to that exact JSON key, while the rest depend on the Gson instance's field naming. The plus
 * operator layers a newer partial payload over an existing one to build the combined
 * configuration.
 */
package pdb.app.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from renaming or removing the class and its fields, which
 * reflection-based Gson parsing needs intact.
 */
@Keep
data class UserConfigs(
    @SerializedName("regionWordingConfig")
    val regionWordingConfig: RegionWordingConfig? = null,

    @SerializedName("communityTabConfig")
    val communityTabConfig: CommunityTabConfig? = null,

    @SerializedName("pronounsConfig")
    val pronounsConfig: PronounsConfig? = null,

    @SerializedName("subscriptionReminderConfig")
    val subscriptionReminderConfig: SubscriptionReminderConfig? = null,

    @SerializedName("appUpdateConfig")
    val appUpdateConfig: AppUpdateConfig? = null,

    @SerializedName("chatConfig")
    val chatConfig: ChatConfig? = null,

    @SerializedName("userPageConfig")
    val userPageConfig: UserPageConfig? = null,

    @SerializedName("urlConfig")
    val urlConfig: UserUrlConfig? = null,

    @SerializedName("selectedMainTab")
    val selectedMainTab: String? = null,

    val enableAIReplies: Boolean? = null,

    val communityAIConfig: CommunityAIConfig? = null,

    val userInstitutionConfig: UserInstitutionConfig? = null,

    val defaultBoard: DefaultBoard? = null,

    val premiumList: PremiumListConfig? = null,

    val purchasePopup: PurchasePopup? = null,

    val coinNotification: List<CoinNotification>? = null,
    val chatCompatibilityRelations: Map<String, Map<String, String>>? = null,

    val allowCoinAdsCallbackBlurredChannels: Boolean? = null,

    val instantChatInviteText: String? = null,

    val abTests: Map<String, Any>? = null,
) {

    // 合并配置：传入配置中的非空值优先
    operator fun plus(configs: UserConfigs): UserConfigs {
        // The merge is shallow: a non-null nested section, list or map replaces the whole old
        // value rather than being merged inside, and an empty list or map counts as non-null. A
        // null in the argument can never clear a value. For example, if the receiver has
        // chatConfig A and selectedMainTab "x", and the argument has chatConfig null and
        // selectedMainTab "y", the result has chatConfig A and selectedMainTab "y". A new
        // constructor field that is not listed here keeps the receiver's value.
        return copy(
            regionWordingConfig = configs.regionWordingConfig ?: regionWordingConfig,
            communityTabConfig = configs.communityTabConfig ?: communityTabConfig,
            pronounsConfig = configs.pronounsConfig ?: pronounsConfig,
            subscriptionReminderConfig = configs.subscriptionReminderConfig ?: subscriptionReminderConfig,
            appUpdateConfig = configs.appUpdateConfig ?: appUpdateConfig,
            chatConfig = configs.chatConfig ?: chatConfig,
            userPageConfig = configs.userPageConfig ?: userPageConfig,
            urlConfig = configs.urlConfig ?: urlConfig,
            selectedMainTab = configs.selectedMainTab ?: selectedMainTab,
            enableAIReplies = configs.enableAIReplies ?: enableAIReplies,
            communityAIConfig = configs.communityAIConfig ?: communityAIConfig,
            userInstitutionConfig = configs.userInstitutionConfig ?: userInstitutionConfig,
            defaultBoard = configs.defaultBoard ?: defaultBoard,
            premiumList = configs.premiumList ?: premiumList,
            purchasePopup = configs.purchasePopup ?: purchasePopup,
            coinNotification = configs.coinNotification ?: coinNotification,
            chatCompatibilityRelations = configs.chatCompatibilityRelations ?: chatCompatibilityRelations,
            allowCoinAdsCallbackBlurredChannels = configs.allowCoinAdsCallbackBlurredChannels
                ?: allowCoinAdsCallbackBlurredChannels,
            instantChatInviteText = configs.instantChatInviteText ?: instantChatInviteText,
            abTests = configs.abTests ?: abTests,
        )
    }
}
