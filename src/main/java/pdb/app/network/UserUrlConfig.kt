/*
 * Gathers the links the app uses for user-facing wiki pages, guides, images, an icon and a video
 * into one immutable value. Only chemistryLink and similarCharactersLink are non-null and must
 * always be given. Every other link is nullable and may be omitted. Omitted links fall back to a
 * fixed address, an empty string or null, depending on the field.
 */
package pdb.app.network

import androidx.annotation.Keep

@Keep
data class UserUrlConfig(
    val chemistryLink: String,
    val similarCharactersLink: String,
    val flairsGuideLink: String?,
    val CommunityAIWikiLink: String? = "https://wiki.sample.example/books/dictionary-faq/page/ai-friends",
    val communityGuideLineLink: String? = "",
    val irlFeatureImageLink: String? = "",
    val premiumBackgroundImageLink: String? = null,

    val irlOffImageLink: String? = null,
    val irlOnImageLink: String? = null,
    val irlFeatureVideoLink: String? = null,
    val coinIconLink: String? = "https://static.sample.example/app_static/purchase_product_coin.png",
    val irlUpgradeHiddenImageLink: String? = "https://static.sample.example/app_static/irl_upgrade_hidden.png",
    val irlUpgradeConfirmedImageLink: String? = "https://static.sample.example/app_static/irl_update_confirmed.png",
    val awardWikiLink: String? = "https://wiki.sample.example/books/dictionary-faq/page/award",
    val unlockChannelImageLink: String? = "https://static.sample.example/app_static/unlock-channel-feature.png",
    val groupChatAddTopicImageLink: String? = "https://static.sample.example/app_static/premium_list/extends.png",
    val blockedUsersLink: String? = null,
    val userTitleWikiLink: String? = null,
)
