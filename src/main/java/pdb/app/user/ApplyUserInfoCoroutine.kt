/*
 * Passes a non-null UserInfo to the fragment's bindUser and ignores null.
 */
package pdb.app.user

import pdb.app.repo.user.UserInfo

class ApplyUserInfoCoroutine(private val fragment: UserProfileFragment) {
    operator fun invoke(info: UserInfo?) {
        val user = info ?: return
        fragment.bindUser(user)
    }
}
