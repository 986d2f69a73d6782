/*
 * Each call asks TokenStore.instance.retrofit() to create a UserApi implementation.
 */
package pdb.app.onboarding

import unnamed.TokenStore
import unnamed.UserApi

object ApiServiceProvider : () -> UserApi {
    override fun invoke(): UserApi {
        return TokenStore.instance.retrofit()
            .create(UserApi::class.java)
    }
}
