package pdb.app.common

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pdb.app.repo.user.UserInfo
import unnamed.AppLog
import unnamed.AppScope
import unnamed.BadgeManager
import unnamed.DispatcherProvider
import unnamed.JsonUtils
import unnamed.LocalPrefs

/**
 * The signed-in user: id, session and account info ([userInfo]). One instance exists per sign-in;
 * the companion holds the current one, keeps it in [LocalPrefs] so that it survives a restart
 * ([load] reads it back at app start) and answers the app-wide questions (who is signed in, is
 * this id me, is the user premium). [signIn] starts a session, [clear] ends it.
 */
class UserContext private constructor(
    private val uid: String,
    private val session: String,
    info: UserInfo?,
) {

    /** Fetches a user's info from the server; the network layer registers it as [remoteSource]. */
    fun interface UserInfoSource {
        suspend fun fetch(userId: String): UserInfo?
    }

    private val userInfoState = MutableStateFlow(info)

    private val badges by lazy { BadgeManager(uid) }

    fun userId(): String = uid

    fun sessionId(): String = session

    /** This user's unread counts (the home badges). */
    fun badgeManager(): BadgeManager = badges

    /** The user's account info; null until it is first loaded. */
    fun userInfo(): StateFlow<UserInfo?> = userInfoState.asStateFlow()

    /** Same as [userInfo]. */
    val currentUser: StateFlow<UserInfo?> get() = userInfo()

    /** Same as [userInfo]. */
    val userData: StateFlow<UserInfo?> get() = userInfo()

    /** Applies [update] to the known user info (if any) and saves the result. */
    fun updateUserInfo(update: (UserInfo) -> UserInfo) {
        val old = userInfoState.value ?: return
        setUserInfo(update(old))
    }

    /** Replaces the user info, for example with a fresh copy from the server, and saves it. */
    fun setUserInfo(info: UserInfo) {
        if (info.id != uid) {
            AppLog.w(TAG, "ignore user info of ${info.id} for $uid")
            return
        }
        userInfoState.value = info
        synchronized(Companion) { if (active === this) save(this) }
    }

    fun isCurrentUser(userId: String?): Boolean = !userId.isNullOrEmpty() && userId == uid

    fun isPremium(): Boolean = userInfoState.value?.isPro() == true

    /** Reloads the user info from the server through [remoteSource]. */
    fun refresh() {
        val source = remoteSource
        if (source == null) {
            AppLog.w(TAG, "refresh skipped: no remote source")
            return
        }
        AppScope.launch {
            runCatching { withContext(DispatcherProvider.io()) { source.fetch(uid) } }
                .onSuccess { info -> if (info != null) setUserInfo(info) }
                .onFailure { AppLog.e(TAG, it) }
        }
    }

    companion object {
        private const val TAG = "UserContext"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_SESSION_ID = "session_id"
        private const val KEY_USER_INFO = "user_info"

        @Volatile
        private var active: UserContext? = null

        /** Set by the network layer; [refresh] uses it to reload the user's info. */
        @Volatile
        var remoteSource: UserInfoSource? = null

        /** The signed-in user's context; throws when nobody is signed in. */
        fun current(): UserContext =
            currentOrNull() ?: throw IllegalStateException("No signed-in user")

        fun currentOrNull(): UserContext? = active ?: load()

        /** The signed-in user's id, or an empty string when nobody is signed in. */
        fun currentUserId(): String = currentOrNull()?.userId().orEmpty()

        fun sessionId(): String? = currentOrNull()?.sessionId()

        fun isLoggedIn(): Boolean = currentOrNull() != null

        /** The id of the user kept on disk from an earlier sign-in, if any. */
        fun cachedUserId(): String? =
            LocalPrefs.instance().getString(KEY_USER_ID)?.takeIf { it.isNotEmpty() }

        fun hasCachedUser(): Boolean = cachedUserId() != null

        fun isCurrentUser(userId: String?): Boolean = currentOrNull()?.isCurrentUser(userId) == true

        fun isPremium(): Boolean = currentOrNull()?.isPremium() == true

        /** The signed-in user's avatar address, null when there is none. */
        fun avatarUrl(): String? = currentOrNull()?.userInfo()?.value?.coverUrl()

        private val enemies = java.util.Collections.synchronizedSet(HashSet<String>())

        /** Remembers [userId] as an enemy of the signed-in user (seen with that relation). */
        fun addEnemy(userId: String) {
            enemies.add(userId)
        }

        fun isInEnemyList(userId: String?): Boolean = userId != null && userId in enemies

        /** The signed-in user's account info; throws when nobody is signed in or it is not loaded. */
        fun profile(): UserInfo =
            current().userInfo().value ?: throw IllegalStateException("No user info loaded")

        /** The feedback page of the site, naming the signed-in user. */
        fun feedbackLink(): String = "https://www.app-site.example/feedback?user_id=" + currentUserId()

        /** [key] made private to the signed-in user, for per-user settings in [LocalPrefs]. */
        fun userKey(key: String): String = key + "_" + currentUserId()

        /** Reloads the signed-in user's info from the server. */
        fun refresh() {
            currentOrNull()?.refresh()
        }

        /**
         * Reads the signed-in user saved on disk, once; later calls return what is loaded. Returns
         * null when nobody is signed in.
         */
        @Synchronized
        fun load(): UserContext? {
            active?.let { return it }
            val prefs = LocalPrefs.instance()
            val uid = prefs.getString(KEY_USER_ID)?.takeIf { it.isNotEmpty() } ?: return null
            val session = prefs.getString(KEY_SESSION_ID)?.takeIf { it.isNotEmpty() } ?: return null
            val info = prefs.getString(KEY_USER_INFO)?.let { json ->
                runCatching { JsonUtils.gson().fromJson(json, UserInfo::class.java) }
                    .onFailure { AppLog.e(TAG, it) }
                    .getOrNull()
            }?.takeIf { it.id == uid }
            return UserContext(uid, session, info).also { active = it }
        }

        /** Starts a session for [info]'s user and saves it, replacing any earlier user. */
        @Synchronized
        fun signIn(info: UserInfo, sessionId: String): UserContext {
            require(info.id.isNotEmpty()) { "user id is empty" }
            return UserContext(info.id, sessionId, info).also {
                active = it
                save(it)
                AppLog.i(TAG, "signed in ${info.id}")
            }
        }

        /** Signs the current user out: forgets the session and the saved user. */
        @Synchronized
        fun clear() {
            active = null
            enemies.clear()
            val prefs = LocalPrefs.instance()
            prefs.remove(KEY_USER_ID)
            prefs.remove(KEY_SESSION_ID)
            prefs.remove(KEY_USER_INFO)
        }

        private fun save(context: UserContext) {
            val prefs = LocalPrefs.instance()
            prefs.putString(KEY_USER_ID, context.uid)
            prefs.putString(KEY_SESSION_ID, context.session)
            val info = context.userInfoState.value
            if (info == null) {
                prefs.remove(KEY_USER_INFO)
            } else {
                prefs.putString(KEY_USER_INFO, JsonUtils.gson().toJson(info))
            }
        }
    }
}
