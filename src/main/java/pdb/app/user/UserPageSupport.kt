package pdb.app.user

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import pdb.app.common.UserContext
import pdb.app.common.billing.UsernameView
import pdb.app.common.track.Track
import pdb.app.repo.user.UserInfo
import pdb.app.repo.user.UserRelationRepo
import unnamed.Analytics
import unnamed.TokenStore
import unnamed.UserApi
import unnamed.UserProfileStat
import unnamed.UserProfileStatState
import unnamed.navigateTo

/*
 * The signed-in user's calls, tracking and view bindings that the user page uses.
 */

/** Reloads the signed-in user's info ([UserContext.refresh]). */
fun UserContext.refreshProfile(force: Boolean) {
    if (force || userInfo().value == null) refresh()
}

/** The signed-in user's info ([UserContext.userInfo]). */
fun UserContext.userInfoFlow(): StateFlow<UserInfo?> = userInfo()

/** Keeps [info] as the signed-in user's info. */
fun UserContext.update(info: UserInfo) = setUserInfo(info)

fun UserContext.followRepository(): UserRelationRepo = UserRelationRepo()

/** The signed-in user's coins. */
class Wallet(private val userId: String) {
    /** The coin balance, read from the server on collection. */
    fun balance(): Flow<Int> = flow {
        emit(TokenStore.retrofit().create(UserApi::class.java).getCoins(userId).data.coins)
    }
}

fun UserContext.wallet(): Wallet = Wallet(userId())

fun Track.trackProfileView(userId: String) {
    Analytics.track("profileView") { putString("userID", userId) }
}

fun Track.trackPremiumEntry(from: String) {
    Analytics.track("premiumEntry") { putString("from", from) }
}

/** Shows the user's name with their badges. */
fun UsernameView.bind(info: UserInfo) {
    bind(info.username.orEmpty(), info.roleBadges())
}

/** Runs [onClick] on a tap of the premium wings after the name. */
fun UsernameView.setOnProClick(onClick: () -> Unit) {
    onProClick = onClick
}

internal fun UserProfileStatView.setOnStatClick(onClick: (UserProfileStat) -> Unit) {
    onStatClick = unnamed.Callback1 { onClick(it) }
}

internal fun UserProfileStatView.setState(state: UserProfileStatState) {
    this.state = state
}

/** [shape] of [unnamed.ImageShape] for the page's images. */
fun <T> com.bumptech.glide.RequestBuilder<T>.shape(shape: unnamed.ImageShape): com.bumptech.glide.RequestBuilder<T> =
    if (shape == unnamed.ImageShape.Circle) circleCrop() else this

/**
 * Opens the screen class [className] (an activity, or a fragment shown over this screen) with
 * [extras]; a screen that is not in the build is logged and nothing opens.
 */
fun androidx.fragment.app.Fragment.openScreen(className: String, extras: android.os.Bundle? = null) {
    val cls = runCatching { Class.forName(className) }.onFailure { unnamed.AppLog.error("UserPage", it) }.getOrNull() ?: return
    if (android.app.Activity::class.java.isAssignableFrom(cls)) {
        startActivity(android.content.Intent(requireContext(), cls).apply { extras?.let(::putExtras) })
    } else {
        val fragment = cls.getDeclaredConstructor().newInstance() as androidx.fragment.app.Fragment
        fragment.arguments = extras
        navigateTo(fragment)
    }
}
