/*
 * Reports whether the user configs include a subscription reminder config; null means no reminder.
 */
package pdb.app.user

import pdb.app.network.UserConfigs

class SubscriptionReminderCheck : suspend (UserConfigs) -> Boolean {
    override suspend fun invoke(configs: UserConfigs): Boolean {
        return configs.subscriptionReminderConfig != null
    }
}
