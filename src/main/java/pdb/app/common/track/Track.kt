/*
 * Records user actions by passing named events to Analytics.track. Each method fixes the event
 * name and the keys of its payload, so call sites only pass the values that change. The object
 * holds no state, so its methods can be called in any order and any number of times, and each call
 * makes one Analytics.track call. Several methods share one event name and differ only by a
 * constant field such as "tab", "scene", "from", "status" or "message_type", which is how those
 * cases are told apart in the recorded data. Apart from with_image and month, parameters go into
 * the payload unchanged and are not validated.
 */
package pdb.app.common.track

import androidx.annotation.Keep
import unnamed.Analytics

/**
 * As a Kotlin object, Track is one shared instance, so callers use Track.profileView(...) directly
 * without creating anything.
 */
object Track {
    /**
     * Sends "profileView" with the profile's id and name as strings. Most profile and personality
     * methods below use this same two-key payload and differ only in event name.
     */
    fun profileView(profile_id: String, profile_name: String) {
        Analytics.track("profileView") {
            putString("profile_id", profile_id)
            putString("profile_name", profile_name)
        }
    }

    /**
     * The personality system and type are passed through as given, so the vote is recorded beside
     * the profile it was cast on.
     */
    fun profileVote(
        profile_id: String,
        profile_name: String,
        personality_system: String,
        personality_type: String
    ) {
        Analytics.track("profileVote") {
            putString("profile_id", profile_id)
            putString("profile_name", profile_name)
            putString("personality_system", personality_system)
            putString("personality_type", personality_type)
        }
    }

    /**
     * content_length goes in through putInt as an Int, unlike the id and name strings. The caller
     * decides how length is measured.
     */
    fun profileAnalysis(profile_id: String, profile_name: String, content_length: Int) {
        Analytics.track("profileAnalysis") {
            putString("profile_id", profile_id)
            putString("profile_name", profile_name)
            putInt("content_length", content_length)
        }
    }

    fun profileReply(profile_id: String, profile_name: String, content_length: Int) {
        Analytics.track("profileReply") {
            putString("profile_id", profile_id)
            putString("profile_name", profile_name)
            putInt("content_length", content_length)
        }
    }

    /**
     * Both tab methods send "profileTabUp", and only the constant "tab" value tells them apart:
     * "personality" here and "community" in profileTabUpCommunity. A new tab therefore needs its
     * own method or a new constant value.
     */
    fun profileTabUpPersonality(profile_id: String, profile_name: String) {
        Analytics.track("profileTabUp") {
            putString("profile_id", profile_id)
            putString("profile_name", profile_name)
            putString("tab", "personality")
        }
    }

    fun profileTabUpCommunity(profile_id: String, profile_name: String) {
        Analytics.track("profileTabUp") {
            putString("profile_id", profile_id)
            putString("profile_name", profile_name)
            putString("tab", "community")
        }
    }

    fun profileSave(profile_id: String, profile_name: String) {
        Analytics.track("profileSave") {
            putString("profile_id", profile_id)
            putString("profile_name", profile_name)
        }
    }

    fun profileShare(profile_id: String, profile_name: String) {
        Analytics.track("profileShare") {
            putString("profile_id", profile_id)
            putString("profile_name", profile_name)
        }
    }

    /**
     * Sends the event name alone with no payload block, unlike the personality actions below,
     * which carry the profile id and name.
     */
    fun personalityView() {
        Analytics.track("personalityView")
    }

    fun personalityUpvote(profile_id: String, profile_name: String) {
        Analytics.track("personalityUpvote") {
            putString("profile_id", profile_id)
            putString("profile_name", profile_name)
        }
    }

    fun personalityDownvote(profile_id: String, profile_name: String) {
        Analytics.track("personalityDownvote") {
            putString("profile_id", profile_id)
            putString("profile_name", profile_name)
        }
    }

    fun personalitySave(profile_id: String, profile_name: String) {
        Analytics.track("personalitySave") {
            putString("profile_id", profile_id)
            putString("profile_name", profile_name)
        }
    }

    fun personalityShare(profile_id: String, profile_name: String) {
        Analytics.track("personalityShare") {
            putString("profile_id", profile_id)
            putString("profile_name", profile_name)
        }
    }

    fun personalityReport(profile_id: String, profile_name: String) {
        Analytics.track("personalityReport") {
            putString("profile_id", profile_id)
            putString("profile_name", profile_name)
        }
    }

    fun pdbPageCreated() {
        Analytics.track("pdbPageCreated")
    }

    /**
     * Both click methods send "pdbPageClick" and differ only by the Int "status": 0 here and 1 in
     * the next method. The calling code decides when each status applies.
     */
    fun pdbPageClickStatus0() {
        Analytics.track("pdbPageClick") {
            putInt("status", 0)
        }
    }

