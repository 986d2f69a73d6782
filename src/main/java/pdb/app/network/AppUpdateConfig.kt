package pdb.app.network

import androidx.annotation.Keep

/**
 * The server's update prompt (part of [UserConfigs]): versions below [forceUpdateVersion] must
 * update, versions below [optionalUpdateVersion] are offered it at most every [minDisplayInterval]
 * minutes; the contents are the change logs shown, [updateActionURL] where the update is got.
 */
@Keep
data class AppUpdateConfig(
    val forceUpdateVersion: Int = 0,
    val optionalUpdateVersion: Int = 0,
    val minDisplayInterval: Long = 0,
    val forceUpdateContent: String? = null,
    val optionalUpdateContent: String? = null,
    val title: String? = null,
    val updateActionURL: String? = null,
)
