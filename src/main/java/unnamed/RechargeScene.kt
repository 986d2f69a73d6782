package unnamed

/**
 * Where a coin recharge was asked for; a `/recharge/<key>` link names one by its [key]
 * (Router.showRechargeCoin). Coins are spent on awards.
 */
enum class RechargeScene(val key: String) {
    AWARD("award"),
}