    fun pdbPageClickStatus1() {
        Analytics.track("pdbPageClick") {
            putInt("status", 1)
        }
    }

    fun createFolder() {
        Analytics.track("createFolder")
    }

    fun settingAvatar() {
        Analytics.track("settingAvatar")
    }

    fun settingBgImage() {
        Analytics.track("settingBgImage")
    }

    fun messageRequestClick() {
        Analytics.track("messageRequestClick")
    }

    fun inboxView() {
        Analytics.track("inboxView")
    }

    /**
     * The chat and request methods put only "user_id" in the payload, so the event name is the
     * sole difference between enter, leave, extend, accept, defer and report.
     */
    fun enterChat(user_id: String) {
        Analytics.track("enterChat") {
            putString("user_id", user_id)
        }
    }

    fun leaveChat(user_id: String) {
        Analytics.track("leaveChat") {
            putString("user_id", user_id)
        }
    }

    fun extendChat(user_id: String) {
        Analytics.track("extendChat") {
            putString("user_id", user_id)
        }
    }

    /**
     * Text and image sends share the event "sendMessage" and are told apart by "message_type". For
     * text, message_size carries the size given by the caller.
     */
    fun sendTextMessage(user_id: String, message_size: Int) {
        Analytics.track("sendMessage") {
            putString("user_id", user_id)
            putString("message_type", "text")
            putInt("message_size", message_size)
        }
    }

    /**
     * message_size is fixed at 0 for images, so a size of 0 alone does not mark an empty text
     * message. Filter on message_type as well.
     */
    fun sendImageMessage(user_id: String) {
        Analytics.track("sendMessage") {
            putString("user_id", user_id)
            putString("message_type", "image")
            putInt("message_size", 0)
        }
    }

    fun enterRequest(user_id: String) {
        Analytics.track("enterRequest") {
            putString("user_id", user_id)
        }
    }

    fun leaveRequest(user_id: String) {
        Analytics.track("leaveRequest") {
            putString("user_id", user_id)
        }
    }

    fun acceptRequest(user_id: String) {
        Analytics.track("acceptRequest") {
            putString("user_id", user_id)
        }
    }

    fun deferRequest(user_id: String) {
        Analytics.track("deferRequest") {
            putString("user_id", user_id)
        }
    }

    fun reportAndBlock(user_id: String) {
        Analytics.track("reportAndBlock") {
            putString("user_id", user_id)
        }
    }

    fun boardExplore() {
        Analytics.track("boardExplore")
    }

    /**
     * Board views key on board_id and board_name, categoryView and categoryShare use category_id
     * and category_name, and the subcategory methods use the shorter subcat_id and subcat_name
     * keys.
     */
    fun boardView(board_id: String, board_name: String) {
        Analytics.track("boardView") {
            putString("board_id", board_id)
            putString("board_name", board_name)
        }
    }

    fun followingFeedView() {
        Analytics.track("followingFeedView")
    }

    fun categoryView(category_id: String, category_name: String) {
        Analytics.track("categoryView") {
            putString("category_id", category_id)
            putString("category_name", category_name)
        }
    }

    fun subcategoryShare(subcat_id: String, subcat_name: String) {
        Analytics.track("subcategoryShare") {
            putString("subcat_id", subcat_id)
            putString("subcat_name", subcat_name)
        }
    }

    /**
     * Sends the same event name and the same two keys as boardView, so records from these two
     * methods cannot be told apart once sent.
     */
    fun boardViewAlt(board_id: String, board_name: String) {
        Analytics.track("boardView") {
            putString("board_id", board_id)
            putString("board_name", board_name)
        }
    }

    fun communityView() {
        Analytics.track("communityView")
    }

    /**
     * The community upvote, downvote, save, share and report methods follow the personality ones
     * but key on board_id and board_name instead of profile fields.
     */
    fun communityUpvote(board_id: String, board_name: String) {
        Analytics.track("communityUpvote") {
            putString("board_id", board_id)
            putString("board_name", board_name)
        }
    }

    fun communityDownvote(board_id: String, board_name: String) {
        Analytics.track("communityDownvote") {
            putString("board_id", board_id)
            putString("board_name", board_name)
        }
    }

    fun communitySave(board_id: String, board_name: String) {
        Analytics.track("communitySave") {
            putString("board_id", board_id)
            putString("board_name", board_name)
        }
    }

    fun communityShare(board_id: String, board_name: String) {
        Analytics.track("communityShare") {
            putString("board_id", board_id)
            putString("board_name", board_name)
        }
    }

    fun communityReport(board_id: String, board_name: String) {
        Analytics.track("communityReport") {
            putString("board_id", board_id)
            putString("board_name", board_name)
        }
    }

