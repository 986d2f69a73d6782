/*
 * Creates a UserApi service from TokenStore's Retrofit each time it is called.
 */
package pdb.app.onboarding

import unnamed.TokenStore
import unnamed.UserApi

object UserApiProvider : () -> UserApi {
    override operator fun invoke(): UserApi {
        return TokenStore.retrofit().create(UserApi::class.java)
    }
}
