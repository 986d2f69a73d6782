package pdb.app.profilebase.post

import pdb.app.user.appsetting.SignedInUser

internal const val TAG = "PostComment"

/** The signed-in user's info, as the post actions update it. */
internal val BasePostCommentViewModel.userRepository: SignedInUser get() = SignedInUser(userContext)
