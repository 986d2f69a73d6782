package pdb.app.user.coins

import pdb.app.base.ui.BaseActivity

/**
 * The coins page (extra "uid"). Its screen is not in this code (the check-in composables in
 * unnamed.CoinsEngageComposables need their state holder); the host opens empty.
 */
class CoinsEngageActivity : BaseActivity()
