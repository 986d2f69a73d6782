package unnamed

import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.Flow

/** The state of a request a screen made (load, create, delete): the load states' values. */
typealias RequestState = AdLoadState

/** The AI friend [id] was deleted; screens showing it close. */
class AIFriendDeletedEvent(val id: String)

/** Same as [collectWithFirst]. */
suspend fun <T> Flow<T>.collectWithFirstFlag(action: suspend (T, Boolean) -> Unit) = collectWithFirst(action)

/** Same as [navigateBack]. */
fun Fragment.dismissFragment() = navigateBack()

/** An AI friend as a user list shows one ([pdb.app.profilebase.UsersAdapter]'s AI row). */
interface AIFriendItem : pdb.app.repo.user.UserItem {
    val coverURL: String?
    val name: String?
    val language: pdb.app.network.Language?
}
