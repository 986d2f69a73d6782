package pdb.app.repo.common

import androidx.annotation.Keep

/** The bubble an online-users list shows over its avatars. */
@Keep
class HappyBubble
