/*
 * Each invoke creates a new ProfileApi proxy from TokenStore's Retrofit.
 */
package pdb.app.user

import unnamed.ProfileApi
import unnamed.TokenStore

object ApiProvider : () -> ProfileApi {
    override fun invoke(): ProfileApi = TokenStore.retrofit().create(
        ProfileApi::class.java
    )
}
