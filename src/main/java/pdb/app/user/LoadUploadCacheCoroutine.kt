/*
 * Gives the fragment the upload cache directory from Cache.cacheDir to use as its avatar file.
 */
package pdb.app.user

import pdb.app.base.common.Cache

class LoadUploadCacheCoroutine(private val fragment: UserProfileFragment) {
    fun load() {
        val cacheFile = Cache.cacheDir(Cache.Type.UPLOAD, true)
        fragment.setAvatarFile(cacheFile)
    }
}
