/*
 * Writes the constructor's canary flag to TokenStore when invoked.
 */
package pdb.app

import unnamed.TokenStore

class ApplyCanaryFlag(
    private val isCanary: Boolean
) {
    suspend operator fun invoke() {
        TokenStore.setCanary(isCanary)
    }
}
