package pdb.app.user

import unnamed.ImageSource
import unnamed.ShareApi
import unnamed.ShareLinks
import unnamed.TokenStore

suspend fun HomeUserProfileViewModel.fetchShareLink(userId: String) {
    // A new ShareApi is built on every call. Errors from getShareLink reach the caller.
    val api = TokenStore.retrofit()
        .create(ShareApi::class.java)
    val imgSrc = ImageSource.USER
    val result = api.getShareLink(imgSrc.text, userId)
    // Falls back to a locally built link when the server has none
    emitShareLink(if (result.data.found) result.data.link() else ShareLinks.userLink(userId))
}
