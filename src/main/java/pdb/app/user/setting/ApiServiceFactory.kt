/*
 * Builds a new ApiService proxy from the shared Retrofit client each time it is invoked.
 */
package pdb.app.user.setting

import unnamed.ApiService
import unnamed.LanguageDefaults

internal object ApiServiceFactory : () -> ApiService {
    override fun invoke(): ApiService {
        return LanguageDefaults.client
            .retrofit()
            .create(ApiService::class.java)
    }
}
