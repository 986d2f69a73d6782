/*
 * Looks up the user's language in a language-to-text map and keeps a per-user on/off switch in
 * LocalPrefs. The switch is mirrored into a Compose state and a StateFlow, and setLocalI18nEnabled
 * updates all three together.
 */
package unnamed

import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.flow.MutableStateFlow
import pdb.app.common.UserContext

fun Map<String, String>.findTranslation(
    lang: String = UserContext.current().userInfo().value?.userLocale?.settings?.ISO6391
        ?: DeviceLocale.defaultLanguage(),
) = when (this["detectedLanguage"]) {
    // No translation is returned when the detected language already matches, e.g. detectedLanguage
    // "en" with lang "en".
    lang -> null
    else -> this[lang]
}

fun Map<String, String>.findTranslationIfEnabled(
    lang: String = runCatching {
        // runCatching makes a failing user lookup fall back to the device language.
        UserContext.current().userInfo().value?.userLocale?.settings?.ISO6391
    }.getOrNull() ?: DeviceLocale.defaultLanguage(),
) = when (!isLocalI18nEnabled()) {
    true -> null
    else -> findTranslation(lang)
}

val localI18nState = lazy { mutableStateOf(isLocalI18nEnabled()) }
val localI18nFlow = lazy { MutableStateFlow(isLocalI18nEnabled()) }
val localI18nState_ get() = localI18nState.value
val localI18nFlow_ get() = localI18nFlow.value

fun isLocalI18nEnabled(): Boolean =
    LocalPrefs.instance().getBoolean("isLocalI18nEnable${UserContext.currentUserId()}", true)

fun setLocalI18nEnabled(enabled: Boolean) {
    localI18nState_.value = enabled
    localI18nFlow_.value = enabled
    LocalPrefs.instance().putBoolean("isLocalI18nEnable${UserContext.currentUserId()}", enabled)
}