    fun communityPost(
        board_id: String,
        board_name: String,
        with_image: Boolean,
        content_length: Int
    ) {
        Analytics.track("communityPost") {
            putString("board_id", board_id)
            putString("board_name", board_name)
            // The Boolean becomes the string "yes" or "no" rather than being sent as a Boolean.
            // For example, with_image = true and content_length = 140 produce with_image "yes" and
            // content_length 140.
            putString("with_image", if (with_image) "yes" else "no")
            putInt("content_length", content_length)
        }
    }

    /**
     * Uses the same four fields and the same yes/no conversion as communityPost, under
     * "communityReply".
     */
    fun communityReply(
        board_id: String,
        board_name: String,
        with_image: Boolean,
        content_length: Int
    ) {
        Analytics.track("communityReply") {
            putString("board_id", board_id)
            putString("board_name", board_name)
            putString("with_image", if (with_image) "yes" else "no")
            putInt("content_length", content_length)
        }
    }

    fun categoryShare(category_id: String, category_name: String) {
        Analytics.track("categoryShare") {
            putString("category_id", category_id)
            putString("category_name", category_name)
        }
    }

    fun subcategorySave(subcat_id: String, subcat_name: String) {
        Analytics.track("subcategorySave") {
            putString("subcat_id", subcat_id)
            putString("subcat_name", subcat_name)
        }
    }

    /**
     * The five userFollow methods each send "userFollow" with user_id and a fixed "scene" string:
     * follow_list, post, user_page, search or community_feed. A new entry point means adding a
     * method with a new scene value.
     */
    fun userFollowFromFollowList(user_id: String) {
        Analytics.track("userFollow") {
            putString("user_id", user_id)
            putString("scene", "follow_list")
        }
    }

    fun userFollowFromPost(user_id: String) {
        Analytics.track("userFollow") {
            putString("user_id", user_id)
            putString("scene", "post")
        }
    }

    fun userFollowFromUserPage(user_id: String) {
        Analytics.track("userFollow") {
            putString("user_id", user_id)
            putString("scene", "user_page")
        }
    }

    fun userFollowFromSearch(user_id: String) {
        Analytics.track("userFollow") {
            putString("user_id", user_id)
            putString("scene", "search")
        }
    }

    fun userFollowFromCommunityFeed(user_id: String) {
        Analytics.track("userFollow") {
            putString("user_id", user_id)
            putString("scene", "community_feed")
        }
    }

    fun userView(user_id: String) {
        Analytics.track("userView") {
            putString("user_id", user_id)
        }
    }

    fun helloFriendsClick() {
        Analytics.track("helloFriendsClick")
    }

    fun planetView() {
        Analytics.track("planetView")
    }

    /**
     * Both getWings methods send "getWingsShow" with a fixed "from" value. getPremiumShow below
     * takes "from" from the caller instead, so its values are not fixed here.
     */
    fun getWingsFromStartChat() {
        Analytics.track("getWingsShow") {
            putString("from", "start_chat")
        }
    }

    fun getWingsFromExtendChat() {
        Analytics.track("getWingsShow") {
            putString("from", "extend_chat")
        }
    }

    fun getPremiumShow(from: String) {
        Analytics.track("getPremiumShow") {
            putString("from", from)
        }
    }

    @Keep
    enum class WindCard {
        chat, pdb_page, gif, server, ad, wings
    }

    // 继续
    fun getPremiumContinue(id: String, month: Int) {
        // The id argument is stored under the key "card", not "id".
        Analytics.track("getPremiumContinue") {
            putString("card", id)
            // The plan string is "month_" followed by the number: month = 12 gives "month_12" and
            // month = 1 gives "month_1". The value is not range-checked, so 0 yields "month_0".
            putString("plan", "month_$month")
        }
    }

    /**
     * The four log methods forward to analysisAction. Their event names all start with "analysis"
     * and carry the profile id and name.
     */
    fun logUpvote(profile_id: String, profile_name: String) = analysisAction("analysisUpvote", profile_id, profile_name)

    fun logDownvote(profile_id: String, profile_name: String) = analysisAction("analysisDownvote", profile_id, profile_name)

    fun logShare(profile_id: String, profile_name: String) = analysisAction("analysisShare", profile_id, profile_name)

    fun logSave(profile_id: String, profile_name: String) = analysisAction("analysisSave", profile_id, profile_name)

    /**
     * Shared sender for the log methods. It sends the given event with profile_id and
     * profile_name, the same payload shape that profileView uses.
     */
    private fun analysisAction(event: String, profile_id: String, profile_name: String) {
        Analytics.track(event) {
            putString("profile_id", profile_id)
            putString("profile_name", profile_name)
        }
    }

    /** A premium sheet was opened from [source] (e.g. "advance_search"). */
    fun logPremiumEntry(source: String) {
        // source is sent unchanged under the key "source". The caller supplies the value, as in
        // the example in the doc comment.
        Analytics.track("premiumEntry") {
            putString("source", source)
        }
    }
}
