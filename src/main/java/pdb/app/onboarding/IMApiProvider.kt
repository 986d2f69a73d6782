/*
 * Creates an IMAPI service from TokenStore's Retrofit each time it is called.
 */
package pdb.app.onboarding

import pdb.app.im.api.IMAPI
import unnamed.TokenStore

object IMApiProvider : () -> IMAPI {
    override operator fun invoke(): IMAPI {
        return TokenStore.retrofit().create(IMAPI::class.java)
    }
}
