package pdb.app.user.coins

import pdb.app.wording.R.string

/**
 * The coin store asked for where coins ran short ("/coins/consume": Router.showRechargeCoin,
 * link pdb:///recharge/<scene>; arguments "scene", a RechargeScene key, and "id"): the balance
 * and the coin products of [BuyCoinSheet].
 */
class RechargeCoinSheet : BuyCoinSheet() {
    override val titleRes: Int = string.common_recharge
}
