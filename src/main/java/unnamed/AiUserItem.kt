package unnamed

import pdb.app.repo.user.UserItem

/**
 * A user that is an AI friend rather than a person. Views tell it apart with `is AiUserItem`
 * (a username shows the name in green with the AI label instead of role badges).
 */
interface AiUserItem : UserItem
