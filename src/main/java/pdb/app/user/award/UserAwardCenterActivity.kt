package pdb.app.user.award

import pdb.app.base.ui.BaseActivity

/**
 * The own award center (Router.USER_AWARD_CENTER, extras "uid" and "name"). Its screen is not in
 * this code; the host opens empty.
 */
class UserAwardCenterActivity : BaseActivity()
